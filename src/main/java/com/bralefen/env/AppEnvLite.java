/*
 * Holds process-wide app facts in static fields, filled once by the seven-argument init at
 * start-up, with getters that fall back when a value is empty. Examples are the channel from
 * XpackConfig, the package name from a constant, and the version name from the package or the
 * version code. It also holds live-room flags that other code sets and reads from any thread, and
 * compares dotted version strings.
 */
package com.bralefen.env;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.bralefen.XpackConfig;
import com.bralefen.dynamicloader.DynamicLoaderMgr;

/**
 * Process-wide facts about the running app: its context, version, channel and names (set once by
 * init at start-up), and the live-room state other parts publish here (watching, living, in a room).
 */
public class AppEnvLite {
    /**
     * Stands in for the package name while appContext is still null.
     */
    public static final String MAIN_PROCESS_NAME = "com.kailintv.xiaotuailiao";

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    public static String processName;
    public static String appName = "";
    public static String hostAppName = "";
    public static String versionName = "";
    public static int versionCode;
    public static String channelCode = "";
    public static String appId = "";
    public static boolean isTestEnv;
    public static volatile String currentActivityName;
    public static boolean floatAudioOnly;
    public static boolean minisizeMode;
    public static boolean hasScrollView;

    /**
     * An empty sChannel means the channel comes from XpackConfig at each read.
     */
    private static String sChannel = "";
    private static String sAppKey = "";
    private static String sSubChannel = "";
    private static String sPublicAppName = "";
    private static String sAdChannel = "";
    private static String sSensorInfo = "";
    private static String sIsolationRule;
    /**
     * Null until the first getDeviceId call, which then caches the result.
     */
    private static String sDeviceId;

    /**
     * These flags are volatile, so a write on one thread is seen by reads on others without
     * locking.
     */
    private static volatile boolean sBackground;
    private static volatile boolean sAppStarted;
    private static volatile boolean sLiving;
    private static volatile boolean sHardLiving;
    private static volatile boolean sWatching;
    private static volatile boolean sLiveRoomActive;
    private static volatile boolean sInLiveRoom;
    private static volatile String sRelateId = "";
    private static volatile String sAuthorId = "";

    /**
     * channel, versionName, appKey and subChannel may be empty: the channel then comes from
     * XpackConfig, the version name from the package (or from the version code's digits).
     */
    public static void init(Context context, String channel, String versionName, int versionCode,
                            String appName, String appKey, String subChannel) {
        appContext = context;
        AppEnvLite.versionCode = versionCode;
        AppEnvLite.versionName = TextUtils.isEmpty(versionName) ? packageVersionName(context, versionCode) : versionName;
        AppEnvLite.appName = appName == null ? "" : appName;
        AppEnvLite.hostAppName = AppEnvLite.appName;
        sChannel = channel == null ? "" : channel;
        // This must follow the sChannel assignment, because getChannel reads sChannel and only
        // falls back to XpackConfig while it is empty.
        channelCode = getChannel();
        sAppKey = appKey == null ? "" : appKey;
        sSubChannel = subChannel == null ? "" : subChannel;
        // Set last, so isAppStarted turns true only after the fields above are filled.
        sAppStarted = true;
    }

    /** Re-reads the derived values (used after the channel settings changed). */
    public static void init() {
        // Recomputes channelCode from the current sChannel, or from XpackConfig when sChannel is
        // empty.
        channelCode = getChannel();
    }

    private static String packageVersionName(Context context, int code) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null && !TextUtils.isEmpty(info.versionName)) {
                return info.versionName;
            }
        } catch (Exception ignored) {
        }
        // Codes of fewer than four digits are returned as they are; otherwise the first three
        // digits become single parts and the rest forms the last part.
        String digits = String.valueOf(code);
        if (digits.length() < 4) {
            return digits;
        }
        return digits.charAt(0) + "." + digits.charAt(1) + "." + digits.charAt(2) + "." + digits.substring(3);
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context appContext() {
        return appContext;
    }

    public static Context getAppEnv() {
        return appContext;
    }

    /** The face-detection models, downloaded with the other dynamically loaded files. */
    public static String getFuFaceDetectParam() {
        // The file name is appended straight to the load path, with no separator added here.
        return DynamicLoaderMgr.getInstance().getLoadPath() + "fu_face_detect.bundle";
    }

    public static String getRiFaceDetectParam() {
        return DynamicLoaderMgr.getInstance().getLoadPath() + "ri_face_detect.model";
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getAppVersion() {
        return versionName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getChannel() {
        return TextUtils.isEmpty(sChannel) ? XpackConfig.getChannel() : sChannel;
    }

    public static String getSubChannel() {
        return sSubChannel;
    }

    public static void setSubChannel(String subChannel) {
        sSubChannel = subChannel == null ? "" : subChannel;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static String getAppName() {
        return appName;
    }

    public static String getAppname() {
        return appName;
    }

    public static String getPublicAppName(String def) {
        // Prefers sPublicAppName, then appName, then def when both are empty.
        return TextUtils.isEmpty(sPublicAppName) ? (TextUtils.isEmpty(appName) ? def : appName) : sPublicAppName;
    }

    public static String getPackageName() {
        return appContext == null ? MAIN_PROCESS_NAME : appContext.getPackageName();
    }

    public static String getProcessName() {
        return TextUtils.isEmpty(processName) ? getPackageName() : processName;
    }

    public static boolean isTestEnv() {
        return isTestEnv;
    }

    public static String getEnvName() {
        return isTestEnv ? "test" : "prod";
    }

    public static boolean isDebug() {
        // False before init, since there is no context to read the debuggable flag from.
        return appContext != null && (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** A stable id of this install's device, sent and compared as the terminal id (tmid). */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        // The first result is kept even when empty, so a call made before appContext is set leaves
        // the id empty for the rest of the process.
        if (sDeviceId == null) {
            String id = null;
            if (appContext != null) {
                try {
                    id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception ignored) {
                }
            }
            sDeviceId = id == null ? "" : id;
        }
        return sDeviceId;
    }

    public static void setAdChannel(String adChannel) {
        sAdChannel = adChannel == null ? "" : adChannel;
    }

    public static String getAdChannel() {
        return sAdChannel;
    }

    public static void setSensorInfo(String info) {
        sSensorInfo = info;
    }

    public static String getSensorInfo() {
        return sSensorInfo;
    }

    public static void setIsolationRule(String rule) {
        sIsolationRule = rule;
    }

    public static String getIsolationRule() {
        return sIsolationRule;
    }

    /**
     * Compares two dotted versions part by part: 1 when v1 is newer, -1 when older, 0 when equal.
     * An empty version counts as older than any other.
     */
    public static int compareVersion(String v1, String v2) {
        // Two nulls, or two equal strings, compare as 0 before any parsing.
        if (TextUtils.equals(v1, v2)) {
            return 0;
        }
        if (TextUtils.isEmpty(v1)) {
            return -1;
        }
        if (TextUtils.isEmpty(v2)) {
            return 1;
        }
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        // A missing part counts as 0, so "1.0" equals "1". Parts compare as numbers, so "1.10" is
        // newer than "1.9" (10 > 9).
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            long x = i < a.length ? parse(a[i]) : 0;
            long y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * A part that is not a number parses as 0, so "1.a" compares equal to "1.0".
     */
    private static long parse(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isBackground() {
        return sBackground;
    }

    public static void setBackground(boolean background) {
        sBackground = background;
    }

    public static boolean isAppStarted() {
        return sAppStarted;
    }

    public static boolean isLiving() {
        return sLiving;
    }

    public static void setLiving(boolean living) {
        sLiving = living;
    }

    public static boolean isHardLiving() {
        return sHardLiving;
    }

    public static void setHardLiving(boolean hardLiving) {
        sHardLiving = hardLiving;
    }

    public static boolean isWatchActive() {
        // Watching counts only while the room is also active; setLiveRoomActive(false) can end it
        // without touching sWatching.
        return sWatching && sLiveRoomActive;
    }

    public static void setWatching(boolean watching) {
        sWatching = watching;
        // Starting to watch also marks the room active, while setWatching(false) leaves
        // sLiveRoomActive as it was.
        if (watching) {
            sLiveRoomActive = true;
        }
    }

    public static void setLiveRoomActive(boolean active) {
        sLiveRoomActive = active;
    }

    public static boolean isInLiveRoom() {
        return sInLiveRoom;
    }

    public static void setInLiveRoom(boolean inLiveRoom) {
        sInLiveRoom = inLiveRoom;
    }

    public static void setRelateId(String relateId) {
        // Null is stored as "", so currentLiveId never returns null.
        sRelateId = relateId == null ? "" : relateId;
    }

    public static String currentLiveId() {
        return sRelateId;
    }

    public static void setAuthorId(String authorId) {
        // As with the relate id, null becomes "", so currentAnchorId never returns null.
        sAuthorId = authorId == null ? "" : authorId;
    }

    public static String currentAnchorId() {
        return sAuthorId;
    }
}
