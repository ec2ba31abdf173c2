// Stand-in for the video cloud SDK's QHVCNotify: the location hint the SDK passes to its schedule server.
// It is kept here and sent nowhere.
package com.qihoo.livecloud.sdk;

public class QHVCNotify {
    private static volatile String province;
    private static volatile String city;

    public static void notifyGpsZoneInfo(String province, String city) {
        QHVCNotify.province = province;
        QHVCNotify.city = city;
    }
}
