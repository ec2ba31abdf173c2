/*
 * Sends a recorded video to a room through one POST request, with an optional cooldown. When
 * checkInterval is set, the call returns without sending if the last successful send was less
 * recent than the interval taken from PreferenceManager. Only a response with errno 0 stores a new
 * send time and logs the event, so failed sends do not start the cooldown.
 */
package com.bralefen.share;

import com.bralefen.base.BaseApplication;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.LivingLog;
import com.lidroid.xutils.BaseBean;

public class VideoShareHelper {
    public static void shareToRoom(final String roomId, final String author,
                                   String url, final String videoId, String coverUrl, boolean checkInterval) {
        if (checkInterval) {
            // The preference holds seconds and is converted to milliseconds. Example: 60 gives
            // 60000, so a send 30000 ms after the last success returns early. With no stored time
            // the default of 0 lets the first call through.
            int interval = PreferenceManager.getRecordFlyInterval() * 1000;
            long lastShareTime = PreferenceManagerLite.getLong("last_record_screen_time", 0L);
            if (System.currentTimeMillis() - lastShareTime < interval) {
                return;
            }
        }
        HttpRequest request = new ModelRequest<BaseBean>(1,
                HttpConstant.SHARE.SHARE_TO_ROOM, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean bean) {

            }

            @Override
            public void onResponse(BaseBean bean) {
                if (bean != null) {
                    // Any errno other than 0 is only logged; the stored time and the statistics
                    // event are left unchanged.
                    if (bean.errno == 0) {
                        PreferenceManagerLite.setLong("last_record_screen_time", System.currentTimeMillis());
                        EventAgentWrapper.onPlayRecordFlySend(BaseApplication.getContext(), roomId, author, videoId);
                    }
                    LivingLog.log("dev-video", "shareToRoom success, code:" + bean.errno + ", msg:" + bean.errmsg + ", data:" + bean.data);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean bean) {
                LivingLog.log("dev-video", "shareToRoom failed, code:" + errno + ", msg:" + message);
            }
        });
        // Parameters are added after the listener is attached but before the request is queued.
        // The caller returns right away, and the result arrives later in the callbacks.
        request.addPostParameter("roomid", roomId);
        request.addPostParameter("url", url);
        request.addPostParameter("videoid", videoId);
        request.addPostParameter("coverurl", coverUrl);
        HttpClient.addRequest(request);
    }
}
