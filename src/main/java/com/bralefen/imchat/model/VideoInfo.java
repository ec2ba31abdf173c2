package com.bralefen.imchat.model;

/** The short video a video-gift message was sent on: its kind, the video's id and its cover. */
public class VideoInfo {
    public int type;
    public String relateId;
    public String image;
}
