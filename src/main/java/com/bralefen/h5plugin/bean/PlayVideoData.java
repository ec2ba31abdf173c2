package com.bralefen.h5plugin.bean;

/**
 * A web page's playVideo call: the video (id, kind, file or url, md5), what to do with it (videoAction), where to
 * draw it over the room (position in px, zIndex), how often to loop, how to fit it and whether its sound is off.
 */
public class PlayVideoData {
    public int id;
    public String videoType;
    public String filepath;
    public String url;
    public String md5;
    public int videoAction;
    public int width;
    public int height;
    public int left;
    public int top;
    public int zIndex;
    public int loop;
    public int renderMode;
    public boolean disableAudio = true;
}
