package com.bralefen.audio;

import android.media.MediaPlayer;

import com.bralefen.utils.LivingLog;

/**
 * Plays one local sound file for web pages (the playSound bridge call), looping on request.
 * Only one sound plays at a time; release() stops and frees it.
 */
public class BralefenAudioPlayer {

    private static BralefenAudioPlayer instance;

    private MediaPlayer mediaPlayer;
    private String path;
    private boolean repeat;

    public static synchronized BralefenAudioPlayer getInstance() {
        if (instance == null) instance = new BralefenAudioPlayer();
        return instance;
    }

    /** Stops and frees the sound that is playing, if any. */
    public static synchronized void release() {
        if (instance != null) instance.stop();
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void play() {
        stop();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setLooping(repeat);
            mediaPlayer.setOnCompletionListener(mp -> {
                if (!repeat) stop();
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            LivingLog.error("BralefenAudioPlayer", "play failed: " + path);
            stop();
        }
    }

    private void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
