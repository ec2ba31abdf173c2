package com.bralefen.download;

// SKELETON
public class CommonDownloadManager {
}
