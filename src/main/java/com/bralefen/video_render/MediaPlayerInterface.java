/*
 * Wraps one MediaPlayer behind the surface's Player calls. setDataSource prepares asynchronously;
 * a start before preparation only records the wish, and onPrepared starts the player then. Every
 * public method and onPrepared lock the same object, so the caller and the prepared callback see
 * mPrepared and mStartWhenPrepared consistently. After release the player is null, and each call
 * then returns -1 or does nothing.
 */
package com.bralefen.video_render;

import android.media.MediaPlayer;
import android.view.Surface;

import com.bribenor.Video2BaseSurface;

/**
 * The system media player as a render surface's player.
 */
public class MediaPlayerInterface implements Video2BaseSurface.Player {
    private MediaPlayer mPlayer = new MediaPlayer();
    private boolean mPrepared;
    private boolean mStartWhenPrepared;

    /**
     * -1 when the player refuses the URL.
     */
    @Override
    public synchronized int setDataSource(String url) {
        if (mPlayer == null) {
            return -1;
        }
        try {
            mPlayer.setDataSource(url);
            // Set before prepareAsync, so it is in place whenever preparation ends.
            mPlayer.setOnPreparedListener(mp -> onPrepared());
            mPlayer.prepareAsync();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    private synchronized void onPrepared() {
        mPrepared = true;
        if (mStartWhenPrepared && mPlayer != null) {
            mPlayer.start();
        }
    }

    @Override
    public synchronized void setSurface(Surface surface) {
        if (mPlayer != null) {
            mPlayer.setSurface(surface);
        }
    }

    @Override
    public synchronized void setLooping(boolean looping) {
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
        }
    }

    /**
     * Starts now when prepared, else as soon as it is.
     */
    @Override
    public synchronized int start() {
        if (mPlayer == null) {
            return -1;
        }
        if (mPrepared) {
            mPlayer.start();
        } else {
            // Remembered so that onPrepared starts playback once preparation ends.
            mStartWhenPrepared = true;
        }
        return 0;
    }

    @Override
    public synchronized void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
