package com.bralefen.ppio;

// SKELETON
public interface IPPIODownloadStateListener {
}
