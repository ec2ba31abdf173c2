package com.galderel.http.download;

// SKELETON
public class DownloadConfiguration {
}
