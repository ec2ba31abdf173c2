// Stand-in for OPPO (HeyTap) push's HeytapPushManager: push is supported only on that maker's devices, which this
// host is not; the notification permission request does nothing.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;

public class HeytapPushManager {
    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return m.equals("oppo") || m.equals("realme") || m.equals("oneplus");
    }

    public static void requestNotificationPermission() {
    }
}
