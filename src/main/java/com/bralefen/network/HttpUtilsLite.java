package com.bralefen.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.bralefen.utils.ToastUtils;

/**
 * Network state checks, and the server's clock: every API answer carries the server's time, and
 * the offset to the device's clock is kept so timers count against the server.
 */
public class HttpUtilsLite {
    private static volatile long sServerOffsetMillis;

    /** Called with each answer's "time" (seconds, or milliseconds when that large). */
    public static void updateServerTime(long serverTime) {
        if (serverTime <= 0) {
            return;
        }
        long millis = serverTime < 100000000000L ? serverTime * 1000 : serverTime;
        sServerOffsetMillis = millis - System.currentTimeMillis();
    }

    /** The server's time now, in milliseconds. */
    public static long getServerTime() {
        return System.currentTimeMillis() + sServerOffsetMillis;
    }

    public static long getCurrentTime() {
        return getServerTime();
    }

    public static long getCurrentTimeMillis() {
        return getServerTime();
    }

    public static long currentTimeMillis() {
        return getServerTime();
    }

    private static NetworkInfo active(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** Shows the no-network toast when there is no connection; true when there is one. */
    public static boolean checkNetwork(Context context) {
        boolean ok = isNetworkAvailable(context);
        if (!ok) {
            ToastUtils.showToast(context, "网络连接失败，请检查网络");
        }
        return ok;
    }

    /** The NetWorkBean state of the connection now. */
    public static int getNetworkState(Context context) {
        NetworkInfo info = active(context);
        if (info == null || !info.isConnected()) {
            return NetWorkBean.STATE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                return NetWorkBean.STATE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return NetWorkBean.STATE_MOBILE;
                    default:
                        return NetWorkBean.STATE_MOBILE_SLOW;
                }
            default:
                return NetWorkBean.STATE_UNKNOWN;
        }
    }

    /** The kind of connection as the video SDKs take it: 0 none, 1 Wi-Fi, 2 mobile, 3 other. */
    public static int getNetworkType(Context context) {
        int state = getNetworkState(context);
        switch (state) {
            case NetWorkBean.STATE_NONE:
                return 0;
            case NetWorkBean.STATE_WIFI:
                return 1;
            case NetWorkBean.STATE_MOBILE:
            case NetWorkBean.STATE_MOBILE_SLOW:
                return 2;
            default:
                return 3;
        }
    }
}
