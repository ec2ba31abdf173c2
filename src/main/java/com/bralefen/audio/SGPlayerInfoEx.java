package com.bralefen.audio;

/**
 * One video a renderer is playing, as getPlayingVideos lists it. Every renderer returns no list and no caller
 * reads an element, so the class has no members: it is the list's element type alone.
 */
public class SGPlayerInfoEx {
}
