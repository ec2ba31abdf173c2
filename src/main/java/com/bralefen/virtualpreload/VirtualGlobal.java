package com.bralefen.virtualpreload;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Build;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.virtualpreload.preload.VirtualPreLoadStateMachine;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The virtual image resources' loading state, shared by the preload machine (which writes it) and
 * every screen that shows a virtual image or gift (which reads it before showing one).
 */
public class VirtualGlobal {
    /** Beans of the high-priority queue that gave up after their retries. */
    public static final AtomicInteger priorityFailCount = new AtomicInteger();
    /** Beans of either queue that gave up after their retries. */
    public static final AtomicInteger failCount = new AtomicInteger();

    private static volatile int remainingCount;
    private static volatile int priorityRemainingCount;
    private static volatile int maxVersion;
    private static volatile int updateCount;
    private static volatile boolean priorityFinished = true;
    private static volatile boolean allFinished = true;

    public static boolean isLogEnabled() {
        return LivingLog.isDebug();
    }

    /** Archives not yet loaded, failed ones included. */
    public static int getUnloadCount() {
        return remainingCount;
    }

    public static void setRemainingCount(int count) {
        remainingCount = count;
    }

    /** High-priority archives not yet loaded: while above 0 no virtual image or gift is shown. */
    public static int getUnLoadPriorityCounts() {
        return priorityRemainingCount;
    }

    public static void setPriorityRemainingCount(int count) {
        priorityRemainingCount = count;
    }

    /** The highest client version the high-priority archives ask for; above 1 this client is too old. */
    public static int getMaxPriorityVersion() {
        return maxVersion;
    }

    public static void setMaxVersion(int version) {
        maxVersion = version;
    }

    public static int getUpdateCount() {
        return updateCount;
    }

    public static void setUpdateCount(int count) {
        updateCount = count;
    }

    public static boolean isPriorityFinished() {
        return priorityFinished;
    }

    public static void setPriorityFinished(boolean finished) {
        priorityFinished = finished;
    }

    public static boolean isAllFinished() {
        return allFinished;
    }

    public static void setAllFinished(boolean finished) {
        allFinished = finished;
    }

    /** A run downloaded new archives: the shared config is read again from the unpacked files. */
    public static void onZipUpdated() {
        VirtualPreLoadStateMachine.loadLocalCommon(VirtualPreLoadStateMachine.getAppContext());
    }

    /** 0 when this device can render virtual images (OpenGL ES 3), 1 when it can't. */
    public static int getVirtualState() {
        Context context = AppEnvLite.getAppContext();
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return 1;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
        return info != null && info.reqGlEsVersion >= 0x30000 ? 0 : 1;
    }
}
