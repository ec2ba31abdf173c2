/*
 * Holds what one download needs: a key, a source address, an output file, a kind used only in log
 * text, and two optional listeners, one for the end result and one for progress. Every value is
 * set once in the constructor, and no setter exists.
 */
package com.galderel.http.download;

import com.galderel.http.download.listener.OnDownloadProgressListener;
import com.galderel.http.download.listener.OnDownloadingListener;

import java.io.File;

/** One file to download: its key, address, target file, listeners and kind (for the logs). */
public class FileDownloadInfo {
    private final String id;
    private final String url;
    private final File outFile;
    private final String type;
    private OnDownloadingListener downloadingListener;
    private OnDownloadProgressListener progressListener;

    public FileDownloadInfo(String id, String url, File outFile, String type,
            OnDownloadingListener downloadingListener, OnDownloadProgressListener progressListener) {
        this.id = id;
        this.url = url;
        this.outFile = outFile;
        this.type = type;
        this.downloadingListener = downloadingListener;
        this.progressListener = progressListener;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public File getOutFile() {
        return outFile;
    }

    /**
     * Returns the same file as getOutFile, so callers may use either.
     */
    public File getFile() {
        return outFile;
    }

    public String getType() {
        return type;
    }

    public OnDownloadingListener getDownloadingListener() {
        return downloadingListener;
    }

    public OnDownloadProgressListener getProgressListener() {
        return progressListener;
    }

    @Override
    public String toString() {
        // The listeners are left out, so the logged text carries only the identifying values.
        return "FileDownloadInfo{id=" + id + ", url=" + url + ", outFile=" + outFile + ", type=" + type + '}';
    }
}
