package com.bralefen.dispatch;

import com.bralefen.env.AppEnvLite;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.webview.bridge.IJSCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a web page's getParameters: who is signed in, the app's version and channel, and, for a page over a
 * room, the room's state (screen cleared, recording, a local page, whether it shows its close button).
 */
public class H5ParamsManager {
    private IJSCallback webView;
    private boolean hardwareAccelerated = true;

    /** The state of the room a page is shown over. */
    public static class RoomStatus {
        public boolean isClearScreen;
        public boolean isRecording;
        public boolean isLocal;
        public boolean isShowClose;
    }

    public H5ParamsManager(IJSCallback webView) {
        this.webView = webView;
    }

    /** Whether the page's view draws with hardware acceleration; the page is told in getParameters. */
    public void setHardwareAccelerated(boolean accelerated) {
        this.hardwareAccelerated = accelerated;
    }

    /** Sends the parameters to the page's callback; status is null for a page that is not over a room. */
    public void getParameters(String callback, JSONObject params, RoomStatus status) {
        if (webView == null || callback == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("platform", "android");
            data.put("version", AppEnvLite.getVersionName());
            data.put("channel", AppEnvLite.getChannel());
            data.put("isLogin", UserUtilsLite.isLogin());
            data.put("uid", UserUtilsLite.getUserId());
            data.put("nickname", UserUtilsLite.getUserNickname());
            data.put("isHardwareAccelerated", hardwareAccelerated);
            if (status != null) {
                data.put("isClearScreen", status.isClearScreen);
                data.put("isRecording", status.isRecording);
                data.put("isLocal", status.isLocal);
                data.put("isShowClose", status.isShowClose);
            }
        } catch (JSONException ignored) {
        }
        webView.callbackJS(callback, JSBridgeUtil.buildResult(0, "", data));
    }

    public void release() {
        webView = null;
    }
}
