package com.bralefen.push.core;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.utils.LivingLog;

/**
 * Receives Heytap push callbacks and forwards registration results to the observer.
 */
class OppoInitPushAgent implements ICallBackResultService {
    private static final String TAG = "OppoInitPushAgent";

    private PushInitObserver observer;
    private String registerId;

    /**
     * The SDK is initialised again on every check before it is asked whether push is supported.
     */
    private boolean isPushSupported() {
        HeytapPushManager.init(AppEnvLite.getContext(), false);
        return HeytapPushManager.isSupportPush(AppEnvLite.getContext());
    }

    public void onConnectionChanged(boolean isConnected) {
        // The extra value from JPushManager is taken as the register id only when its platform is
        // 4.
        if (4 == JPushManager.getInstance().getPlatform()) {
            setRegisterId(JPushManager.getInstance().getPlatformExtra());
        }
    }

    /**
     * Both the device support check and the app switch must pass. An exception from the SDK counts
     * as unsupported.
     */
    public synchronized boolean isOppoPushSupported() {
        boolean mIsOppoPushSupported = false;
        try {
            mIsOppoPushSupported = isPushSupported();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean mIsAppOppoConfigOn = BralefenPushUtils.isOppoPushEnabled();
        LivingLog.debugFormat(TAG, "PushManager.isSupportPush():%b,BralefenPushUtils.getOppoPushConfig():%b", mIsOppoPushSupported, mIsAppOppoConfigOn);
        return mIsOppoPushSupported && mIsAppOppoConfigOn;
    }

    /**
     * A null id reports failure to the observer. Any non-null id, even an empty one, reports
     * success.
     */
    public void setRegisterId(String registerId) {
        this.registerId = registerId;
        if (null != registerId) {
            if (null != observer) {
                observer.onPushInitSuccess(registerId);
            }
        } else {
            if (null != observer) {
                observer.onPushInitFailed("init oppo push failed");
            }
        }
    }

    public void setObserver(PushInitObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onError(int i, String s) {
        LivingLog.debug(TAG, "onError code=" + i + ",result:" + s);
    }

    @Override
    public void onGetNotificationStatus(int i, int i1) {
        // Only code 0 together with status 0 counts as normal.
        if (i == 0 && i1 == 0) {
            LivingLog.debugFormat(TAG, "通知状态正常", "code=" + i + ",status=" + i1);
        } else {
            LivingLog.error(TAG, "通知状态错误 code=" + i + ",status=" + i1);
        }
    }

    @Override
    public void onGetPushStatus(final int code, int status) {
        // Only code 0 together with status 0 counts as normal.
        if (code == 0 && status == 0) {
            LivingLog.debugFormat(TAG, "Push状态正常", "code=" + code + ",status=" + status);
        } else {
            LivingLog.error(TAG, "Push状态错误 code=" + code + ",status=" + status);
        }
    }

    public static void reportPushState(String msg) {
    }

    public static void reportPushError(String msg) {
    }

    @Override
    public void onRegister(int i, String s) {
        // Only code 0 is success. Failures are also sent to the warning report service under the
        // source "oppo".
        if (i == 0) {
            LivingLog.debug(TAG, "注册成功 registerId:" + s);
            registerId = s;
            if (null != observer) {
                observer.onPushInitSuccess(registerId);
            }
        } else {
            LivingLog.error(TAG, "注册失败 code=" + i + ",msg=" + s);
            if (null != observer) {
                observer.onPushInitFailed("注册失败 code=" + i + ",msg=" + s);
            }
            WarningReportService.instance.reportBySource("oppo", i, s);
        }
    }

    @Override
    public void onSetPushTime(int i, String s) {
        LivingLog.debug("SetPushTime", "code=" + i + ",result:" + s);
    }

    @Override
    public void onUnRegister(int i) {
        if (i == 0) {
            LivingLog.debug(TAG, "注销成功 code=" + i);
        } else {
            LivingLog.error(TAG, "注销失败 code=" + i);
        }
    }
}
