/*
 * Holds the cache and download directories chosen through a Builder. The private constructor
 * resolves the fallbacks once, so the getters only read final fields.
 */
package com.galderel.http.download;

import android.content.Context;

import java.io.File;

/**
 * Where a DownloadManager puts files that are given no directory: the download directory, else
 * the cache directory, else the app's cache.
 */
public class DownloadConfiguration {
    private final File cacheDir;
    private final File downloadDir;

    private DownloadConfiguration(Builder builder) {
        File cache = builder.cacheDir;
        // Without a cache directory and a context, the cache stays null, and so does the download
        // directory if none was set.
        if (cache == null && builder.context != null) {
            cache = builder.context.getCacheDir();
        }
        this.cacheDir = cache;
        // Setting only the cache directory to /x makes both getters return /x.
        this.downloadDir = builder.downloadDir != null ? builder.downloadDir : cache;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public File getDownloadDir() {
        return downloadDir;
    }

    public static class Builder {
        private final Context context;
        private File cacheDir;
        private File downloadDir;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setDownloadDir(File downloadDir) {
            this.downloadDir = downloadDir;
            return this;
        }

        public DownloadConfiguration build() {
            return new DownloadConfiguration(this);
        }
    }
}
