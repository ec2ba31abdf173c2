package com.bralefen.kmusic.helper;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.bralefen.kmusic.bean.play.KMusicBean;

import java.io.IOException;

/**
 * Plays one local track at a time (a room's background or atmosphere music).
 */
public class KMusicPlayer {
    private MediaPlayer player;
    private KMusicBean current;

    /** Stops what plays and starts the bean's file; a bean without a file is ignored. */
    public void play(KMusicBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.musicLocalPath)) {
            return;
        }
        stop();
        if (player == null) {
            player = new MediaPlayer();
        }
        try {
            player.reset();
            player.setDataSource(bean.musicLocalPath);
            player.prepare();
            player.start();
            current = bean;
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            current = null;
        }
    }

    public void stop() {
        stop(false);
    }

    /** Stops the track; with release the player's resources go too (a new one is made on the next play). */
    public void stop(boolean release) {
        if (player != null) {
            if (current != null) {
                try {
                    player.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            if (release) {
                player.release();
                player = null;
            }
        }
        current = null;
    }
}
