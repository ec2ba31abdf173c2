/*
 * Decides when to show dialogs that ask the user to turn on system notifications, and shows them.
 * A process-wide singleton tracks the result in dialogShowing. For each key, the first call
 * fetches guide data asynchronously and shows a reward-style dialog. Later calls go through shared
 * preference timestamps, which allow at most two plain dialogs a day, at least five hours apart,
 * and then pause until the next day. A separate reminder path shows a different dialog up to three
 * times in total, at most once per 24 hours, with a counter in preferences.
 */
package com.bralefen.imchat.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bralefen.dialog.NotificationSettingGuidDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.face.ImChatUitl;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.manager.DbManager;
import com.bralefen.manager.NotificationGuideManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.bind.BindDialogManager;
import com.bralefen.utils.SystemSettingsUtils;
import com.bralefen.utils.TimeUtils;

public class OpenAppNotificationApi {
    private DbManager dbManager;
    /**
     * Lazily created under the class lock in getInstance.
     */
    private static OpenAppNotificationApi instance;
    /**
     * Set true right after a dialog is shown and reset by its buttons and by the public entry
     * points.
     */
    public boolean dialogShowing = false;
    /**
     * Holds the most recent guide dialog so its listener callbacks can dismiss it.
     */
    private NotificationSettingGuidDialog guidDialog;

    private OpenAppNotificationApi() {
        dbManager = DbManager.getInstance();
        dbManager.register(OpenAppNotificationApi.class);
    }

    /**
     * 主动弹窗
     *
     * @param sceneName 弹窗场景
     * @param key       弹窗频率对应key
     */
    private void showNotificationGuide(Context context, String sceneName, String key, boolean isChecked, String title) {
        boolean isEnable = isNotificationEnabled();
        if (isEnable) return;
        // The flag is stored per key, so each key gets the data-backed dialog once. After that,
        // the time-gated branch below is used.
        if (!PreferenceManagerLite.getBoolean("start_live_notification_setting_" + key, false)) {
            NotificationGuideManager.Companion.getInstance().requestNotification(data -> saveSettingAndShowGuide(key, context, isChecked, title, data));

        } else {
            // The check start time is in epoch seconds. Until that moment passes, no guide is
            // shown at all.
            String checkStartTime = PreferenceManagerLite.getSystemNotificationCheckStartTime();
            if (!TextUtils.isEmpty(checkStartTime)) {
                long startTime = Long.parseLong(checkStartTime);
                long nowTime = System.currentTimeMillis() / 1000L;
                if (nowTime < startTime) {
                    return;
                }
            }
            String systemNotificationLastOpenTime = PreferenceManagerLite.getSystemNotificationLastOpenTime();
            // The last-open time counts only if it falls on today. A value from an earlier day is
            // cleared, which restarts the daily cycle.
            if (!TextUtils.isEmpty(systemNotificationLastOpenTime) && !TimeUtils.isToday(Long.parseLong(systemNotificationLastOpenTime) * 1000L)) {
                PreferenceManagerLite.setSystemNotificationLastOpenTime("");
                systemNotificationLastOpenTime = "";
            }
            if (!TextUtils.isEmpty(systemNotificationLastOpenTime)) {
                long lastOpTime = Long.parseLong(systemNotificationLastOpenTime);
                long nowTime = System.currentTimeMillis() / 1000L;
                // 5 * 60 * 60 = 18000 seconds, so a second dialog waits at least five hours after
                // the first one today.
                if (nowTime < lastOpTime + 5 * 60 * 60) {
                    return;
                }
            }
            showGuideDialog(context, null, isChecked, title, sceneName);
            // Example: a dialog shown at 10:00 stores that time. A call at 12:00 returns early. A
            // call at 16:00 shows again, clears the time and moves the check start to tomorrow's
            // midnight, so later calls return until then.
            if (TextUtils.isEmpty(systemNotificationLastOpenTime)) {
                PreferenceManagerLite.setSystemNotificationLastOpenTime(String.valueOf(System.currentTimeMillis() / 1000L));
            } else {
                PreferenceManagerLite.setSystemNotificationLastOpenTime("");
                PreferenceManagerLite.setSystemNotificationCheckStartTime(String.valueOf(TimeUtils.getTomorrowStart() / 1000L));//提示次日检测

            }
            // The exposure event is reported only for the living-room scene.
            if (TextUtils.equals("livingRoom", sceneName)) {
                FinderEventsManager.reportTypeValue("直播间弹窗：曝光", "");
            }
        }
    }

    /**
     * Creation and return both happen under the class lock, so concurrent callers share one
     * instance.
     */
    public static OpenAppNotificationApi getInstance() {
        synchronized (OpenAppNotificationApi.class) {
            if (instance == null) {
                instance = new OpenAppNotificationApi();
            }
            return instance;
        }
    }

    /**
     * Marks the key as done before showing, and passes an empty scene name, so living-room events
     * are not reported on this path.
     */
    private void saveSettingAndShowGuide(String key, Context context, boolean isChecked, String title, NotificationGuideManager.NotificationSettingData data) {
        //记录已经弹过了
        PreferenceManagerLite.putBoolean("start_live_notification_setting_" + key, true);
        showGuideDialog(context, data, isChecked, title, "");
    }

    /**
     * @param data      为空不是打赏弹窗
     * @param sceneName 场景Name
     */
    private void showGuideDialog(Context context, NotificationGuideManager.NotificationSettingData data, boolean isChecked, String title, String sceneName) {
        // Needs a live Activity, which rules out null, non-Activity contexts and finishing
        // activities.
        if (context == null || !(context instanceof Activity) || ((Activity) (context)).isFinishing()) {
            return;
        }
        // A non-null data value means the reward variant, which changes the tips wording and the
        // event names.
        boolean isRewardType = data != null;
        guidDialog = new NotificationSettingGuidDialog(context, data, isChecked);
        if (!isChecked) {
            guidDialog.setHeadText("开启开播提醒");
        }
        guidDialog.setTitleText(title);
        String tips;
        if (isRewardType) {
            tips = "成功开启后，不再错过精彩直播，还能领取惊喜奖励！";
        } else {
            tips = "成功开启后，不再错过精彩直播！";
        }
        guidDialog.setTipsText(tips);
        // Outside touches cannot close the dialog, so only the two buttons dismiss it and reset
        // dialogShowing.
        guidDialog.setCanceledOnTouchOutside(false);
        guidDialog.setDismissListener(new NotificationSettingGuidDialog.DismissListener() {
            @Override
            public void onClose() {
                dialogShowing = false;
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), isRewardType ? "kqkbtx_gb_new_reward" : "kqkbtx_gb_new");
                if (TextUtils.equals("livingRoom", sceneName)) {
                    FinderEventsManager.reportTypeValue("直播间关闭；弹窗关闭", "");
                }
                guidDialog.dismiss();
            }

            @Override
            public void onGoSetting() {
                dialogShowing = false;
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), isRewardType ? "kqkbtx_kq_new_reward" : "kqkbtx_kq_new");
                if (TextUtils.equals("livingRoom", sceneName)) {
                    FinderEventsManager.reportTypeValue("直播间同意：点击好的", ImChatUitl.isNotificationEnabled(AppEnvLite.getContext()) ? "开启：通知权限已开启" : "关闭：未开启通知权限");
                }
                guidDialog.dismiss();
                SystemSettingsUtils.openNotificationSettings();
                // Records the current time only for the reward variant and stores 0 otherwise.
                NotificationGuideManager.Companion.getInstance().saveGoToSettingTime(isRewardType ? System.currentTimeMillis() : 0L);

            }

        });
        guidDialog.show();
        dialogShowing = true;
    }


    /**
     * Shows the notification reminder dialog for the dynamic check. A null or empty title is
     * passed on as "".
     */
    private void showUnbindDialog(Context context, String title, String tips) {
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        String noticeTxt = TextUtils.isEmpty(title) ? "" : title;
        BindDialogManager bindDialog = new BindDialogManager(context);
        bindDialog.showDialog(BindDialogManager.BindType.UnBindFail, noticeTxt, tips, new BindDialogManager.ButtonClickListener() {
            @Override
            public void onCancel() {
                bindDialog.dismiss();
                dialogShowing = false;
            }

            @Override
            public void onConfirm() {
                SystemSettingsUtils.openNotificationSettings();
                dialogShowing = false;
            }
        });
        dialogShowing = true;
    }

    /**
     * 通知开关是否开启 true已开启，false没开启
     */
    public boolean isNotificationEnabled() {
        return ImChatUitl.isNotificationEnabled(AppEnvLite.getContext());
    }

    public void openNotificationSettings(Context context) {
        onAllowPushClick(context, "", false, "");
    }

    /**
     * 动态检测
     */
    public void remindNotificationIfNeeded(Context context, String noticeTxt, String tipsTxt) {
        // The remaining preference gates then allow at most three reminders in total.
        dialogShowing = false;
        boolean isEnable = isNotificationEnabled();
        int count = PreferenceManagerLite.getInt("notifycation_app", 0);
        long lastTime = PreferenceManagerLite.getLong("notifycation_app_time", 0);
        long currentTime = System.currentTimeMillis();
        // 24 * 3600 * 1000 = 86,400,000 ms. Example: with count 2 and the last reminder 25 hours
        // ago, a reminder shows and count becomes 3, which blocks every later call.
        if (!isEnable && count < 3 && currentTime - lastTime > 24 * 3600 * 1000) {
            PreferenceManagerLite.putLong("notifycation_app_time", currentTime);
            count++;
            PreferenceManagerLite.putInt("notifycation_app", count);
            showUnbindDialog(context, noticeTxt, tipsTxt);
        }
    }

    /**
     * 开启通知开关
     *
     * @param sceneName 场景Name
     */
    public void onAllowPushClick(Context context, String sceneName, boolean isChecked, String title) {
        // Logs whether notifications are already enabled, then runs the guide under the fixed key
        // "follow_author".
        dialogShowing = false;
        boolean isEnable = isNotificationEnabled();
        EventAgentWrapper.onEvent(context, isEnable ? "allowPush_click" : "notallowpush_click");
        showNotificationGuide(context, sceneName, "follow_author", isChecked, title);
    }

    /**
     * Uses the live id as the preference key, so the first, data-backed dialog can appear once for
     * each live id.
     */
    public void showLiveNotificationGuide(Context context, String mLiveid) {
        showNotificationGuide(context, "", mLiveid, false, "");
    }
}
