package com.galderel.http.download.listener;

import com.galderel.http.download.FileDownloadTask;

import java.io.File;

/**
 * The end of a download task: the file, or a failure code (0 generic, 2 the request failed, 3 no
 * space left on the device) with its message.
 */
public interface OnDownloadingListener {
    void onDownloadSucceed(FileDownloadTask task, File file);

    void onDownloadFailed(FileDownloadTask task, int code, String message);
}
