/*
 * Requests a streaming server assignment from a schedule service and passes the result to a
 * callback and to the QHLiveCloudConfig singleton. Before prepare() is called, a config with a
 * channel id, a callback and a non-empty schedule url must be set, through the constructor or the
 * setters. prepare() restarts the stats session for the config's sid and then hands off to
 * doPrepare. The value "encode_all" chains two requests, h264 first and then h265 under a "_265"
 * sid; any other encode type makes one request. doPrepare stores each assignment in singleton slot
 * 1 for h265 and slot 0 otherwise, and setConfiguration fills the same slots directly without
 * scheduling.
 */
package com.qihoo.livecloud.hostin.hostinsdk;

import com.bralefen.network.HttpConstant;
import android.text.TextUtils;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudPrepareCallBack;
import com.qihoo.livecloud.hostin.utils.HostinLogger;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.Schedule;
import com.qihoo.livecloud.tools.ScheduleCallBack;
import com.qihoo.livecloud.tools.ServerAddrs;
import com.qihoo.livecloud.tools.Stats;

import java.util.HashMap;
import java.util.Map;

public class QHLiveCloudHostInPrepare {
    /**
     * Passed to the scheduler as it is, except "encode_all", which prepare() expands into an h264
     * request and an h265 request.
     */
    private String encodeType = "h264";
    private LiveCloudConfig mLiveCloudConfig;
    /**
     * Default schedule address built by HttpConstant.onServer; setScheduleUrl may replace it, but
     * prepare() throws if it ends up null or empty.
     */
    private String mUrl = HttpConstant.onServer("https://schedule.example/");
    /**
     * Sent as the protocol argument of every scheduling request; nothing in this class changes it
     * from 1.
     */
    private int mProto = 1;
    /**
     * Sent as the ssn argument of each request; in the "encode_all" path the h264 stream name
     * overwrites it, so the h265 request carries that name and later prepare() calls keep it.
     */
    private String mSsn;
    private String mPKsn;

    private QHLiveCloudPrepareCallBack mCallBack;

    public QHLiveCloudHostInPrepare() {
    }

    public QHLiveCloudHostInPrepare(LiveCloudConfig config, QHLiveCloudPrepareCallBack callBack) {
        this();
        mLiveCloudConfig = config;
        mCallBack = callBack;
    }

    public void setScheduleUrl(String url) {
        mUrl = url;
    }

    public void setSsn(String ssn) {
        mSsn = ssn;
    }

    public void setPKsn(String pksn) {
        mPKsn = pksn;
    }

    public void setEncodeType(String encodeType) {
        this.encodeType = encodeType;
    }

    public void setLiveCloudConfig(LiveCloudConfig config) {
        mLiveCloudConfig = config;
    }

    public void setCallBack(QHLiveCloudPrepareCallBack cb) {
        mCallBack = cb;
    }

    /**
     * Checks run in this order: config, channel id, callback, url; the first one missing throws
     * before any stats or scheduling work starts. Returns -1 in every case, so the outcome is
     * known only from the callback.
     */
    public int prepare() {
        if (mLiveCloudConfig == null) {
            throw new RuntimeException("Config is null, Please set LiveCloudConfig!");
        }

        if (TextUtils.isEmpty(mLiveCloudConfig.getCid())) {
            throw new IllegalArgumentException("need channel id");
        }

        if (mCallBack == null) {
            throw new RuntimeException("CallBack is null, Please set QHLiveCloudPrepareCallBack!");
        }

        if (TextUtils.isEmpty(mUrl)) {
            throw new RuntimeException("Schedule url is null, Please set mUrl!");
        }

        // Ends any stats session already open under this sid, so the sessionStart below begins a
        // fresh one with the same sid.
        Stats.sessionStop(mLiveCloudConfig.getSid());

        final String hostVersion = QHLiveCloudEngine.getVersion();
        HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn, do Stats.sessionStart(), sid: " + mLiveCloudConfig.getSid() + ", uid: " + mLiveCloudConfig.getUid() + ", cid: " + mLiveCloudConfig.getCid() + ", sn: " + mLiveCloudConfig.getSn() + ", version : " + hostVersion);
        Map<String, String> extendParams = new HashMap<>();
        extendParams.put("module", "hostin");
        extendParams.put("sdk_ver", hostVersion);
        final String oldSid = mLiveCloudConfig.getSid();
        Stats.sessionStart(mLiveCloudConfig.getSid(), mLiveCloudConfig.getUid(), mLiveCloudConfig.getCid(), mLiveCloudConfig.getNet(), mLiveCloudConfig.getSn(), extendParams);
        HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn, do Schedule for Hostin, Schedule url: " + mUrl + ", rtc: za, ssn: " + mSsn + ", pksn: " + mPKsn + ", streamType: all,encode: " + encodeType);
        if (encodeType.equals("encode_all")) {
            // schedule h264 first, then h265 under a separate "_265" stats session
            doPrepare("h264", new QHLiveCloudPrepareCallBack() {
                @Override
                public void scheduleCallback(int errorCode, String sn, HashMap<String, Object> result, String errorMsg) {
                    if (errorCode == 0) {
                        mSsn = sn;
                        Map<String, String> extendParams = new HashMap<>();
                        extendParams.put("module", "hostin");
                        extendParams.put("sdk_ver", hostVersion);
                        // Sid "abc" becomes "abc_265", so h265 scheduling is tracked as its own
                        // stats session; doPrepare reads getSid() when it is called, so the h265
                        // request uses the suffixed sid.
                        mLiveCloudConfig.setSid(mLiveCloudConfig.getSid() + "_265");
                        Stats.sessionStart(mLiveCloudConfig.getSid(), mLiveCloudConfig.getUid(), mLiveCloudConfig.getCid(), mLiveCloudConfig.getNet(), mLiveCloudConfig.getSn(), extendParams);
                        QHLiveCloudPrepareCallBack qhLiveCloudPrepareCallBack = new QHLiveCloudPrepareCallBack() {
                            @Override
                            public void scheduleCallback(int h265ErrorCode, String h265Sn, HashMap<String, Object> h265Result, String h265ErrorMsg) {
                                if (mCallBack != null) {
                                    // the h264 stream name is reported to the caller
                                    mCallBack.scheduleCallback(h265ErrorCode, sn, h265Result, h265ErrorMsg);
                                }
                            }
                        };
                        doPrepare("h265", qhLiveCloudPrepareCallBack);
                        // Uses the sid saved in oldSid to undo the suffix once the h265 request
                        // has been issued, e.g. "abc_265" back to "abc".
                        mLiveCloudConfig.setSid(oldSid);
                    } else {
                        // An h264 failure goes straight to the caller and the h265 request is
                        // never made.
                        if (mCallBack != null) {
                            mCallBack.scheduleCallback(errorCode, sn, result, errorMsg);
                        }
                    }
                }
            });
        } else {
            // Any other value, such as "h264" or "h265", is scheduled once, and the caller's
            // callback receives the result directly.
            doPrepare(encodeType, mCallBack);
        }

        return -1;
    }

    /**
     * Issues one scheduling request for encode_type with fixed values for the other arguments and
     * maps the scheduler's event onto the callback. On success it reports code 0 with a stream
     * name and a result map; on failure it reports 417 or -1 with a null stream name and a null
     * result. Returns 0 whatever the outcome.
     */
    private int doPrepare(final String encode_type, final QHLiveCloudPrepareCallBack scheduleCallback) {
        HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn, doPrepare. encodeType: " + encode_type);
        Schedule.scheduleDoscheduling(mLiveCloudConfig.getSid(),
                mUrl,
                0,
                "za",
                null,
                1,
                mProto,
                mSsn,
                mPKsn,
                mLiveCloudConfig.getSign(),
                encode_type,
                "sd",
                "all",
                new ScheduleCallBack() {

                    @Override
                    public void scheduleState(int enent, int errCode, String sid, ServerAddrs serverAddrs) {
                        // Event 4 is handled as a successful assignment; if serverAddrs is null in
                        // that case, no callback is made.
                        if (enent == 4) {
                            if (null != serverAddrs) {
                                Logger.i("LiveCloudHostIn", "enent = " + enent + " sid = " + sid + ",  " + serverAddrs.toString());
                                HashMap<String, Object> extendParams = new HashMap<>();
                                // Slot index in QHLiveCloudConfig: 0 for every encode type except
                                // "h265", which uses 1 and also reports its stream name under
                                // "streamName_h265".
                                int type = 0;


                                if (encode_type.equals("h265")) {
                                    type = 1;
                                    extendParams.put("streamName_h265", serverAddrs.getSn());
                                }

                                QHLiveCloudConfig.getInstance().setHostinConfig(type, new QHLiveCloudConfig.HostinConfig(serverAddrs.getAppID(),
                                        serverAddrs.getIsp(),
                                        serverAddrs.getToken(),
                                        serverAddrs.getAesKey(),
                                        serverAddrs.getSn(),
                                        serverAddrs.getMainAddr()));
                                QHLiveCloudConfig.getInstance().setLiveCloudConfig(mLiveCloudConfig);
                                // The "schedule" entry holds whatever the singleton's
                                // getHostinConfig() returns after this slot has been written.
                                extendParams.put("schedule", QHLiveCloudConfig.getInstance().getHostinConfig());
                                scheduleCallback.scheduleCallback(0, serverAddrs.getSn(), extendParams, "");
                            }
                        } else {
                            if (null != scheduleCallback) {
                                String errMsg = "schedule failed, event:" + enent + ", errCode : " + errCode;
                                Logger.e("LiveCloudHostIn", "enent = " + enent + " sid = " + sid + ", errCode: " + errCode);
                                // Only 417 is passed on unchanged; every other failure becomes -1,
                                // and the message keeps the raw values, e.g. event 2 with code 500
                                // gives -1 and "schedule failed, event:2, errCode : 500".
                                if (errCode == 417) {
                                    scheduleCallback.scheduleCallback(417, null, null, errMsg);
                                } else {
                                    scheduleCallback.scheduleCallback(-1, null, null, errMsg);
                                }
                            }
                        }
                    }
                });

        return 0;
    }

    /**
     * Installs server assignments without scheduling: slots 0 and 1 are cleared, then entry i goes
     * to slot i, so a one-entry array leaves slot 1 empty. A null array changes nothing and
     * returns -1; otherwise returns 0.
     */
    public int setConfiguration(QHLiveCloudConfig.HostinConfig[] config) {
        HostinLogger.i("LiveCloudHostIn", "LiveCloudHostIn, do setConfiguration. ");
        if (config != null) {
            QHLiveCloudConfig.getInstance().setHostinConfig(0, null);
            QHLiveCloudConfig.getInstance().setHostinConfig(1, null);
            for (int i = 0; i < config.length; i++) {
                QHLiveCloudConfig.getInstance().setHostinConfig(i, config[i]);
            }
            return 0;
        }
        return -1;
    }
}
