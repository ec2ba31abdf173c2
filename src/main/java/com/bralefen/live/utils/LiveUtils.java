package com.bralefen.live.utils;

import android.text.TextUtils;

import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundsBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtils;
import com.lidroid.xutils.BaseBean;

/**
 * The anchor's requests about the live room: its background (the list to choose from, the one it
 * wears, a change), a message sent into the room as a comment, the link mode of a multi-link and
 * the deletion of a replay.
 */
public class LiveUtils {

    private static final String BACKGROUND_LIST = HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Live/backgroundList";
    private static final String BACKGROUND_GET = HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Live/getBackground";
    private static final String BACKGROUND_SET = HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Live/setBackground";
    private static final String CHANGE_LINK_MODE = HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Link/changeMode";
    private static final String DELETE_REPLAY = HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Replay/delete";

    /** Gets the background a live wears; null when it wears none or the request fails. */
    public interface onBackGroundgetListener {
        void onBackgroundGet(PRoomBackgroundBean bean);
    }

    /** The backgrounds an anchor may choose from, in titled groups. An empty live id asks for the prepare screen's. */
    public static void requestBackgrounds(String liveId, ModelRequestListener<PRoomBackgroundsBean> listener) {
        ModelRequest<PRoomBackgroundsBean> request = new ModelRequest<>(0, BACKGROUND_LIST, listener);
        request.addGetParameter("liveid", liveId == null ? "" : liveId);
        HttpClient.addRequest(request);
    }

    /** The background the live (or, with an empty id, the anchor's next live) wears. */
    public static void getPRoomBackground(String liveId, final onBackGroundgetListener listener) {
        ModelRequest<BackgroundBean> request = new ModelRequest<>(0, BACKGROUND_GET, new ModelRequestListener<BackgroundBean>() {
            @Override
            public void onAsyncResponse(BackgroundBean bean) {
            }

            @Override
            public void onResponse(BackgroundBean bean) {
                if (listener != null) {
                    listener.onBackgroundGet(bean == null ? null : bean.background);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BackgroundBean bean) {
                if (listener != null) {
                    listener.onBackgroundGet(null);
                }
            }
        });
        request.addGetParameter("liveid", liveId == null ? "" : liveId);
        HttpClient.addRequest(request);
    }

    public static void updateRoomBackground(String liveId, String backgroundId, ModelRequestListener<BaseBean> listener) {
        ModelRequest<BaseBean> request = new ModelRequest<>(1, BACKGROUND_SET, listener);
        request.addPostParameter("liveid", liveId);
        request.addPostParameter("background_id", backgroundId == null ? "" : backgroundId);
        HttpClient.addRequest(request);
    }

    /** Sends a line into the live room as the signed-in user's comment; an empty line is not sent. */
    public static void sendRoomMessage(String msg, String liveId) {
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(liveId)) {
            return;
        }
        ModelRequest<BaseBean> request = new ModelRequest<>(1, HttpConstant.FEED.COMMENT_SEND, null);
        request.addPostParameter("liveid", liveId);
        request.addPostParameter("isbind", UserUtils.isMobileBound() ? "Y" : "N");
        request.addPostParameter("content", msg);
        HttpClient.addRequest(request);
    }

    /** Tells the server the multi-link of the live now runs in the given mode. */
    public static void changeLinkMode(String liveId, String authorId, String mode) {
        if (TextUtils.isEmpty(liveId) || TextUtils.isEmpty(mode)) {
            return;
        }
        ModelRequest<BaseBean> request = new ModelRequest<>(1, CHANGE_LINK_MODE, null);
        request.addPostParameter("liveid", liveId);
        request.addPostParameter("author_id", authorId == null ? "" : authorId);
        request.addPostParameter("mode", mode);
        HttpClient.addRequest(request);
    }

    public static void deleteReplay(String relateId, ModelRequestListener<BaseBean> listener) {
        ModelRequest<BaseBean> request = new ModelRequest<>(1, DELETE_REPLAY, listener);
        request.addPostParameter("relateid", relateId);
        HttpClient.addRequest(request);
    }

    /** The answer of the background a live wears. */
    public static class BackgroundBean extends BaseBean {
        public PRoomBackgroundBean background;
    }
}
