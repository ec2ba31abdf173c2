package com.bralefen.gifemoji.adapter;

// SKELETON
public class GifEmojiPackageAdapter {
}
