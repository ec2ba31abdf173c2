package com.galderel.http.download.listener;

// SKELETON
public interface OnDownloadingListener {
}
