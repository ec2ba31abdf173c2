/*
 * Collects the values of a video to be published; they are filled in one by one after
 * create(mode). The mode is fixed when the object is made, and every other field keeps its default
 * (0, false or null) until its setter is called. frames starts as an empty list. Only the path,
 * label, cover, width, height and duration have getters.
 */
package com.bralefen.screenrecorder;

import com.bralefen.effvideo.LocalVideoInfo;

import java.util.ArrayList;

/**
 * A video handed on to be published: the recorder's mode, where it was made (source, from, the
 * jump type), the video file, its cover, its size (pixels), its length (seconds), its label, the
 * frames captured as cover candidates and the user it belongs to.
 */
public class BundleData {
    /**
     * Final and set only through create, since the constructor is private.
     */
    private final int mode;
    private int source;
    private int mediaType;
    private String from;
    private String videoPath;
    private String label;
    private String thumbPath;
    /**
     * Starts empty rather than null. setFrames replaces the list with whatever is passed, null
     * included, and does not copy it.
     */
    private ArrayList<LocalVideoInfo> frames = new ArrayList<>();
    private boolean localVideo;
    private int width;
    private int height;
    private int duration;
    private String userId;
    private String userAvatar;
    private int jumpType;

    /**
     * Private, so create(mode) is the only way to get an instance, and every instance has its mode
     * from the start.
     */
    private BundleData(int mode) {
        this.mode = mode;
    }

    public static BundleData create(int mode) {
        return new BundleData(mode);
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setFrames(ArrayList<LocalVideoInfo> frames) {
        this.frames = frames;
    }

    public void setLocalVideo(boolean localVideo) {
        this.localVideo = localVideo;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }
}
