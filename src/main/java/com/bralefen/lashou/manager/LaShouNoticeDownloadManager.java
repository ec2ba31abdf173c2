/*
 * Downloads a notice PNG for a DownLoadNoticeBean through the shared PreDownloadManager queue and
 * reports the result to the OnDownloadPngListener given for that call. The target file is the
 * download directory plus the bean id plus ".png". Any file already at that path is deleted before
 * the download is queued, so each call fetches the image again. When fromNext is true, the
 * LoadNextListener stored on the single shared instance is told to move on after the outcome,
 * which lets callers chain downloads one after another.
 */
package com.bralefen.lashou.manager;

import com.engine.logfile.LogManagerLite;
import com.galderel.http.download.FileDownloadTask;
import com.galderel.http.download.PreDownloadManager;
import com.galderel.http.download.PreDownloadPriority;
import com.galderel.http.download.listener.OnDownloadingListener;
import com.bralefen.lashou.preload.LoadNextListener;
import com.bralefen.lashou.warmup.DownLoadNoticeBean;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;

import java.io.File;

/**
 * 商店下载预览管理
 */

public class LaShouNoticeDownloadManager {

    private static LaShouNoticeDownloadManager instance;

    private LaShouNoticeDownloadManager() {
    }

    private void deletePng(String fileName) {
        FileUtilsLite.deleteFile(getPngPath(fileName));
    }

    /**
     * Builds the path by plain concatenation. For example, id "42" gives getDownloadDir() +
     * "42.png", so the directory string needs its trailing separator for the file to land inside
     * it.
     */
    private String getPngPath(String pngName) {
        return FileUtilsLite.getDownloadDir() + pngName + ".png";
    }

    /**
     * Creates the instance lazily on first use, repeating the null check inside the class lock
     * before constructing it.
     */
    public final static LaShouNoticeDownloadManager getInstance() {
        if (instance == null) {
            synchronized (LaShouNoticeDownloadManager.class) {
                if (instance == null)
                    instance = new LaShouNoticeDownloadManager();
            }
        }
        return instance;
    }

    private boolean isPngExists(String fileName) {
        return FileUtilsLite.isFileExists(getPngPath(fileName));
    }

    public void downloadPng(final DownLoadNoticeBean bean, final OnDownloadPngListener listener, final boolean fromNext) {
        // A null bean still reports failure, passing null to the listener, and still advances the
        // chain, so a caller that waits on loadNext is not left waiting.
        if (bean == null) {
            if (listener != null) {
                listener.onPngFailed(bean);
            }
            if (fromNext && loadNextListener != null) {
                loadNextListener.loadNext();
            }
            return;
        }

        // The bean id is both the queue key and the file name, so two beans with the same id share
        // one PNG path.
        final String key = bean.id;
        // 缓存存在则先删除，重新下载
        if (isPngExists(key)) {
            deletePng(key);
        }

        final String pngPath = getPngPath(key);
        LivingLog.log("dev", pngPath);
        // The callbacks read loadNextListener when they fire, not when the download is queued, so
        // a later setLoadNextListener call affects downloads that are already queued.
        final OnDownloadingListener downloadingListener = new OnDownloadingListener() {
            @Override
            public void onDownloadFailed(FileDownloadTask task, int downCode, String errorString) {
                // The target PNG is removed first. If the task's own file still exists, its path
                // is reported through onPngDownloaded rather than as a failure.
                FileUtilsLite.deleteFile(pngPath);
                String pngFilePath = task.getDownloadInfo().getFile().getAbsolutePath();
                if (FileUtilsLite.isFileExists(pngFilePath)) {
                    if (listener != null) {
                        listener.onPngDownloaded(bean, pngFilePath);
                    }
                } else {
                    if (listener != null) {
                        listener.onPngFailed(bean);
                    }
                    LogManagerLite.getInstance().d("lashou, notice download failed! url:" + bean.url +
                            ", id:" + bean.id + ", type:" + downCode);
                }
                if (fromNext && loadNextListener != null) {
                    loadNextListener.loadNext();
                }
            }

            @Override
            public void onDownloadSucceed(FileDownloadTask task, File downloadFile) {
                LogManagerLite.getInstance().d("lashou,notice download onResponse");
                // If the downloaded file is null or missing, nothing is reported and loadNext is
                // not called for this download.
                if (downloadFile != null && downloadFile.exists()) {
                    File renameFile = new File(pngPath);
                    // Moves the finished file onto the id-based path from getPngPath. If the
                    // rename returns false, the listener gets onPngFailed, but the chain still
                    // advances.
                    boolean isRenamed = downloadFile.renameTo(renameFile);
                    if (isRenamed) {
                        if (listener != null) {
                            listener.onPngDownloaded(bean, renameFile.getAbsolutePath());
                        }
                    } else if (listener != null) {
                        listener.onPngFailed(bean);
                    }
                    if (fromNext && loadNextListener != null) {
                        loadNextListener.loadNext();
                    }
                    LogManagerLite.getInstance().d("lashou,notice download success");
                }
            }
        };
        // Queues the download under the bean id with the "lashou_notice" tag. The result arrives
        // later through downloadingListener, so this method returns before any listener is called.
        PreDownloadManager.getInstance().enqueueDownload(key, bean.url, FileUtilsLite.getDownloadDir(), 70,
                PreDownloadPriority.zhuangbeiPngDelay, PreDownloadPriority.limitSpeed,
                downloadingListener, null, "lashou_notice");

        LogManagerLite.getInstance().d("lashou,notice download start");
    }

    /**
     * Receives the outcome of one downloadPng call. Either method may receive a null bean when
     * downloadPng was given null.
     */
    public interface OnDownloadPngListener {

        void onPngDownloaded(DownLoadNoticeBean bean, String path);

        void onPngFailed(DownLoadNoticeBean bean);
    }

    /**
     * Shared by every downloadPng call on the singleton, and consulted only when fromNext is true.
     */
    private LoadNextListener loadNextListener;

    public void setLoadNextListener(LoadNextListener loadNextListener) {
        this.loadNextListener = loadNextListener;
    }
}
