package com.bralefen.base

import android.content.Context
import android.content.pm.ApplicationInfo
import com.bralefen.base.permission.dialog.AppListPermissionMgr
import com.bralefen.manager.PreferenceManagerLite

/**
 * The user-installed apps (package names) the risk checks read, refreshed at each sign-in; only
 * once the user has agreed to share the app list.
 */
object AppList {
    private const val KEY = "installed_app_list"

    fun update(context: Context) {
        if (!AppListPermissionMgr.isAgreed()) {
            return
        }
        val packages = context.packageManager.getInstalledApplications(0)
            .filter { it.flags and ApplicationInfo.FLAG_SYSTEM == 0 }
            .map { it.packageName }
            .sorted()
        PreferenceManagerLite.putString(KEY, packages.joinToString(","))
    }
}
