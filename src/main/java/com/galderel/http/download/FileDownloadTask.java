/*
 * Runs one queued download. run waits the configured delay, then builds a PreDownloadFileRequest
 * from the FileDownloadInfo's URL and output file plus this task's speed limit and priority, and
 * starts it. Byte progress from the request goes to the progress listener, and success and failure
 * go to the downloading listener. Failures are also reported to WarningReportService.
 * notifyProgress separately pushes percent values to a ProgressAware view that the DownloadManager
 * maps to a task id, and the end of run removes that view from the manager. Tasks compare by
 * priority, highest first.
 */
package com.galderel.http.download;

import android.os.Build;
import android.system.ErrnoException;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galderel.http.download.listener.OnDownloadProgressListener;
import com.galderel.http.download.listener.OnDownloadingListener;
import com.galderel.http.upload.progressaware.ProgressAware;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.Request.FileRequestListener;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.ppio.IPPIODownloadStateListener;
import com.bralefen.ppio.PreDownloadFileRequest;

import java.io.File;

/**
 * @ClassName FileDownloadTask
 * @Description 下载任务
 */

public class FileDownloadTask implements Runnable, Comparable<FileDownloadTask> {
    private long currSize;
    private long totalSize;
    /**
     * Higher values sort earlier (see compareTo), and the value is also passed to the request.
     */
    private int priority = 100;
    /**
     * Milliseconds that run sleeps before building the request; 0 or less skips the sleep.
     */
    private int delay = 0;
    private int speedLimit = 0;
    private volatile FileDownloadInfo fileDownloadInfo;
    private OnDownloadingListener downloadingListener;
    private OnDownloadProgressListener progressListener;
    private DownloadManager downloadManager;
    /**
     * Copied into a local in notifyProgress and run, so the null check, the target check and the
     * later call all act on one reference.
     */
    private volatile ProgressAware progressAware;
    private boolean syncLoading = false;

    public FileDownloadTask(FileDownloadInfo fileDownloadInfo, DownloadManager downloadManager, ProgressAware progressAware) {
        this.fileDownloadInfo = fileDownloadInfo;
        this.downloadingListener = fileDownloadInfo.getDownloadingListener();
        this.progressListener = fileDownloadInfo.getProgressListener();
        this.downloadManager = downloadManager;
        this.progressAware = progressAware;
    }

    /**
     * 判断progressAware是否已回收
     */
    private boolean isAwareCollected(ProgressAware progressAware) {
        if (progressAware.isCollected()) {
            return true;
        }
        return false;
    }

    /**
     * 进度视图对应的 key 和当前的 key 不一致时认为不可用
     * @param progressAware 进度视图
     */
    private boolean isDifferentTarget(ProgressAware progressAware) {
        // The manager records which task id each view currently belongs to. A view rebound to
        // another download, or one with no recorded id, counts as different, because equals
        // against null is false.
        String target = downloadManager.getTaskIdForAware(progressAware);
        return !fileDownloadInfo.getId().equals(target);
    }

    @Override
    public int compareTo(@NonNull FileDownloadTask another) {
        // Sorts by descending priority. With this task at 100 and another at 200 the result is
        // 100, so this task sorts after the other; equal priorities compare as 0.
        return another.priority - this.priority;
    }

    public FileDownloadInfo getDownloadInfo() {
        return this.fileDownloadInfo;
    }

    public int getPriority() {
        return this.priority;
    }

    public boolean isSyncLoading() {
        return syncLoading;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setSpeedLimit(int kb) {
        this.speedLimit = kb;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * 通知进度视图更新进度
     *
     * @param progress 进度
     * */
    public void notifyProgress(int progress) {
        // The update is dropped when there is no view, the view has been collected, or the view
        // now tracks a different task id.
        ProgressAware aware = this.progressAware;
        if (aware != null) {
            if (isAwareCollected(aware)) {
                return;
            }
            if (isDifferentTarget(aware)) {
                return;
            }
            aware.updateProgress(progress);
        }
    }

    public void setTag(String tag){

    }

    @Override
    public void run() {
        try {
            if (delay > 0) {
                // An interrupt during this sleep lands in the catch below and is treated as a
                // failure with code 0, because its cause is not an ErrnoException.
                Thread.sleep(delay);
            }
            FileRequestListener requestListener = new FileRequestListener<File>() {
                @Override
                public void onResponse(File file) {

                }

                @Override
                public void onAsyncResponse(File file) {
                    Log.e("dev-preload", "download onAsyncResponse -" + fileDownloadInfo.getId() + " - " + downloadingListener);
                    if (downloadingListener != null) {
                        downloadingListener.onDownloadSucceed(FileDownloadTask.this, fileDownloadInfo.getOutFile());
                    }
                }

                @Override
                public void onFailure(HttpError error) {
                    Log.e("dev-preload", "download onFailure -" + fileDownloadInfo.getId());
                    if (downloadingListener != null) {
                        downloadingListener.onDownloadFailed(FileDownloadTask.this, 2, error != null ? error.toString() : "");
                    }
                    if (error != null) {
                        WarningReportService.INSTANCE.reportResourceDownloadFailure(fileDownloadInfo.getUrl(), error.getErrorCode(), error.getMessage());
                    }
                }
            };
            PreDownloadFileRequest request = new PreDownloadFileRequest();
            request.setUrl(fileDownloadInfo.getUrl());
            request.setSavePath(fileDownloadInfo.getOutFile().getAbsolutePath());
            request.setSpeedLimit(speedLimit);
            request.setPriority(priority);
            request.setRequestListener(requestListener);
            request.setDownloadStateListener(new IPPIODownloadStateListener() {
                @Override
                public void onTaskCreated(HttpTask task) {

                }

                @Override
                public void onProgress(long recvBytes, long totalBytes, boolean isFromP2P) {
                    if (progressListener != null) {
                        progressListener.onProgressUpdate(FileDownloadTask.this, recvBytes, totalBytes);
                    }
                }

            });
            request.start();
        } catch (Exception e) {
            Log.e("dev-preload", "download exception -" + e.toString() + " - " + fileDownloadInfo.getId());
            // The cause, not the exception itself, is checked for an ErrnoException. Errno 28
            // turns the code into 3, and every other case keeps 0.
            Throwable throwable = e.getCause();
            Log.e("FileDownloadTask", "run exception=" + throwable, e);
            Log.e("FileDownloadTask", "run cause=", throwable);
            if (downloadingListener != null) {
                int error = 0;
                // Guarded so that a failure while inspecting the cause cannot stop
                // onDownloadFailed from being called.
                try {
                    // errno 28 表示设备空间不足
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && throwable != null && throwable instanceof ErrnoException) {
                        ErrnoException mErr = (ErrnoException) throwable;
                        if (mErr.errno == 28) {
                            error = 3;
                        }
                    }
                } catch (Throwable e2) {
                    Log.e("FileDownloadTask", "check=", e2);
                }
                downloadingListener.onDownloadFailed(this, error, e.getMessage());
                // Only code 0 is reported, so out-of-space failures are not. With no downloading
                // listener, neither the callback nor the report happens.
                if (error == 0) {
                    WarningReportService.INSTANCE.reportResourceDownloadFailure(fileDownloadInfo.getUrl(), 0, e.getMessage());
                }
            }
        }
        // Runs after both the success path and the catch path, detaching this task's view from the
        // manager once request.start returns.
        ProgressAware aware = progressAware;
        if (aware != null) {
            downloadManager.removeProgressAware(aware);
        }
    }

    @Override
    public String toString() {
        return "FileDownloadTask{" +
                ", fileDownloadInfo=" + fileDownloadInfo +
                ", downloadingListener=" + downloadingListener +
                ", progressListener=" + progressListener +
                ", progressAware=" + progressAware +
                ", currSize=" + currSize +
                ", totalSize=" + totalSize +
                ", priority=" + priority +
                ", isSyncLoading=" + syncLoading +
                '}';
    }
}
