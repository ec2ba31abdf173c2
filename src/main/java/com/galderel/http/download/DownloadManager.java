/*
 * Turns download requests into FileDownloadTasks on a pool of three threads. The public entry
 * points settle the target directory and file name. enqueue then makes the parent directories,
 * builds the task info and submits the task. Progress views are looked up and dropped by their id
 * in a shared map. init must run before any call that leaves the directory empty, since the
 * configured directory is then read.
 */
package com.galderel.http.download;

import android.text.TextUtils;

import com.galderel.http.download.listener.OnDownloadProgressListener;
import com.galderel.http.download.listener.OnDownloadingListener;
import com.galderel.http.upload.progressaware.ProgressAware;
import com.bralefen.utils.MD5Util;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Queues FileDownloadTasks, the higher priority first, and keeps which task each progress view
 * shows.
 */
public class DownloadManager {
    private static final int MAX_RUNNING = 3;

    private DownloadConfiguration configuration;
    /**
     * Core and maximum size are both 3, so extra tasks wait in the PriorityBlockingQueue, which
     * orders them by the tasks' own comparison. A task handed straight to a new thread while fewer
     * than 3 run skips that ordering.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(MAX_RUNNING, MAX_RUNNING,
            30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
    private final Map<Integer, String> awareTasks = new ConcurrentHashMap<>();

    public DownloadManager() {
        // Idle threads end after 30 seconds, so an unused manager keeps no threads alive.
        executor.allowCoreThreadTimeOut(true);
    }

    public void init(DownloadConfiguration configuration) {
        this.configuration = configuration;
    }

    public void initConfiguration(DownloadConfiguration configuration) {
        init(configuration);
    }

    /**
     * Downloads url into dir/name (the configured directory when dir is empty). key names the
     * task; kind is the queue's kind of download (3 for resources).
     */
    public FileDownloadTask downloadFile(int kind, String key, String url, String dir, int priority,
            int delay, int speedLimit, OnDownloadingListener listener,
            OnDownloadProgressListener progressListener, String type) {
        File outDir = TextUtils.isEmpty(dir) ? configuration.getDownloadDir() : new File(dir);
        return enqueue(key, url, new File(outDir, fileName(key, url)), priority, delay, speedLimit,
                listener, progressListener, type);
    }

    public FileDownloadTask downloadFileToDir(String url, String dir, String name, String key,
            int delay, int priority, int speedLimit, OnDownloadingListener listener,
            OnDownloadProgressListener progressListener, String type) {
        File outDir = TextUtils.isEmpty(dir) ? configuration.getDownloadDir() : new File(dir);
        // An empty name falls back to the MD5Util.md5 result of the key, or of the URL when the
        // key is empty.
        return enqueue(key, url, new File(outDir, TextUtils.isEmpty(name) ? fileName(key, url) : name),
                priority, delay, speedLimit, listener, progressListener, type);
    }

    /** Downloads url into the configured directory, under a name made from key. */
    public FileDownloadTask startDownload(int kind, String url, String key, int priority,
            OnDownloadingListener listener) {
        // Passes no directory, 0 for delay and speed limit, and null for the progress listener and
        // type, so the file lands in the configured directory.
        return downloadFile(kind, key, url, null, priority, 0, 0, listener, null, null);
    }

    private FileDownloadTask enqueue(String key, String url, File outFile, int priority, int delay,
            int speedLimit, OnDownloadingListener listener, OnDownloadProgressListener progressListener,
            String type) {
        File parent = outFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The task is keyed by key, or by url when key is empty, the same rule the file name
        // follows.
        FileDownloadInfo info = new FileDownloadInfo(TextUtils.isEmpty(key) ? url : key, url, outFile,
                type, listener, progressListener);
        FileDownloadTask task = new FileDownloadTask(info, this, null);
        task.setPriority(priority);
        task.setDelay(delay);
        task.setSpeedLimit(speedLimit);
        executor.execute(task);
        return task;
    }

    public String getTaskIdForAware(ProgressAware aware) {
        return aware == null ? null : awareTasks.get(aware.getId());
    }

    public void removeProgressAware(ProgressAware aware) {
        if (aware != null) {
            awareTasks.remove(aware.getId());
        }
    }

    private static String fileName(String key, String url) {
        String name = !TextUtils.isEmpty(key) ? key : url;
        // The name depends only on key or url, so two requests with the same key write to the same
        // file.
        return MD5Util.md5(name);
    }
}
