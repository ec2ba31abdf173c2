/*
 * Declares what a host screen must supply to the watch-group and H5 feature; no behavior lives in
 * it. Because it extends NobleInvisibleHelper.InvisibleCallBack, an implementer must also handle
 * those callbacks. The methods mix push notifications (seat, link, group, room and H5 events) with
 * pull queries that return state, JSON responses or the QHLiveCloudHostInEngine.
 */
package com.bralefen.detail.refactor.livefeature.h5;

import com.bralefen.cloudcontrolblock.info.CloudControlBlockInfo;
import com.bralefen.dispatch.bean.AvailableFeaturesBean;
import com.prinono.zego.NobleInvisibleHelper;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * handleH5Query and buildH5Response may throw JSONException to their caller. handleH5Request and
 * queryH5Data declare no checked exception, so implementers of those two must handle JSON errors
 * themselves.
 */
public interface H5WatchGroupListener extends NobleInvisibleHelper.InvisibleCallBack {
    void setSeatMute(int seatIndex, boolean mute);

    JSONObject handleH5Query(JSONObject request) throws JSONException;

    void showGroupTip(String groupid, String tip);

    void onUserNotice(String uid, String msg);

    void onGroupInvite(String invite, String groupid);

    void setGroupState(String uid, boolean isClose);

    void refreshWatchGroup();

    void onLinkEnd();

    void dispatchH5Event(String event, String groupId, JSONObject data);

    void applyFeatures(AvailableFeaturesBean featuresBean);

    /**
     * isLinkActive and isGroupOpen are pulled by callers whenever they need current state.
     * Implementers should answer from live state rather than from a cached event.
     */
    boolean isLinkActive();

    void notifyH5Event(JSONObject data);

    void sendToH5(JSONObject data);

    void setLinkMuted(boolean muted);

    void updateLinkRect(String groupid, int x, int y, int w, int h);

    void onFeatureUpdate(JSONObject data);

    void onGroupEvent(String groupid, String event, JSONObject data);

    void onLinkUpdate(JSONObject data);

    void onCloudBlockChanged(CloudControlBlockInfo info);

    JSONObject buildH5Response(JSONObject request) throws JSONException;

    void onMemberList(JSONArray members);

    void onSeatList(JSONArray seats);

    void onLinkClosed();

    void onRoomEvent(String roomid, String eventType, JSONObject eventData);

    void onWatchStart();

    void onSeatChanged(int seatIndex, String newUid, boolean isSelf);

    QHLiveCloudHostInEngine getHostEngine();

    void onNoticeJson(JSONObject data);

    void onStateSync(JSONObject data);

    void onGroupMessage(String groupid, String event, JSONObject data);

    void closeH5Page();

    void sendH5Config(JSONObject data);

    JSONObject handleH5Request(JSONObject request);

    void onH5Data(JSONObject data);

    void onPageResume();

    boolean isGroupOpen();

    void onH5Event(JSONObject h5Data);

    JSONObject queryH5Data(String url, JSONObject data);
}
