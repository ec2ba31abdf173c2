package com.bralefen.h5plugin;

import android.graphics.Rect;

import com.bralefen.cloudcontrolblock.info.CloudControlBlockInfo;
import com.bralefen.dispatch.bean.AvailableFeaturesBean;
import com.bralefen.h5plugin.bean.WebAppData;
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The room screen behind a room's web plug-in: what the page's bridge calls, its routes and the plug-in's own
 * loading ask of the room, and what the room answers. The watch screen and the broadcaster's screen each
 * implement it.
 */
public interface H5PluginListener {
    /** setPlayView: where a user's video is to be drawn (uid and its bounds). */
    void onGiftTip(String text, int leftAmount, int duration, int payMethod, int progress);

    /** showLinkApplyView, showLinkMicInvitationView: the bridge method, the page's callback and its parameters. */
    void onShowProps(String liveid, String authorid, JSONObject props);

    /** A route the page takes with a type and a key. */
    void onSendProps(String liveid, String authorid, JSONObject props);

    /** A route that asks the room for something by type and key. */
    void onUseProps(String liveid, String authorid, JSONObject props);

    /** A callback the page registered (registerCallback): its action, callback and extra. */
    void onLiveMessage(String liveid, String authorid, JSONObject msg);

    /** disableFeatures: the room features the page switches off. */
    void onH5Notify(JSONObject jsonObject);

    /** setPLayout: the party room's layout the page sets. */
    void onH5Command(JSONObject jsonObject);

    /** configWanButton. */
    void onH5Update(JSONObject jsonObject);

    /** configMusicButton. */
    void onH5Status(JSONObject jsonObject);

    /** sendData: data the page sends to the room. */
    void onH5Data(JSONObject jsonObject);

    /** registerSyncPullInfoCallback. */
    void onH5Info(JSONObject jsonObject);

    /** A route that opens something in the room. */
    void onH5Event(JSONObject jsonObject);

    /** A route that acts in the room. */
    void onH5Action(JSONObject jsonObject);

    /** A route that carries a message to the room. */
    void onH5Message(JSONObject jsonObject);

    /** invokeMultiPkMethods: the answer goes back to the page. */
    JSONObject requestH5Data(JSONObject param) throws JSONException;

    /** invokePRoomLayoutMethods: the answer goes back to the page. */
    JSONObject onH5Query(JSONObject jsonObject) throws JSONException;

    /** getSyncPullInfo. */
    JSONObject queryH5Data(JSONObject data);

    /** setEmoticonInfo and other named commands with an answer. */
    JSONObject handleCommand(String cmd, JSONObject params);

    /** The broadcaster's web apps were loaded. */
    void onWanListLoaded(List<WebAppWatchLiveItemBean> list, String cuid, String liveid, String kid);

    /** The watched room's web apps were loaded. */
    void onWebAppData(WebAppData webAppData, String cuid, String liveid, String kid);

    /** sendMessageToChannel: the page's address and the message. */
    void onNamedCommand(String name, String cmd);

    /** getAnchors: the room's views the page may point at, by name. */
    HashMap<String, Rect> onH5GetAnchors();

    /** getViewsFrame: the bounds of the views the page names. */
    HashMap<String, Rect> getViewRects(JSONObject params);

    /** The page's token was exchanged. */
    void updateButton(String title);

    /** getRoomInfo: the room answers on the page's callback. */
    void getRoomInfo(String callbackId);

    /** The web apps could not be loaded (errno and message). */
    void updateTip(int progress, String wawaId);

    /** showWanPopup. */
    void refreshButton();

    /** closeLive. */
    void onH5Finish();

    /** A route back to the room. */
    void onRequestPlay();

    /** A new page starts loading: what the last one showed is cleared. */
    void onPluginClosed();

    /** The page finished loading. */
    void onH5Ready();

    /** The areas of the page that take touches. */
    void setTouchRects(ArrayList<Rect> rectArray);

    /** setLiveMode: mode, author, live, the page's callback and the parameters. */
    void setLiveMode(String mode, String from, String ratio, String callbackId, JSONObject data);

    /** getRoomInfo came with a cloud control block to show. */
    void onCloudControlBlock(CloudControlBlockInfo info);

    /** setRemoteAudioDisable: a user's sound on or off. */
    void onJoinRoom(String roomID, boolean success);

    QHLiveCloudHostInEngine getHostInEngine();

    /** setRemoteAudioDisable (1) and setRemoteVideoDisable (2) for a user. */
    void onSendResult(int successType, String message, boolean isSend);

    /** setAudioDisable (1) and setVideoDisable (2). */
    void onSendState(int type, boolean isSend);

    void onAvailableFeatures(AvailableFeaturesBean bean);

    /** Whether the room can show the plug-in's loading now. */
    boolean isAvailable();

    /** unregisterSync: the keys the page no longer follows. */
    void onArrayData(JSONArray data);

    /** registerSync: the keys the page follows. */
    void onMembers(JSONArray members);
}
