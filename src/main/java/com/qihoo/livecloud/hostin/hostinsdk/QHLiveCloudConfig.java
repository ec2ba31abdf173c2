/*
 * Holds the host-in settings for each codec (app id, ISP name, token, AES key, sn and main
 * address) in a two-slot array indexed by H264 (0) or H265 (1), together with one LiveCloudConfig,
 * all inside one process-wide instance. setHostinConfig fills a slot after checking the index.
 * Each getter reads one field from a slot and returns null while that slot has not been set.
 */
package com.qihoo.livecloud.hostin.hostinsdk;

import com.qihoo.livecloud.hostin.utils.HostinLogger;
import com.qihoo.livecloud.tools.LiveCloudConfig;

public class QHLiveCloudConfig {
    /**
     * Slot 0 is H264 and slot 1 is H265. A slot stays null until setHostinConfig stores an object
     * in it.
     */
    private HostinConfig[] mHostinConfig = new HostinConfig[2];
    private LiveCloudConfig mLiveCloudConfig;

    public static final int H264 = 0;
    public static final int H265 = 1;

    /**
     * The holder class is initialized on the first call, so the single instance is created lazily,
     * and the JVM's class initialization makes that creation happen once.
     */
    public static QHLiveCloudConfig getInstance() {
        return QHLiveCloudConfigHold.instance;
    }

    public String getIsp(int h264or265){
        if (mHostinConfig[h264or265] != null) {
            return mHostinConfig[h264or265].mIsp;
        }
        return null;
    }

    public String getAppid(int h264or265) {
        if (mHostinConfig[h264or265] != null) {
            return mHostinConfig[h264or265].mAppId;
        }
        return null;
    }

    public String getToken(int h264or265) {
        if (mHostinConfig[h264or265] != null) {
            return mHostinConfig[h264or265].mToken;
        }
        return null;
    }

    public String getAesKey(int h264or265) {
        if (mHostinConfig[h264or265] != null) {
            return mHostinConfig[h264or265].mAesKey;
        }
        return null;
    }

    public String getSN(int h264or265) {
        if (mHostinConfig[h264or265] != null) {
            return mHostinConfig[h264or265].sn;
        }
        return null;
    }

    public String getMainAddr(int h264or265) {
        if (mHostinConfig[h264or265] != null) {
            return mHostinConfig[h264or265].mainAddr;
        }
        return null;
    }

    /**
     * An index outside 0..1 is logged and ignored, so the array does not change. Passing null
     * clears the slot, and the getters then return null for it again.
     */
    public void setHostinConfig(int h264or265, HostinConfig hostinConfig) {
        if (h264or265 < 0 || h264or265 >= mHostinConfig.length) {
            HostinLogger.e(QHLiveCloudConstant.TAG, "LiveCloudHostIn, setHostinConfig error indexOutOfBounds, index: " + h264or265);
            return;
        }
        mHostinConfig[h264or265] = hostinConfig;
    }

    public static class HostinConfig {
        private String mAppId;
        private String mIsp;
        private String mToken;
        private String mAesKey;
        private String sn;
        private String mainAddr;

        /**
         * The value passed as mainIp is the one getMainAddr returns later.
         */
        public HostinConfig(String appId, String isp, String token, String aesKey, String sn, String mainIp) {
            mAppId = appId;
            mIsp = isp;
            mToken = token;
            mAesKey = aesKey;
            this.sn = sn;
            this.mainAddr = mainIp;
        }
    }

    /**
     * Returns the backing array itself rather than a copy, so writing into it changes what the
     * getters report.
     */
    public HostinConfig[] getHostinConfig() {
        return mHostinConfig;
    }

    public LiveCloudConfig getLiveCloudConfig() {
        return mLiveCloudConfig;
    }

    public void setLiveCloudConfig(LiveCloudConfig liveCloudConfig) {
        this.mLiveCloudConfig = liveCloudConfig;
    }

    private QHLiveCloudConfig() {}

    private static class QHLiveCloudConfigHold {
        private static QHLiveCloudConfig instance = new QHLiveCloudConfig();
    }
}
