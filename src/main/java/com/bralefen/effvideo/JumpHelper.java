package com.bralefen.effvideo;

import android.app.Activity;
import android.content.Context;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bralefen.dynamicpublish.DynamicPublishActivity;
import com.bralefen.env.AppEnvLite;
import com.bralefen.screenrecorder.BundleData;

import java.util.ArrayList;

/**
 * Opens the screens of the local video features by their routes.
 */
public class JumpHelper {

    private JumpHelper() {
    }

    /**
     * Opens the picker of local media. showType is INTENT_SHOW_PIC, or INTENT_SHOW_BOTH for
     * pictures and videos; fromPlugin tells the picker it was opened by the video plugin;
     * showVideo and startCamera come from the callers' menus (videos show with INTENT_SHOW_BOTH).
     */
    public static void jumpToMediaSelect(Context context, String showType, boolean fromPlugin, boolean showVideo,
                                         boolean startCamera) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        ARouter.getInstance().build("/localvideo/PhotoPickActivity")
                .withString("INTENT_TYPE_SHOW", showType)
                .withBoolean("from_plugin", fromPlugin)
                .navigation(context);
    }

    /**
     * Opens the picker of local media for the camera plugin's album: what is picked goes on to the
     * publisher (with labels as its topics and goFocus), as the picker does when fromPlugin is set.
     */
    public static void openPhotoAlbum(Context context, String showType, boolean fromPlugin, boolean hideUpload,
                                      boolean goFocus, ArrayList<String> labels) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        ARouter.getInstance().build("/localvideo/PhotoPickActivity")
                .withString("INTENT_TYPE_SHOW", showType)
                .withBoolean("from_plugin", fromPlugin)
                .withBoolean("go_focus", goFocus)
                .withStringArrayList("labels", labels)
                .navigation(context);
    }

    /** Opens the publisher with pictures taken elsewhere (from: where, as "from_hj_camera"). */
    public static void openPhotoPublish(ArrayList<String> paths, String from, boolean goFocus) {
        DynamicPublishActivity.launchWithPhotos(AppEnvLite.getContext(), 0, paths, from, goFocus);
    }

    /** Opens the publisher of a vote with these pictures. */
    public static void openVoteAlbumPublish(ArrayList<String> paths, String from) {
        DynamicPublishActivity.launchWithPhotos(AppEnvLite.getContext(), DynamicPublishActivity.TYPE_VOTE, paths, from, true);
    }

    /** Opens the publisher with a video recorded on the phone: it is named by its file. */
    public static void openVideoPublish(Activity activity, BundleData data) {
        ArrayList<String> tags = new ArrayList<>();
        if (!TextUtils.isEmpty(data.getLabel())) {
            tags.add(data.getLabel());
        }
        DynamicPublishActivity.launchWithVideo(activity, data.getVideoPath(), data.getThumbPath(), data.getVideoPath(),
                data.getWidth(), data.getHeight(), data.getDuration(), null, tags, false);
    }

    /**
     * Opens the publisher with the video the camera plugin recorded (videoId names it, savePath
     * is its file, duration in seconds), its title as the text and its labels as topics.
     */
    public static void openPluginVideoPublish(String from, String videoId, String savePath, String thumbPath, int width,
                                              int height, int duration, String title, ArrayList<String> labels,
                                              boolean goFocus, boolean hideUpload) {
        DynamicPublishActivity.launchWithVideo(AppEnvLite.getContext(), videoId, thumbPath, savePath, width, height,
                duration, title, labels, goFocus);
    }
}
