package com.bralefen.face;

import android.content.Context;

import com.bralefen.manager.NotificationPointManager;
import com.bralefen.utils.DisplayUtils;

/**
 * Chat helpers: dp to pixel sizes and the system's notification switch for the app.
 */
public class ImChatUitl {

    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }

    public static int dp2px(float dp) {
        return DisplayUtils.dip2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }

    /** Whether the system lets the app post notifications. */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationPointManager.areNotificationsEnabled2(context);
    }

    public static boolean hasNotificationPermission(Context context) {
        return isNotificationEnabled(context);
    }

    /** The switch state reported to the statistics: on when notifications are enabled. */
    public static boolean getNotificationSwitchState(Context context) {
        return isNotificationEnabled(context);
    }

    /** A start-live remind reaches the user through notifications, so it is offered only when they are on. */
    public static boolean canShowRemind(Context context) {
        return isNotificationEnabled(context);
    }
}
