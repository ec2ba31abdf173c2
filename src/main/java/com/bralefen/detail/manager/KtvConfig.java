/*
 * Makes sure the KTV native libraries are present and the live-cloud engine has been initialized
 * once, then runs caller callbacks. loadSo is the entry point: when the libraries are missing it
 * starts one download and queues every callback that arrives meanwhile. Once that download
 * succeeds, or if the libraries were already loaded, prepareLiveCloud sends a schedule request
 * and, in its callback, creates and destroys a host-in engine to set the engine-init flag before
 * calling back. The download flag and the callback queue are shared static state guarded by the
 * class lock.
 */
package com.bralefen.detail.manager;

import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.dynamicloader.DynamicLoadListener;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.dynamicloader.FilesWishList;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.qihoo.livecloud.hostin.hostinsdk.QHLiveCloudEngine;
import com.qihoo.livecloud.hostin.hostinsdk.QHLiveCloudHostInPrepare;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudPrepareCallBack;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloudrefactor.hostin.main.KtvEngineConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class KtvConfig {

    /**
     * Cached result of the library check; set true after a successful download so later calls skip
     * the DynamicLoaderMgr lookup.
     */
    public static volatile boolean soLoaded = false;
    /**
     * Held statically from prepareLiveCloud until its scheduleCallback completes, which sets it
     * and hostInPrepare back to null.
     */
    private static LiveCloudConfig liveCloudConfig;
    private static QHLiveCloudHostInPrepare hostInPrepare;
    /**
     * True while a download is running; read and written only under the class lock, so at most one
     * download is started at a time.
     */
    private static boolean downloading = false;
    /**
     * Callbacks collected while the libraries download; the download listener empties it under the
     * class lock.
     */
    private static final List<KtvSoLoadCallback> pendingCallbacks = new ArrayList<>();

    public interface KtvSoLoadCallback {
        void onLoaded();
    }

    public static synchronized void loadSo(KtvSoLoadCallback callback) {
        if (!soLoaded) {
            // The check looks only at libZegoAVKit.so, while the download below asks for every
            // name in FilesWishList.KTV_LIBS, each mapped to the value 100.
            soLoaded = DynamicLoaderMgr.getInstance().isLoaded(Arrays.asList(new String[]{"libZegoAVKit.so"}));
            if (!soLoaded) {
                // Libraries are missing: download them first, the engine is prepared once they are in place
                if (callback != null) {
                    // Queued before the downloading check, so a caller arriving mid-download is
                    // still notified if the running download succeeds.
                    pendingCallbacks.add(callback);
                }
                if (downloading) {
                    return;
                }
                downloading = true;
                HashMap<String, Integer> wishList = new HashMap();
                for (String str : FilesWishList.KTV_LIBS) {
                    wishList.put(str, Integer.valueOf(100));
                }
                DynamicLoaderMgr.getInstance().download(new DynamicLoadListener() {
                    public void onProgress(float progress) {
                    }

                    // Runs outside loadSo's lock, so it takes the class lock itself to clear the
                    // flag and copy the queue; the copy lets new loadSo calls queue into a fresh
                    // list. On failure the copied callbacks are not called, and the next loadSo
                    // call starts a new download.
                    public void onComplete(boolean success, CompleteType type) {
                        final List<KtvSoLoadCallback> waiting;
                        synchronized (KtvConfig.class) {
                            downloading = false;
                            waiting = new ArrayList<>(pendingCallbacks);
                            pendingCallbacks.clear();
                        }
                        if (success) {
                            KtvConfig.soLoaded = true;
                            // The waiting callbacks run only after engine preparation calls back,
                            // not directly when the download completes.
                            KtvConfig.prepareLiveCloud(new KtvSoLoadCallback() {
                                @Override
                                public void onLoaded() {
                                    for (KtvSoLoadCallback cb : waiting) {
                                        cb.onLoaded();
                                    }
                                }
                            });
                            return;
                        }
                        LogManagerLite.getInstance().i(KtvManager.KTV_TAG, "KtvConfig download failed");
                    }
                }, wishList);
                return;
            }
        }
        // Reached when the libraries are already loaded: prepare the engine unless an earlier
        // preparation set the init flag, otherwise call back at once. A null callback is accepted
        // on both paths.
        if (!KtvEngineConfig.isIsZegoEngineInit()) {
            prepareLiveCloud(callback);
        } else if (callback != null) {
            callback.onLoaded();
        }
    }

    /**
     * Each call builds a new config and prepare object, replacing any still held in the static
     * fields; callback runs only if the schedule callback manages to create an engine.
     */
    static synchronized void prepareLiveCloud(final KtvSoLoadCallback callback) {
        liveCloudConfig = new LiveCloudConfig();
        liveCloudConfig.setCid("live_demoapp_v2");
        liveCloudConfig.setUid(UserUtilsLite.getUserId());
        liveCloudConfig.setVer(AppEnvLite.getVersionName());
        liveCloudConfig.setBid("demoapp");
        // The session id differs per call: record_ followed by the MD5 of the current time in
        // milliseconds concatenated with a random int.
        liveCloudConfig.setSid("record_" + MD5.encryptMD5(System.currentTimeMillis() + "" + new Random().nextInt()));
        liveCloudConfig.setMid(Utils.getDeviceId());
        liveCloudConfig.setNet(HttpUtilsLite.getNetworkType(AppEnvLite.getContext()));
        liveCloudConfig.setSn("");
        liveCloudConfig.setSign(UserUtilsLite.getSign());
        hostInPrepare = new QHLiveCloudHostInPrepare();
        hostInPrepare.setLiveCloudConfig(liveCloudConfig);
        // Test builds use the plugin's test schedule URL when it is non-empty and a fixed test
        // server otherwise; production overrides the URL only when the plugin provides one,
        // leaving the prepare object's default in place.
        if (HttpConstant.isTestEnv) {
            if (TextUtils.isEmpty(VideoRenderSurfaceViewPlugin.scheduleUrlTest)) {
                hostInPrepare.setScheduleUrl(HttpConstant.onServer("http://g2.test.live.360.cn/"));
            } else {
                hostInPrepare.setScheduleUrl(VideoRenderSurfaceViewPlugin.scheduleUrlTest);
            }
            hostInPrepare.setSsn("_LC_AL0_Z01_YOUR_APP_ID_UX");
        } else {
            if (!TextUtils.isEmpty(VideoRenderSurfaceViewPlugin.scheduleUrl)) {
                hostInPrepare.setScheduleUrl(VideoRenderSurfaceViewPlugin.scheduleUrl);
            }
            hostInPrepare.setSsn("_LC_AL3_Z01_YOUR_APP_ID_UX");
        }
        LogManager.getInstance2().i(KtvManager.KTV_TAG, "scheduleCallback ktv: start");
        hostInPrepare.setEncodeType("h264");
        hostInPrepare.setCallBack(new QHLiveCloudPrepareCallBack() {
            @Override
            public void scheduleCallback(int errorcode, String sn, HashMap<String, Object> hashMap, String md5) {
                LogManager.getInstance2().i(KtvManager.KTV_TAG, "scheduleCallback ktv: end errorcode = " + errorcode + ",sn = " + sn);
                try {
                    // Creating and destroying an engine once initializes the Zego engine
                    QHLiveCloudHostInEngine qHLiveCloudHostInEngine = QHLiveCloudEngine.getInstance().createHostInEngine(AppEnvLite.getContext(), true, false, null);
                    // A null engine leaves the init flag unset and the callback uncalled, so a
                    // later loadSo tries preparation again.
                    if (qHLiveCloudHostInEngine != null) {
                        KtvEngineConfig.setIsZegoEngineInit(true);

                        qHLiveCloudHostInEngine.destroy();
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }
                    liveCloudConfig = null;
                    hostInPrepare = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogManagerLite.getInstance().i(KtvManager.KTV_TAG, LivingLog.getStackTraceString(ex));
                }
            }
        });
        hostInPrepare.prepare();
    }
}
