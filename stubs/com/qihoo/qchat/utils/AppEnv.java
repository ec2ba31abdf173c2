// Stand-in for the QChat IM SDK's AppEnv: the application context the SDK was given, and the app's version.
package com.qihoo.qchat.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppEnv {
    private static Context context;

    public static void setContext(Context c) {
        context = c == null ? null : (c.getApplicationContext() != null ? c.getApplicationContext() : c);
    }

    public static Context getContext() {
        return context;
    }

    private static PackageInfo info() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo p = context == null ? null : info();
        return p == null || p.versionName == null ? "" : p.versionName;
    }

    public static int getClientVersion() {
        PackageInfo p = context == null ? null : info();
        return p == null ? 0 : p.versionCode;
    }
}
