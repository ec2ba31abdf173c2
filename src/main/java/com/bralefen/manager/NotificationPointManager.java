/*
 * Sends analytics events through EventAgentWrapper, with the app context, for the notification
 * tip, the in-app and out-of-app push switches and the message inbox. Most methods fire one fixed
 * event. The exception is a two-step report. reportTipOpened or markPendingSwitchReport arms a
 * flag. A later reportNotificationSwitch reads the current system notification setting, sends one
 * of two events and disarms the flag.
 */
package com.bralefen.manager;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.bralefen.env.AppEnvLite;
import com.bralefen.statistics.EventAgentWrapper;

/**
 * 通知点的上报类
 */
public class NotificationPointManager {
    /**
     * Volatile so a set on one thread is seen by the thread that later consumes it in
     * reportNotificationSwitch.
     */
    private static volatile boolean pendingSwitchReport;

    /**
     * 上报设置开关点
     */
    public static void reportNotificationSwitch() {
        if (pendingSwitchReport) {
            try {
                if (areNotificationsEnabled2(AppEnvLite.getContext())) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "xttzqx_szcg");
                } else {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "xttzqx_szbcg");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when the send threw, so each arming yields at most one report.
            pendingSwitchReport = false;
        }
    }

    /**
     * 上报关闭点
     */
    public static void reportTipClosed(boolean reward) {
        // The reward flag only picks between two event ids; no other data is attached.
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), reward ? "kqtstz_gb_new_reward" : "kqtstz_gb_new");

    }

    public static void reportTipOpened(boolean reward) {
        // Arming here means the next reportNotificationSwitch call reports whatever setting the
        // user has by then.
        pendingSwitchReport = true;
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), reward ? "kqtstz_kq_new_reward" : "kqtstz_kq_new");

    }

    /**
     * 上报关闭开关点
     */
    public static void reportInAppPushOff() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "push_switch_inapp", "push_switch_inapp", "off");

    }





    /**
     * 上报开启开关点
     */
    public static void reportInAppPushOn() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "push_switch_inapp", "push_switch_inapp", "on");
    }


    public static void reportInAppPushState(boolean state){
        if (state){
            // Unlike the on/off reports above, the state is sent under attribute key "type" rather
            // than under the event id.
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "push_switch_inapp_state","type","on");
        }else {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "push_switch_inapp_state","type","off");
        }
    }

    /**
     * 上报apppush开关
     */
    public static void reportOutAppPushState(boolean isOpen) {
        if (isOpen) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "push_switch_outapp", "push_switch_outapp", "on");
        } else {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "push_switch_outapp", "push_switch_outapp", "off");
        }
    }


    /**
     * 上报入口点
     */
    public static void reportMessageInboxEntry() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "xxtzsc_rk");
    }

    /**
     * 上报消息收件箱事件点
     */
    public static void reportMessageInboxClear() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "xxtzsc_kqxxtz");
    }

    /**
     * 是否准备上报开启通知开关的全局变量
     *
     * @see NotificationPointManager#markPendingSwitchReport()
     */
    public static boolean isPendingSwitchReport() {
        return pendingSwitchReport;
    }

    /**
     * 判断通知开关是否打开，参考{@link NotificationManagerCompat#areNotificationsEnabled()}
     */
    public static boolean areNotificationsEnabled2(Context context) {
        // Starts true, so a check that throws counts as enabled.
        boolean b = true;
        try {
            b = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 标记下可以准备上报开通知的开关点
     *
     * @see NotificationPointManager#reportNotificationSwitch()
     * @see NotificationPointManager#isPendingSwitchReport()
     */
    public static void markPendingSwitchReport() {
        pendingSwitchReport = true;
    }

}
