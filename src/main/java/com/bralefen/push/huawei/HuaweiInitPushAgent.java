package com.bralefen.push.huawei;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bralefen.env.AppEnvLite;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.push.core.BralefenPushUtils;
import com.bralefen.push.core.JPushManager;
import com.bralefen.push.core.PushInitObserver;
import com.bralefen.utils.LivingLog;

/**
 * Decides whether Huawei system push can be used, and hands the resulting token to the registered
 * observer.
 */
public class HuaweiInitPushAgent {
    private PushInitObserver observer;
    /**
     * 判断是否为EMUI设备
     */
    private boolean isEmuiDevice() {
        boolean result = false;
        try {
            // SystemProperties is a hidden API, so it is reached by reflection. A reflection
            // failure, or a missing, empty or non-numeric value, throws and is caught, which
            // leaves the result false.
            Class<?> buildExClass = Class.forName("android.os.SystemProperties");
            Object invoke = buildExClass.getDeclaredMethod("get",
                    String.class).invoke(buildExClass, "ro.build.hw_emui_api_level");
            if (Integer.parseInt((String) invoke) > 0) {
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 判断是否安装了华为账号。
     *
     * @return true 安装了足够新版本的华为账号。
     */
    private boolean isHuaweiIdInstalled() {
        PackageManager packageManager = AppEnvLite.getContext().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.huawei.hwid", 0);
            if (packageInfo != null) {
                // Only versions strictly above 20503300 count. If the package is not installed,
                // NameNotFoundException is thrown and the method returns false.
                if (packageInfo.versionCode > 20503300) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void init(boolean isYouke) {
        LivingLog.log("CXY_PUSH_Huawei", "init() called with: isYouke = [" + isYouke + "],isJPushEnable = true");
        // The token is taken from JPush only when its platform is 2. For any other platform
        // nothing is sent to the observer here.
        if (2 == JPushManager.getInstance().getPlatform()) {
            setCurrentToken(JPushManager.getInstance().getPlatformExtra());
        }
    }

    /**
     * 判断是否有系统推送
     *
     * @return true：是系统推送
     */
    public boolean isSystemPush() {
        boolean isSystemPush = isHuaweiIdInstalled() && isEmuiDevice();
        LivingLog.log("CXY_PUSH_Huawei", "isSystemPush() called isSystemPush " + isSystemPush);
        final boolean isHuaweiPushEnabled = BralefenPushUtils.isHuaweiPushEnabled();
        // Requires API level 16 or higher, because the check is strictly above
        // ICE_CREAM_SANDWICH_MR1 (15).
        boolean isSDKVersionOk = Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
        return isSystemPush && isHuaweiPushEnabled && isSDKVersionOk;
    }

    /**
     * 把推送token通知给观察者，token为空时通知失败并上报
     */
    public void setCurrentToken(final String token) {
        LivingLog.log("CXY_PUSH_Huawei", "setCurrentToken() called with: token = [" + token + "]");
        // Only null counts as failure; an empty string goes to onInitSuccess. A failure is
        // reported even when no observer is set.
        if (token != null) {
            if (observer != null) {
                observer.onPushInitSuccess(token);
            }
        } else {
            if (observer != null) {
                observer.onPushInitFailed("init huawei push failed");
            }
            WarningReportService.instance.reportBySource("huawei", -1, "token=null");
        }

    }

    public void setObserver(PushInitObserver observer) {
        LivingLog.log("CXY_PUSH_Huawei", "setObserver() called with: observer = [" + observer + "]");
        this.observer = observer;
    }
}
