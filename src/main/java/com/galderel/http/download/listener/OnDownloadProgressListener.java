/*
 * Reports a task's download progress as bytes received so far against the total.
 */
package com.galderel.http.download.listener;

import com.galderel.http.download.FileDownloadTask;

public interface OnDownloadProgressListener {
    void onProgressUpdate(FileDownloadTask task, long currentBytes, long totalBytes);
}
