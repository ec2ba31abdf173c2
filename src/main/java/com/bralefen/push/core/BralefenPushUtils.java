/*
 * Static helpers that read stored preference switches and push them into the chatroom and push
 * libraries. Each push-config check reads a string preference that defaults to "0" and returns
 * true only for "1". initPush calls applyPullMissMaxConfig and applyPullSwitch before it creates
 * the ChatroomHelper, and passes getDeviceInfo to that helper.
 */
package com.bralefen.push.core;

import android.util.Log;

import com.engine.logfile.LogManagerLite;
import com.heytap.msp.push.HeytapPushManager;
import com.bralefen.comm.chatroom.ChatroomHelper;
import com.bralefen.comm.common.FeatureSwitch;
import com.bralefen.comm.common.HttpUtils;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.JobWorker;

public class BralefenPushUtils {

    public static String getDeviceInfo() {
        // Joins five fields with "|". For example, a package "com.example", version "2.1", channel
        // "store", process "com.example:push" and pid 4321 give
        // "com.example|2.1|store|com.example:push|4321".
        return String.format("%s|%s|%s|%s|%d", AppEnvLite.getPackageName(), AppEnvLite.getVersionName(), AppEnvLite
                .getChannel(), AppEnvLite.getProcessName(), android.os.Process.myPid());
    }

    public static void initChatroomLogSwitch() {
        // Runs on the IO worker, so the preference read happens off the calling thread and
        // finishes after this method returns.
        JobWorker.submit_IO(new JobWorker.Task<Object>() {
            @Override
            public Object doInBackground() {
                int int_state_switch = PreferenceManagerLite.getInt("allow_save_cr_msg_log", -1);
                // A missing key (-1) or any value other than 0 or 1 leaves ChatroomHelper's
                // current setting untouched.
                switch (int_state_switch) {
                    case 0:
                        ChatroomHelper.setSaveMessageLog(false);
                        break;
                    case 1:
                        ChatroomHelper.setSaveMessageLog(true);
                        break;
                }
                return null;
            }
        });
    }

    public static boolean isHuaweiPushEnabled() {
        String value = PreferenceManagerLite.getStringOrDefault("huawei_push_config", "0");
        Log.d("HuaweiInitPushAgent", String.format("getHuaweiPushConfig value: %s", value));
        // The match is exact, so values such as "true" or "01" return false.
        return "1".equals(value);
    }

    public static boolean isOppoPushEnabled() {
        String value = PreferenceManagerLite.getStringOrDefault("oppo_push_config_new", "0");
        return "1".equals(value);
    }

    private static boolean isOppoQudaoInformEnabled() {
        String value = PreferenceManagerLite.getStringOrDefault("oppo_qudao_inform_switch", "0");
        return "1".equals(value);
    }

    public static boolean isVivoPushEnabled() {
        String value = PreferenceManagerLite.getStringOrDefault("vivo_push_config_new", "0");
        return "1".equals(value);
    }

    public static boolean isXiaomiPushEnabled() {
        String value = PreferenceManagerLite.getStringOrDefault("xiaomi_push_config", "0");
        Log.d("XiaomiInitPushAgent", String.format("getXiaomiPushConfig value: %s", value));
        return "1".equals(value);
    }

    /**
     * The SDK is initialised only when the stored switch is "1". The permission request is made
     * only when the device reports push support.
     */
    public static void initHeytapPush() {
        //oppo通道权限引导子通道
        if (isOppoQudaoInformEnabled()) {
            HeytapPushManager.init(AppEnvLite.getContext(), false);
            if (HeytapPushManager.isSupportPush(AppEnvLite.getContext())) {
                // The permission request is posted through ThreadUtils instead of running inline.
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        HeytapPushManager.requestNotificationPermission();
                    }
                });
            }
        }
    }

    public static void applyPullSwitch(int pullSwitch) {
        FeatureSwitch.setPullMessageSwitch(pullSwitch);
        // Every call also resets the HttpUtils host to HttpConstant.HOST.
        HttpUtils.setHost(HttpConstant.HOST);
    }

    public static void applyPullMissMaxConfig() {
        // A missing key gives 0.
        int configValue = PreferenceManagerLite.getInt("push_pull_miss_max_value_config", 0);
        FeatureSwitch.setPullMissMaxValue(configValue);
    }

    public static void logDebug(String msg, String tag, boolean throwable) {
        LogManagerLite.getInstance().logEvent(msg);
    }
}
