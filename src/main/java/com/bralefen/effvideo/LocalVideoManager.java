package com.bralefen.effvideo;

import android.app.Activity;
import android.os.Build;

import com.bralefen.effvideo.manager.ToffeePluginUtil;
import com.bralefen.video.utils.VideoUtil;

import java.util.ArrayList;

/**
 * The entry to the local video features: recording with the camera (through the Toffee plugin)
 * and picking local pictures and videos. The camera is busy while a recorded video uploads or a
 * dynamic is being published; recording needs Android 4.1 (API 16), below it the entries hide and
 * only pictures can be picked.
 */
public class LocalVideoManager {

    /** Recording and the camera screens need API 16. */
    private static final int MIN_SDK = 16;

    private LocalVideoManager() {
    }

    /** True while a video uploads or a dynamic is being published: no new recording starts. */
    public static boolean isBusy() {
        return VideoUtil.isVideoBusy();
    }

    /** The device can't record video: the picker offers pictures only. */
    public static boolean isPictureOnly() {
        return Build.VERSION.SDK_INT < MIN_SDK;
    }

    /** The local video feature is off on this device. */
    public static boolean isLocalVideoDisabled() {
        return Build.VERSION.SDK_INT < MIN_SDK;
    }

    /** The "local video" entry of the anchor's page is hidden when the feature is off. */
    public static boolean isEntryHidden() {
        return isLocalVideoDisabled();
    }

    /** Opens the picker of local pictures and videos. */
    public static void open(Activity activity) {
        if (activity == null || activity.isFinishing() || isLocalVideoDisabled()) {
            return;
        }
        ToffeePluginUtil.jumpToLocalVideoSelect(activity, false);
    }

    /**
     * Opens the camera to record a video. showTip: tell the user when the camera is busy. mode is
     * the camera's frame mode (-1 for its default); the screen returns to the focus feed after
     * publishing when goFocus is set.
     */
    public static boolean openLocalVideo(Activity activity, boolean showTip, String from, ArrayList<String> labels,
                                         int mode, boolean goFocus) {
        return openLocalVideo(activity, showTip, from, labels, null, null, 0, mode, 0, false, goFocus);
    }

    /**
     * Opens the camera with a topic's music and effect; labelListType is the kind of the labels list
     * (the camera takes the labels as they are), startFromMode the launch mode of the camera and
     * hideUpload hides its upload button.
     */
    public static boolean openLocalVideo(Activity activity, boolean showTip, String from, ArrayList<String> labels,
                                         String music, String effects, int labelListType, int mode,
                                         int startFromMode, boolean hideUpload, boolean goFocus) {
        if (activity == null || activity.isFinishing() || isLocalVideoDisabled()) {
            return false;
        }
        if (isBusy()) {
            if (showTip) {
                VideoUtil.showVideoBusyTip(activity);
            }
            return false;
        }
        return ToffeePluginUtil.startCameraActivity(activity, from, labels, music, effects, mode, startFromMode,
                hideUpload, goFocus);
    }

    /** Starts recording from the publish menu; the same as openLocalVideo with these arguments. */
    public static boolean startVideoRecord(Activity activity, boolean showTip, String from, ArrayList<String> labels,
                                           int mode, boolean goFocus) {
        return openLocalVideo(activity, showTip, from, labels, mode, goFocus);
    }
}
