package com.galderel.http.download.listener;

// SKELETON
public class OnDownloadProgressListener {
}
