/*
 * Opens this app's page in the system notification settings. It starts from the AppEnvLite
 * context, so the new-task flag is set on each intent.
 */
package com.bralefen.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.bralefen.env.AppEnvLite;

public class SystemSettingsUtils {
    /** Opens the system's notification settings of this app (its app details page if that fails). */
    public static void openNotificationSettings() {
        Context context = AppEnvLite.getContext();
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, and the
        // context here may be the application's.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // The fallback start is outside the try, so an exception thrown here reaches the
            // caller.
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
