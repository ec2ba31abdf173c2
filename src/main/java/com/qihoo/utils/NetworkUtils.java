package com.qihoo.utils;

import android.content.Context;

import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.NetWorkBean;

/** Whether the device is online, and over Wi-Fi, as the room and menu code asks before a request. */
public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        return HttpUtilsLite.isNetworkConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        return HttpUtilsLite.getNetworkState(context) == NetWorkBean.STATE_WIFI;
    }
}
