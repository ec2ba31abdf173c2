package com.prinono.zego;

import android.text.TextUtils;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.prinono.zego.bean.LiveRoomConfigBean;

import java.util.HashMap;

/**
 * Loads the room config of the anchor's own live room (its activity badges) when the live
 * starts, and hands it to the live screen.
 */
public class LivingRoomRequestManager {

    public interface RequestManagerCallBack {
        void onSuccess(LiveRoomConfigBean liveRoomConfigBean);

        void onFail();
    }

    private String anchorId;
    private String liveId;
    private RequestManagerCallBack callBack;
    private HttpTask task;

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /** The answer goes to the callback set when it arrives, so it may be set after start. */
    public void setCallBack(RequestManagerCallBack callBack) {
        this.callBack = callBack;
    }

    public void start() {
        if (TextUtils.isEmpty(anchorId) || TextUtils.isEmpty(liveId)) {
            return;
        }
        stop();
        task = requestRoomConfig(anchorId, liveId, new ModelRequestListener<LiveRoomConfigBean>() {
            @Override
            public void onAsyncResponse(LiveRoomConfigBean bean) {
            }

            @Override
            public void onResponse(LiveRoomConfigBean bean) {
                if (callBack != null) {
                    callBack.onSuccess(bean);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, LiveRoomConfigBean bean) {
                if (callBack != null) {
                    callBack.onFail();
                }
            }
        });
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /** The room config request (author and room), shared with the config's re-pull. */
    static HttpTask requestRoomConfig(String author, String relateId, ModelRequestListener<LiveRoomConfigBean> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("author", author);
        params.put("relateid", relateId);
        String url = HttpUtils.buildUrl(HttpConstant.ACTIVITY.LIVE_ROOM_CONFIG, params);
        return HttpClient.send(new ModelRequest<LiveRoomConfigBean>(0, url, listener));
    }
}
