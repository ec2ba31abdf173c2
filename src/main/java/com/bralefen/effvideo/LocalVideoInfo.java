package com.bralefen.effvideo;

/**
 * A frame of a local video: its time in the video (ms), its kind (1: a frame the camera captured
 * as a cover candidate) and the picture saved for it.
 */
public class LocalVideoInfo {
    public long time;
    public int type;
    public String path;
}
