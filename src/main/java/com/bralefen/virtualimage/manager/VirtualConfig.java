package com.bralefen.virtualimage.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.virtualimage.info.VirtualCommonBean;
import com.bralefen.virtualpreload.VirtualGlobal;
import com.bralefen.virtualpreload.preload.VirtualPreLoadStateMachine;
import com.mediatools.ogre.base.MTOgreScene;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Where the virtual image resources live on the device, which of them this client can show, and
 * the renderer's play state (the frames it reports through its notify ids 0x13000 and 0x13001).
 */
public class VirtualConfig {
    /** The resource version this client renders; archives and gifts asking for more are not shown. */
    public static final int ClientVersion = 1;

    /** Set when downloaded archives wait as .zip files in getZipDir() to be unpacked later. */
    public static final AtomicBoolean hasCachedZips = new AtomicBoolean(false);

    /** Value of the renderer's last 0x13000 notice (an animation began), 0 after a reset. */
    public static volatile int stateFlag;
    /** Value of the renderer's last 0x13001 notice (an animation ended), 0 after a reset. */
    public static volatile int blockFlag;

    private static final String VERSION_KEY = "virtual_res_version_";

    private static String dir(String name) {
        File dir = new File(AppEnvLite.getAppContext().getFilesDir(), "virtual" + File.separator + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** The unpacked resource archives, one folder each; scenes take it as their base resource path. */
    public static String getZipDir() {
        return dir("res");
    }

    /** Downloaded virtual gift effects, one folder per version. */
    public static String getVirtualDir() {
        return dir("gift");
    }

    /** The screenshots taken of the user's own image. */
    public static String getShotDir() {
        return dir("shot");
    }

    /** Settings every scene shares: low-memory devices render at 15 frames a second. */
    public static void configScene(MTOgreScene scene) {
        ActivityManager am = (ActivityManager) AppEnvLite.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (scene != null && am != null && am.isLowRamDevice()) {
            scene.setFrameGap(0.066F);
        }
    }

    /**
     * From the renderer's notices: began (first true) or ended (first false) with the given value;
     * reset clears both before a new scene is built.
     */
    public static void updateState(boolean began, boolean reset, int value) {
        if (reset) {
            stateFlag = 0;
            blockFlag = 0;
        } else if (began) {
            stateFlag = value;
        } else {
            blockFlag = value;
        }
    }

    /** A click waits while an animation has begun and not yet ended. */
    public static boolean isClickBlocked(int state, int block) {
        return state != 0 && block != state;
    }

    /** A gift effect's version string is shown only when it is a number this client renders. */
    public static boolean isValidVersion(String ver) {
        if (TextUtils.isEmpty(ver)) {
            return false;
        }
        try {
            int v = Integer.parseInt(ver.trim());
            return v > 0 && v <= ClientVersion;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The version of the archive unpacked under fileName, 0 when none is. */
    public static int getLoadedVersion(String fileName) {
        return PreferenceManagerLite.getInt(VERSION_KEY + fileName, 0);
    }

    public static void setLoadedVersion(String fileName, int version) {
        PreferenceManagerLite.putInt(VERSION_KEY + fileName, version);
    }

    /** An archive is fetched when its folder is missing or empty, or a newer version is offered. */
    public static boolean needsDownload(String fileName, int resourceVersion) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        String[] files = new File(getZipDir() + fileName).list();
        return files == null || files.length == 0 || getLoadedVersion(fileName) < resourceVersion;
    }

    /** The loaded version of a doll's (monster's) archive. */
    public static int getDollVersion(String dollId) {
        return TextUtils.isEmpty(dollId) ? 0 : getLoadedVersion(dollId);
    }

    /** While the anchor is live with a virtual image, new archives wait until the live ends. */
    public static boolean isUnzipDeferred() {
        return VirtualPreLoadStateMachine.getInstance().isHostMode();
    }

    public static boolean isHighPriorityDownloading() {
        return !VirtualGlobal.isPriorityFinished() || VirtualGlobal.getUnLoadPriorityCounts() > 0;
    }

    /**
     * True when an image (whatever parts its property wears) can't be shown now: the high-priority
     * resources are still loading, or they ask for a newer client. With showToast the user is told
     * why.
     */
    public static boolean isPropertyBlocked(boolean showToast, String property) {
        String reason = null;
        if (isHighPriorityDownloading()) {
            reason = "虚拟资源未下载完成，虚拟效果无法正常展示";
        } else if (VirtualGlobal.getMaxPriorityVersion() > ClientVersion) {
            reason = "请升级新版本。";
        }
        if (reason != null && showToast) {
            ToastUtils.showToast(AppEnvLite.getAppContext(), reason);
        }
        return reason != null;
    }

    /** The idle action an image stands in when nothing else plays. */
    public static VirtualCommonBean.GenderBean.ActionBeans.ActionBean getDefaultAction(VirtualCommonBean.GenderBean genderBean) {
        if (genderBean == null || genderBean.getAction() == null) {
            return null;
        }
        return genderBean.getAction().getAction_daiji();
    }

    /** An action plays only when its resources are unpacked. */
    public static boolean isActionSupported(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        String[] files = new File(getZipDir() + key.trim()).list();
        return files != null && files.length > 0;
    }
}
