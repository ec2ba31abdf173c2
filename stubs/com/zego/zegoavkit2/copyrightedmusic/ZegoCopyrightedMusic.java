// Stand-in for the Zego LiveRoom SDK's ZegoCopyrightedMusic: the real module asks the vendor's licensed
// music catalogue for songs, billed per use, user or room. No catalogue can be had, and a billed request
// is answered unpaid: the module initialises (error 0), and every request for a song, its lyrics or its
// download fails with ERROR_NOT_AUTHORIZED, on the main thread.
package com.zego.zegoavkit2.copyrightedmusic;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class ZegoCopyrightedMusic {
    private static final int ERROR_NOT_INITIALIZED = 1;
    private static final int ERROR_NOT_AUTHORIZED = 2;

    public enum ZegoCopyrightedMusicBillingMode { Count, User, Room }

    public enum ZegoCopyrightedMusicVendorID {
        ZegoCopyrightedMusicVendorDefault, ZegoCopyrightedMusicVendorYSD, ZegoCopyrightedMusicVendorCAVCA
    }

    public static class ZegoUser {
        public String userID;
        public String userName;
    }

    public static class ZegoCopyrightedMusicConfig {
        public ZegoUser user;
    }

    public static class ZegoCopyrightedMusicRequestConfig {
        public String songID;
        public ZegoCopyrightedMusicBillingMode mode;
        public ZegoCopyrightedMusicVendorID vendorID;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ZegoUser user;
    private IZegoCopyrightedMusicEventHandler eventHandler;

    /**
     * The handler is stored but never called, since no download runs here; the real module reports
     * download progress and sung pitch through it.
     */
    public void setEventHandler(IZegoCopyrightedMusicEventHandler handler) {
        this.eventHandler = handler;
    }

    public void initCopyrightedMusic(ZegoCopyrightedMusicConfig config, final IZegoCopyrightedMusicInitCallback callback) {
        user = config == null ? null : config.user;
        final int error = user == null || user.userID == null ? ERROR_NOT_INITIALIZED : 0;
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onInitCallback(error);
                }
            });
        }
    }

    public void reset() {
        user = null;
        eventHandler = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The result string here is a small JSON of error, id and message, not the resource data the
     * real module returns.
     */
    public void requestAccompaniment(ZegoCopyrightedMusicRequestConfig config, final IZegoCopyrightedMusicRequestAccompanimentCallback callback) {
        final int error = errorFor();
        final String result = resultJson(error, config == null ? null : config.songID);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRequestAccompanimentCallback(error, result);
                }
            });
        }
    }

    public void download(String resourceId, final IZegoCopyrightedMusicDownloadCallback callback) {
        final int error = errorFor();
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDownloadCallback(error);
                }
            });
        }
    }

    public void getKrcLyricByToken(String token, final IZegoCopyrightedMusicGetKrcLyricByTokenCallback callback) {
        final int error = errorFor();
        final String result = resultJson(error, token);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onGetKrcLyricByTokenCallback(error, result);
                }
            });
        }
    }

    private int errorFor() {
        return user == null ? ERROR_NOT_INITIALIZED : ERROR_NOT_AUTHORIZED;
    }

    private static String resultJson(int error, String id) {
        try {
            return new JSONObject().put("error", error).put("id", id == null ? "" : id)
                    .put("message", error == ERROR_NOT_INITIALIZED ? "not initialized" : "not authorized").toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
