package com.bralefen.main.prepare;

import android.text.TextUtils;

/**
 * The cover of the live being prepared: the picture chosen on the device (sourcePath) and, once it
 * is uploaded (or the last cover is reused), its address on the server (httpUrl).
 */
public class PreparePhotoBean {
    private String sourcePath;
    private String httpUrl;
    private volatile boolean uploading;

    public String getSourcePath() {
        return sourcePath;
    }

    /** A newly chosen picture: the address of the earlier one no longer holds. */
    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
        this.httpUrl = null;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public boolean isUploading() {
        return uploading;
    }

    void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    /** The cover can go with the live: it has its address on the server. */
    public boolean isReady() {
        return !uploading && !TextUtils.isEmpty(httpUrl);
    }
}
