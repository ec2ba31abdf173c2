package com.bralefen.embroidered.views;

// SKELETON
public class VideoGiftPlayView {
}
