package com.bralefen.info;

// SKELETON
public interface H5PlayVideoInfo {
}
