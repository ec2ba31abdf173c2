package com.bralefen.audio;

/** One video a renderer is playing, as getPlayingVideos lists it. */
public class SGPlayerInfoEx {
}
