package com.bralefen.kmusic.bean.play;

/**
 * A track for KMusicPlayer: the local file it plays.
 */
public class KMusicBean {
    public String musicLocalPath;
}
