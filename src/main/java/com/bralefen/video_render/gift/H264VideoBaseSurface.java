/*
 * Plays a video with Android's MediaPlayer into the SurfaceTexture of a render surface. initVideo
 * stores the repeat count and registers a texture listener; when the texture is created, play
 * builds the player and prepares it asynchronously, and when the texture is destroyed, the player
 * is stopped. Completion either restarts the player or reports the end. Pause, resume and looping
 * change the shared state (mPaused, mPrepared, mRepeat, mPlayed) that the player callbacks read.
 */
package com.bralefen.video_render.gift;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Surface;

import com.bralefen.info.H5PlayVideoInfo;
import com.bribenor.SurfaceTextureBaseSurface;

/**
 * A video (a file or an http URL) played by the system player into a render surface, a number of
 * times (0: without end); its state listener hears the end of the plays or an error.
 */
public class H264VideoBaseSurface extends SurfaceTextureBaseSurface implements IH5PlayContorlInterface {
    private final Context mContext;
    private final Handler mHandler;
    private MediaPlayer mPlayer;
    private Surface mSurface;
    private IH5PlayStateListener mListener;
    private H5PlayVideoInfo mInfo;
    /**
     * mRepeat is the number of plays wanted (0 without end), and mPlayed counts the completed
     * ones.
     */
    private int mRepeat;
    private int mPlayed;
    private boolean mPaused;
    private boolean mPrepared;

    public H264VideoBaseSurface(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public void setListener(IH5PlayStateListener listener) {
        mListener = listener;
    }

    public void setPlayStateListener(IH5PlayStateListener listener) {
        mListener = listener;
    }

    public void setPlayVideoInfo(H5PlayVideoInfo info) {
        mInfo = info;
    }

    public int setDataSource(String path, int repeat, boolean isHttpUrl) {
        return initVideo(path, repeat, isHttpUrl);
    }

    /**
     * -1 without a source; the player starts once the surface has its texture.
     */
    public int initVideo(String url, int repeat, boolean isHttpUrl) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        // Set before init, so the completion listener reads this count.
        mRepeat = repeat;
        return init(mHandler, new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
                // The player is created only once the surface has its texture.
                play(url, surfaceTexture);
            }

            @Override
            public void onSurfaceTextureUpdating(SurfaceTexture surfaceTexture) {
            }

            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                stopPlayer();
                return true;
            }
        });
    }

    private synchronized void play(String url, SurfaceTexture surfaceTexture) {
        try {
            // Reset so resume does not start a player that is not yet prepared.
            mPrepared = false;
            mSurface = new Surface(surfaceTexture);
            mPlayer = new MediaPlayer();
            mPlayer.setSurface(mSurface);
            mPlayer.setDataSource(url);
            mPlayer.setOnPreparedListener(mp -> {
                // Sizes the render surface to the video's own size.
                setSurfaceSize(mp.getVideoWidth(), mp.getVideoHeight());
                mPrepared = true;
                // A pause that came before preparing finished holds off the start until resume.
                if (!mPaused) {
                    mp.start();
                }
            });
            mPlayer.setOnCompletionListener(mp -> {
                mPlayed++;
                // With repeat 3, the first two completions restart from 0 and the third reports
                // completion; with repeat 0, it never completes.
                if (mRepeat <= 0 || mPlayed < mRepeat) {
                    mp.seekTo(0);
                    mp.start();
                } else if (mListener != null) {
                    mListener.onPlayComplete(mInfo);
                }
            });
            mPlayer.setOnErrorListener((mp, what, extra) -> {
                if (mListener != null) {
                    mListener.onPlayError(mInfo, what);
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            });
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure while setting up is reported with code -1.
            if (mListener != null) {
                mListener.onPlayError(mInfo, -1);
            }
        }
    }

    private synchronized void stopPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    /**
     * 0 silent to 100.
     */
    public synchronized void setVolume(int volume) {
        if (mPlayer != null) {
            // The value is clamped and scaled, so 150 gives 1.0 and 50 gives 0.5, applied to both
            // channels.
            float v = Math.max(0, Math.min(100, volume)) / 100f;
            mPlayer.setVolume(v, v);
        }
    }

    @Override
    public synchronized void setLooping(boolean looping) {
        // Turning looping off ends after the current play: with 2 plays done, the repeat becomes
        // 3, so the next completion reports the end.
        mRepeat = looping ? 0 : Math.max(1, mPlayed + 1);
    }

    @Override
    public boolean isControlling(H5PlayVideoInfo info) {
        // Matches the same object only, not an equal one.
        return info != null && info == mInfo;
    }

    @Override
    public synchronized void pause() {
        mPaused = true;
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public synchronized void resume() {
        mPaused = false;
        // Before the player is prepared, only the flag is cleared, and onPrepared starts the
        // player then.
        if (mPlayer != null && mPrepared) {
            mPlayer.start();
        }
    }

    @Override
    public void release() {
        super.release();
        stopPlayer();
    }
}
