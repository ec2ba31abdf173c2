package com.bralefen.ppio;

// SKELETON
public class PreDownloadFileRequest {
}
