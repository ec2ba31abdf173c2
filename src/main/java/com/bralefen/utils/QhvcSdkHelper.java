package com.bralefen.utils;

import com.bralefen.user.UserUtilsLite;
import com.qihoo.videocloud.api.QHVCNet;

/**
 * Sets up the video cloud SDK once (from the start-up work or the first player screen) and keeps
 * the signed-in user it reports with.
 */
public class QhvcSdkHelper {
    private static final QhvcSdkHelper INSTANCE = new QhvcSdkHelper();
    private boolean inited;
    private volatile String userId = "";

    public static QhvcSdkHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (inited) {
            return;
        }
        inited = true;
        QHVCNet.setLogLevel(LivingLog.isDebug() ? 0 : 2);
        updateUser();
    }

    public void updateUser() {
        String uid = UserUtilsLite.getUserId();
        userId = uid == null ? "" : uid;
        LivingLog.debug("QhvcSdkHelper", "user " + userId);
    }
}
