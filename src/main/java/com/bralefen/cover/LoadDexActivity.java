package com.bralefen.cover;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

/**
 * Below API 21 only: on the first start of an installed version the secondary dex files are
 * installed in this activity's own process (":loaddex", see the manifest) while the main process
 * waits in startLoadDex, so the slow first install doesn't block the main process's start-up.
 */
public class LoadDexActivity extends Activity {

    private static final String PROCESS_SUFFIX = ":loaddex";
    private static final String PREFS = "load_dex";
    private static final String KEY_VERSION = "dex_loaded_version";
    private static final long WAIT_MILLIS = 60 * 1000;

    public static boolean isDexLoadProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName != null && info.processName.endsWith(PROCESS_SUFFIX);
            }
        }
        return false;
    }

    public static boolean needLoadDex(Context context) {
        return !TextUtils.equals(versionOf(context), prefs(context).getString(KEY_VERSION, null));
    }

    /**
     * Starts the activity and blocks until it has installed the dex files, or a minute has passed.
     */
    public static void startLoadDex(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), LoadDexActivity.class.getName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        long deadline = SystemClock.uptimeMillis() + WAIT_MILLIS;
        while (needLoadDex(context) && SystemClock.uptimeMillis() < deadline) {
            SystemClock.sleep(200);
        }
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences prefs(Context context) {
        // Written in one process and read in the other.
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS);
    }

    private static String versionOf(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + "_" + info.lastUpdateTime;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context app = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                MultiDex.install(getApplication());
                prefs(app).edit().putString(KEY_VERSION, versionOf(app)).commit();
                finish();
            }
        }, "LoadDex").start();
    }

    @Override
    public void onBackPressed() {
        // The main process waits for this screen; it closes by itself.
    }
}
