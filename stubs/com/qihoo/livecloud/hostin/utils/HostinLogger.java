// Stand-in for the host-in SDK's HostinLogger: writes to android.util.Log.
package com.qihoo.livecloud.hostin.utils;

import android.util.Log;

public class HostinLogger {
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
