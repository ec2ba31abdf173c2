// Stand-in for the Shumei device-fingerprint SDK's light wrapper: no fingerprint service here, so no device id.
package com.shumei;

import android.content.Context;

public class ShumeiUtilsLite {
    public static String appKey = "";
    public static boolean debugMode;

    public static void init(Context context, boolean agreed) {
    }

    /** the device id from the service: none here */
    public static String getDeviceId() {
        return "";
    }
}
