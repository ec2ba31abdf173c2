/*
 * Holds at most one ban listener through a weak reference and fires it when notifyBanned runs,
 * logging the event first. registerCallBack replaces any earlier listener. unregisterCallBack
 * clears it only for the same instance, so an old owner cannot remove a newer listener.
 */
package com.bralefen.main;

import com.engine.logfile.LogManagerLite;

import java.lang.ref.WeakReference;

public class BanFinish {
    private static WeakReference<BanFinishCallBack> callBackRef;

    public interface BanFinishCallBack {
        void onBanFinish();
    }

    public static void notifyBanned() {
        // Copies the static field into a local so that the null check and get() both use the same
        // reference.
        WeakReference<BanFinishCallBack> ref = callBackRef;
        BanFinishCallBack callBack = ref == null ? null : ref.get();
        if (callBack == null) {
            return;
        }
        LogManagerLite.getInstance().logEvent("主播被封禁,调用/live/stop接口");
        callBack.onBanFinish();
    }

    public static void registerCallBack(BanFinishCallBack callBack) {
        if (callBack == null) {
            return;
        }
        callBackRef = new WeakReference<>(callBack);
    }

    /**
     * Clears the callback held only when it is the one passed; returns false when another one, or
     * nothing live, is held.
     */
    public static boolean unregisterCallBack(BanFinishCallBack callBack) {
        if (callBack == null || callBackRef == null || callBackRef.get() != callBack) {
            return false;
        }
        callBackRef = null;
        return true;
    }
}
