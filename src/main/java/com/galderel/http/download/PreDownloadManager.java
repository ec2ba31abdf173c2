/*
 * Process-wide entry point for preloading files. It is a lazily created singleton that owns one
 * DownloadManager, initialised with the app cache directory, and it forwards enqueue calls to that
 * manager.
 */
package com.galderel.http.download;

import com.galderel.http.download.listener.OnDownloadProgressListener;
import com.galderel.http.download.listener.OnDownloadingListener;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.FileUtilsLite;

import java.io.File;

public class PreDownloadManager {

    private static PreDownloadManager instance;

    private DownloadManager downloadManager;

    /**
     * synchronized, so concurrent first calls still create a single instance.
     */
    public synchronized static PreDownloadManager getInstance() {
        if (instance == null) {
            instance = new PreDownloadManager();
        }
        return instance;
    }


    private PreDownloadManager() {
        // Runs once per instance, so the manager is initialised before any enqueue call reaches
        // it.
        if(downloadManager==null){
            downloadManager = new DownloadManager();
            DownloadConfiguration.Builder builder = new DownloadConfiguration.Builder(AppEnvLite.getContext());
            builder.setCacheDir(new File(FileUtilsLite.getAppCacheDir()));
            downloadManager.init(builder.build());
        }
    }

    public void enqueueDownload(String url, String child, String name, int delay, int priority, int speed, OnDownloadingListener listener, OnDownloadProgressListener progressListener,String type) {
       // Passes a fixed first argument of 3 and places the file under the child path and name.
       // enqueueDownloadToPath instead takes an explicit directory and a key.
       downloadManager.downloadFile(3, url, child, name, delay, priority, speed, listener, progressListener,type);
    }

    public void enqueueDownloadToPath(String url, String dir, String name, String key, int delay, int priority, int speed, OnDownloadingListener listener, OnDownloadProgressListener progressListener,String type) {
        downloadManager.downloadFileToDir(url, dir, name, key, delay, priority, speed, listener, progressListener,type);
    }

    public DownloadManager getDownloadManager(){
        return downloadManager;
    }

}
