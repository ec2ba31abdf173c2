package com.bralefen.h5video;

// SKELETON
public interface IH5PlayVideoListener {
}
