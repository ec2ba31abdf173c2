/*
 * Maps the publish interface onto the video plugin's activities and one S3 uploader, keyed by each
 * video's file path. Two concurrent maps hold the state. drafts maps each path to its current
 * listener until its upload succeeds; uploading marks paths whose upload is running, so a repeat
 * request for a path only swaps its listener. Uploader callbacks update the maps on their own
 * thread and hand progress, failure and success to the UI thread.
 */
package com.bralefen.router;

import android.app.Activity;
import android.content.Intent;

import com.bralefen.dynamicpublish.PublishInterface;
import com.bralefen.dynamicpublish.VideoControlListener;
import com.bralefen.env.AppEnvLite;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.user.UserUtilsLite;
import com.toffee.activity.ToffeeCameraActivity;
import com.toffee.activity.ToffeeDraftActivity;
import com.toffee.activity.ToffeeLocalVideoEditingActivity;
import com.toffee.activity.ToffeeLocalVideoPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's publish router: opens the video plugin's camera, drafts, editor and preview pages, and
 * uploads recorded videos. A video is named by its file's path; it stays a draft from the start of
 * its upload until the upload succeeds, and its listener (which bindVideoControl can replace) hears
 * the progress, failure or success on the main thread.
 */
public class PublishRouterImpl implements PublishInterface {
    /**
     * ConcurrentHashMap takes no null values, hence NONE in place of a missing listener.
     */
    private final ConcurrentHashMap<String, VideoControlListener> drafts = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Boolean> uploading = new ConcurrentHashMap<>();
    private final UploadS3Manager uploader = new UploadS3Manager();

    @Override
    public void startVideo(String path, String intro, int type, int source, int flag, VideoControlListener actionListener) {
        // intro, type, source and flag are not used; only the path and the listener reach the
        // upload.
        upload(path, actionListener);
    }

    @Override
    public void openPublishPage(Activity activity, boolean show) {
        Intent intent = new Intent(activity, ToffeeCameraActivity.class);
        intent.putExtra("UserId", UserUtilsLite.getUserId());
        intent.putExtra("show_picture", show);
        activity.startActivity(intent);
    }

    @Override
    public void dismissPublishPage(Activity activity) {
        // Only a camera page is closed; any other activity is left open.
        if (activity instanceof ToffeeCameraActivity) {
            activity.finish();
        }
    }

    @Override
    public boolean isRecording() {
        // True while any upload is running, whichever path it belongs to.
        return !uploading.isEmpty();
    }

    @Override
    public boolean hasDraft(String path) {
        return path != null && drafts.containsKey(path);
    }

    @Override
    public boolean bindVideoControl(String path, VideoControlListener actionListener) {
        // replace acts only on a path already in drafts. An unknown path, or one whose upload has
        // succeeded, returns false and nothing is stored; a null listener is stored as NONE.
        if (path == null || drafts.replace(path, actionListener == null ? NONE : actionListener) == null) {
            return false;
        }
        return true;
    }

    @Override
    public void openDraftPage(Activity activity, boolean show) {
        // show is not passed on to the draft page.
        Intent intent = new Intent(activity, ToffeeDraftActivity.class);
        intent.putExtra("UserId", UserUtilsLite.getUserId());
        activity.startActivity(intent);
    }

    @Override
    public boolean publishVideo(String path, String uid, ArrayList<String> tags, VideoControlListener actionListener) {
        return upload(path, actionListener);
    }

    @Override
    public void openSharePage(Activity activity, boolean show) {
        Intent intent = new Intent(activity, ToffeeLocalVideoPreviewActivity.class);
        intent.putExtra("UserId", UserUtilsLite.getUserId());
        activity.startActivity(intent);
    }

    @Override
    public boolean startEditVideo(String videoId, String title, ArrayList<String> tags, String from, boolean goFocus, boolean hideUpload) {
        if (videoId == null) {
            return false;
        }
        // Started from the application context, which has no task of its own, hence
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(AppEnvLite.getContext(), ToffeeLocalVideoEditingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent_video_path", videoId);
        intent.putExtra("title", title);
        intent.putExtra("from", from);
        intent.putExtra("go_focus", goFocus);
        intent.putExtra("hide_upload", hideUpload);
        intent.putExtra("UserId", UserUtilsLite.getUserId());
        // Labels are added only when tags are given.
        if (tags != null) {
            intent.putExtra("labels", tags);
        }
        AppEnvLite.getContext().startActivity(intent);
        return true;
    }

    /** Uploads the video at path unless it is uploading already; false when there is no such file. */
    private boolean upload(final String path, VideoControlListener listener) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        // The listener is stored even when the path is already uploading, so a repeated call
        // rebinds it without starting a second upload.
        drafts.put(path, listener == null ? NONE : listener);
        // putIfAbsent is atomic, so when two callers race on one path only the first starts the
        // upload.
        if (uploading.putIfAbsent(path, true) != null) {
            return true;
        }
        uploader.uploadVideo(new File(path), new UploadS3Manager.UploadS3Listener() {
            @Override
            public void onProgress(final long current, final long total) {
                // Passed as int, total first and then progress; the listener is looked up when the
                // UI thread runs this, so a rebind in between is heard.
                ThreadUtils.runOnUiThread(() -> listenerOf(path).onProgress(path, (int) total, (int) current));
            }

            @Override
            public void onFailed(final int code, final int errno, String msg, String extra) {
                // The draft stays, so hasDraft remains true and a later upload of the same path
                // can start again.
                uploading.remove(path);
                ThreadUtils.runOnUiThread(() -> listenerOf(path).onFailed(path, code, errno));
            }

            @Override
            public void onSuccess(UploadS3Manager.UploadS3Task task) {
                uploading.remove(path);
                // Removed before posting, so hasDraft and bindVideoControl already treat the path
                // as done while the success is still on its way to the listener.
                final VideoControlListener done = drafts.remove(path);
                ThreadUtils.runOnUiThread(() -> (done == null ? NONE : done).onSuccess(path));
            }
        });
        return true;
    }

    private VideoControlListener listenerOf(String path) {
        VideoControlListener listener = drafts.get(path);
        // After success the path has no entry, so any later progress for it reaches NONE.
        return listener == null ? NONE : listener;
    }

    /** Stands for "no listener" in the drafts map, which holds no nulls. */
    private static final VideoControlListener NONE = new VideoControlListener() {
        @Override
        public void onProgress(String videoId, int total, int progress) {
        }

        @Override
        public void onFailed(String videoId, int type, int errorCode) {
        }

        @Override
        public void onSuccess(String videoId) {
        }
    };
}
