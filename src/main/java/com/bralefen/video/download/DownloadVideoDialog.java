/*
 * A dialog whose whole content is one TextView showing download progress. download checks the
 * feed, builds a file name, shows the dialog and enqueues the mp4 with PreDownloadManager. The
 * download's callbacks copy the finished file into the phone's videos through MediaStoreCompat and
 * then call finish, which shows a toast and dismisses. Progress and finish post through one
 * main-looper handler, so the text and the dialog change only on the main thread, whatever thread
 * the callbacks come on.
 */
package com.bralefen.video.download;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.MediaStoreCompat;
import com.bralefen.utils.ToastUtils;
import com.galderel.http.download.FileDownloadTask;
import com.galderel.http.download.PreDownloadManager;
import com.galderel.http.download.PreDownloadPriority;
import com.galderel.http.download.listener.OnDownloadProgressListener;
import com.galderel.http.download.listener.OnDownloadingListener;

import java.io.File;

/**
 * Saves a video feed to the phone's videos: downloads its mp4 into the cache while the dialog shows
 * how far it got, copies it to the videos folder, and closes with a toast either way.
 */
public class DownloadVideoDialog extends Dialog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView progressText;

    public DownloadVideoDialog(Context context) {
        super(context);
        progressText = new TextView(context);
        int padding = DisplayUtils.dip2px(24);
        progressText.setPadding(padding, padding, padding, padding);
        progressText.setGravity(Gravity.CENTER);
        setContentView(progressText);
        // A tap outside does not close the dialog while the download runs.
        setCanceledOnTouchOutside(false);
    }

    public void download(VideoFeed feed) {
        // Without an mp4 url there is nothing to fetch: the failure toast shows and the dialog
        // never opens.
        if (feed == null || TextUtils.isEmpty(feed.mp4)) {
            ToastUtils.showToast(getContext(), "视频下载失败");
            return;
        }
        // The feed's relateid names the file, and the url's hash in hex does when there is none;
        // relateid '123' gives 'video_123.mp4'. The copy reuses this name, so downloading one feed
        // again gives the same file name.
        final String name = "video_" + (TextUtils.isEmpty(feed.relateid) ? Integer.toHexString(feed.mp4.hashCode()) : feed.relateid) + ".mp4";
        File dir = new File(FileUtilsLite.getAppCacheDir(), "video_download");
        progressText.setText("视频下载中 0%");
        show();
        PreDownloadManager.getInstance().enqueueDownloadToPath(feed.mp4, dir.getAbsolutePath(), name, feed.mp4, 0,
                PreDownloadPriority.dyloadDelay, PreDownloadPriority.limitSpeed, new OnDownloadingListener() {
                    @Override
                    public void onDownloadSucceed(FileDownloadTask task, File file) {
                        // The copy runs only when the file exists, and its result is not read:
                        // success below depends on the downloaded file alone.
                        if (file != null && file.exists()) {
                            MediaStoreCompat.INSTANCE.copyFileToDir(file.getAbsolutePath(), MediaStoreCompat.DIR_TYPE.VIDEO, name);
                        }
                        finish(file != null && file.exists());
                    }

                    @Override
                    public void onDownloadFailed(FileDownloadTask task, int code, String message) {
                        finish(false);
                    }
                }, new OnDownloadProgressListener() {
                    @Override
                    public void onProgressUpdate(FileDownloadTask task, long currentBytes, long totalBytes) {
                        // A total of 0 or less skips the update, which also avoids dividing by
                        // zero. Multiplying before dividing keeps the integer percent from
                        // dropping to 0: 3,000,000 of 12,000,000 bytes gives 300,000,000 /
                        // 12,000,000 = 25.
                        if (totalBytes > 0) {
                            final long percent = currentBytes * 100 / totalBytes;
                            // percent is final so that each posted update shows its own value.
                            handler.post(() -> progressText.setText("视频下载中 " + percent + "%"));
                        }
                    }
                }, "video_download");
    }

    private void finish(boolean saved) {
        handler.post(() -> {
            ToastUtils.showToast(getContext(), saved ? "视频已保存到相册" : "视频下载失败");
            // The toast always shows; dismiss runs only while the dialog is still showing.
            if (isShowing()) {
                dismiss();
            }
        });
    }
}
