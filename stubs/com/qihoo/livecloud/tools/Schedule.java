// Stand-in for the video cloud SDK's Schedule: the real one asks the cloud's schedule server which RTC
// vendor, app id and stream name a session gets. No such server can be had, so this answers locally:
// the first vendor letter of the rtc list picks the ISP (z = zego, a = agora, q = Qlive), the stream
// name is the requested one (ssn) or one made from the session id, and the answer (event 4) is
// posted to the main thread. An empty URL or session id fails with event 5.
package com.qihoo.livecloud.tools;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class Schedule {
    private static final int EVENT_SCHEDULED = 4;
    private static final int EVENT_FAILED = 5;
    private static final String APP_ID = "standin-app";

    public static int scheduleDoscheduling(final String sid, String url, int flags, String rtc, String extra,
                                           int streamCount, int proto, String ssn, String pksn, String sign,
                                           String encodeType, String definition, String streamType,
                                           final ScheduleCallBack callBack) {
        final ServerAddrs addrs;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(sid)) {
            addrs = null;
        } else {
            String sn = TextUtils.isEmpty(ssn) ? "sn_" + MD5.encryptMD5(sid).substring(0, 16) : ssn;
            if ("h265".equals(encodeType)) {
                sn = sn + "_h265";
            }
            addrs = new ServerAddrs(APP_ID, ispOf(rtc), sign == null ? "" : sign, "", sn, "localhost");
        }
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (addrs != null) {
                        callBack.scheduleState(EVENT_SCHEDULED, 0, sid, addrs);
                    } else {
                        callBack.scheduleState(EVENT_FAILED, -1, sid, null);
                    }
                }
            });
        }
        return 0;
    }

    static String ispOf(String rtc) {
        char first = TextUtils.isEmpty(rtc) ? 'z' : Character.toLowerCase(rtc.charAt(0));
        switch (first) {
            case 'a':
                return "agora";
            case 'q':
                return "Qlive";
            default:
                return "zego";
        }
    }
}
