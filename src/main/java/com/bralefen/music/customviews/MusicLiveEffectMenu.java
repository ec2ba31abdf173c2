package com.bralefen.music.customviews;

// SKELETON
public class MusicLiveEffectMenu {
}
