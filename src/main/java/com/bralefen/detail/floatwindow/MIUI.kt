package com.bralefen.detail.floatwindow

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/**
 * Xiaomi's MIUI, which asks for the floating window permission on its own page.
 */
object MIUI {
    fun isMiui(): Boolean = "xiaomi".equals(Build.MANUFACTURER, ignoreCase = true)

    /**
     * Opens MIUI's permission page of this app; where it is missing, the system's page of the app.
     * Request code 60000, as for the overlay settings.
     */
    fun openPermissionSettings(activity: Activity) {
        val miui = Intent("miui.intent.action.APP_PERM_EDITOR")
            .putExtra("extra_pkgname", activity.packageName)
        try {
            activity.startActivityForResult(miui, 60000)
        } catch (e: Exception) {
            activity.startActivityForResult(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)),
                60000
            )
        }
    }
}
