/*
 * Checks the request, reports the start, and then runs a PreDownloadFileRequest whose listener
 * does the post-processing. onAsyncResponse checks the MD5 and unzips, storing either an error or
 * a result in fields of that listener object. onResponse then reads those fields to pick between
 * success and failure, so the code relies on onAsyncResponse running first. One shared instance
 * serves every caller, but each download gets its own listener object, so state for one download
 * is not seen by another.
 */
package com.bralefen.download;

import android.text.TextUtils;

import com.bralefen.network.HttpError;
import com.bralefen.network.Request.FileRequestListener;
import com.bralefen.ppio.PreDownloadFileRequest;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.SecurityUtils;

import java.io.File;

/**
 * Downloads files for web pages and effects: the file is checked against its MD5 and unpacked
 * when it is a zip; the listener hears the start, then success or failure (on the main thread).
 */
public class CommonDownloadManager {
    private static final CommonDownloadManager INSTANCE = new CommonDownloadManager();

    public static CommonDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Base class with empty hooks, so callers override only what they need; info holds the request
     * this listener was made for.
     */
    public static class CommonDownloadListener {
        protected final CommonDownloadInfo info;

        public CommonDownloadListener(CommonDownloadInfo info) {
            this.info = info;
        }

        public void onDownloadStart(CommonDownloadInfo info) {
        }

        public void onDownloadSuccess(CommonDownloadInfo info, File result) {
        }

        public void onDownloadFailed(CommonDownloadInfo info, HttpError error) {
        }
    }

    public void download(final CommonDownloadInfo info, final CommonDownloadListener listener) {
        // A missing info, url or path fails at once without a start callback, and info itself may
        // be null in that failure call.
        if (info == null || TextUtils.isEmpty(info.url) || TextUtils.isEmpty(info.filePath)) {
            if (listener != null) {
                listener.onDownloadFailed(info, new HttpError("no url or path"));
            }
            return;
        }
        if (listener != null) {
            listener.onDownloadStart(info);
        }
        PreDownloadFileRequest request = new PreDownloadFileRequest();
        request.setUrl(info.url);
        request.setSavePath(info.filePath);
        request.setListener(new FileRequestListener<File>() {
            // Written by onAsyncResponse and read by onResponse; both stay null if the
            // post-processing never ran.
            private HttpError error;
            private File result;

            @Override
            public void onAsyncResponse(File file) {
                // An empty md5 skips the check. Otherwise the comparison ignores case, so an
                // upper-case expected hash still matches a lower-case computed one; a mismatch
                // deletes the file and records a parse-type error.
                if (!TextUtils.isEmpty(info.md5) && !info.md5.equalsIgnoreCase(SecurityUtils.getFileMd5(file))) {
                    FileUtilsLite.deleteFile(file);
                    error = new HttpError("[md5 failed]").setErrorType(HttpError.TYPE_PARSE);
                    return;
                }
                if (info.shouldUnzip()) {
                    String target = info.unzipTarget();
                    // A missing target or a failed unzip records an error and leaves the
                    // downloaded archive on disk.
                    if (TextUtils.isEmpty(target) || !FileUtilsLite.unzip(file.getAbsolutePath(), target)) {
                        error = new HttpError("[unzip failed]").setErrorType(HttpError.TYPE_PARSE);
                        return;
                    }
                    // Only after a good unzip is the archive deleted, and the result becomes the
                    // unzip target rather than the zip file.
                    FileUtilsLite.deleteFile(file);
                    result = new File(target);
                } else {
                    result = file;
                }
            }

            @Override
            public void onResponse(File file) {
                if (listener == null) {
                    return;
                }
                // A recorded error turns a successful network response into a reported failure.
                if (error != null) {
                    listener.onDownloadFailed(info, error);
                } else {
                    listener.onDownloadSuccess(info, result);
                }
            }

            @Override
            public void onFailure(HttpError e) {
                if (listener != null) {
                    listener.onDownloadFailed(info, e);
                }
            }
        });
        request.start();
    }
}
