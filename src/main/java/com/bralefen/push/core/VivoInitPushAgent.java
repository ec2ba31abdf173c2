/*
 * Reports vivo push registration to the single observer the manager installs. Support needs both
 * the vivo client's check and a server switch from BralefenPushUtils; an exception from the client
 * counts as unsupported. init reports a result only when JPush already names vivo, using its extra
 * value as the token; otherwise the token arrives later through notifyRegisterResult.
 */
package com.bralefen.push.core;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.LivingLog;
import com.vivo.push.PushClient;

public class VivoInitPushAgent {

    private static final String tag = "VivoInitPushAgent";
    private PushInitObserver<String> observer;

    VivoInitPushAgent() {
    }

    public void init(boolean isYouke) {
        LivingLog.debug(tag, String.format("init isYouke:%b", isYouke));
        // 5 is the vivo platform id reported by JPush
        if(5 == JPushManager.getInstance().getPlatform()){
            notifyRegisterResult(JPushManager.getInstance().getPlatformExtra());
        }
    }

    public synchronized boolean isSupported() {
        boolean isSupported = false;
        try {
            isSupported = PushClient.getInstance(AppEnvLite.getContext()).isSupport();
        } catch (Exception e) {
            LivingLog.error(tag, e.getLocalizedMessage());
        }

        boolean serverOn = BralefenPushUtils.isVivoPushEnabled();
        return isSupported && serverOn;
    }

    public void notifyRegisterResult(String token) {
        // A null token counts as failure, while an empty string still counts as success.
        if (token != null) {
            if (observer != null) {
                observer.onPushInitSuccess(token);
            }
        } else {
            if (observer != null) {
                observer.onPushInitFailed("init vivo push failed");
            }
        }
    }

    public void setObserver(PushInitObserver observer) {
        this.observer = observer;
    }
}
