/*
 * Plays a local video file into a SurfaceTexture from the base class. init checks the file, stores
 * the loop count and listener, reads the video size from metadata, then requests the texture. The
 * texture's created callback builds a Surface and a MediaPlayer that prepares asynchronously and
 * starts once prepared. The completion callback counts plays and restarts until the count is
 * reached. The error callback and any set-up exception end in notifyState. release clears the
 * listener before tearing down player and Surface, so no report follows.
 */
package com.bribenor;

import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.Surface;

import com.nativecore.utils.LogDebug;

import java.io.File;

/**
 * A source that plays a video file a number of times (0: without end). Its size is the video's,
 * known as soon as init returns; the listener hears the first frame, and the end of the plays or an
 * error (with the number of plays completed).
 */
public class VideoBaseSurface extends SurfaceTextureBaseSurface {
    private static final String TAG = "bribenor.VideoBaseSurface";

    public interface VideoBaseSurfaceListener {
        void onFirstFrame();

        void onVideoStateChanged(VideoBaseSurface surface, int completedCount, int error);
    }

    private MediaPlayer mPlayer;
    private Surface mSurface;
    private int mLoopCount;
    /**
     * Plays finished so far; it is the count reported with every state change.
     */
    private int mCompletedCount;
    private boolean mFirstFrame;
    private VideoBaseSurfaceListener mVideoListener;

    /**
     * -1 when the file is missing.
     */
    public int init(String path, int loopCount, VideoBaseSurfaceListener listener) {
        if (path == null || !new File(path).exists()) {
            LogDebug.e(TAG, "init() error! (no file " + path + ")");
            return -1;
        }
        mLoopCount = loopCount;
        mVideoListener = listener;
        readVideoSize(path);
        return super.init(null, new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
                play(path, surfaceTexture);
            }

            @Override
            public void onSurfaceTextureUpdating(SurfaceTexture surfaceTexture) {
            }

            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                VideoBaseSurfaceListener l = mVideoListener;
                if (!mFirstFrame && l != null) {
                    mFirstFrame = true;
                    l.onFirstFrame();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                stop();
                return true;
            }
        });
    }

    private void readVideoSize(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // Rotated videos swap sides: a 1920x1080 stream tagged 90 degrees gives a 1080x1920
            // surface.
            if (rotation == 90 || rotation == 270) {
                setSurfaceSize(height, width);
            } else {
                setSurfaceSize(width, height);
            }
        } catch (RuntimeException e) {
            // A file the retriever cannot open leaves the surface size unset, while missing
            // metadata instead yields 0 through parse.
            LogDebug.e(TAG, "readVideoSize() error! " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int parse(String value) {
        try {
            // Absent or non-numeric metadata counts as 0, so an unknown rotation keeps width and
            // height as they are.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void play(String path, SurfaceTexture surfaceTexture) {
        try {
            mSurface = new Surface(surfaceTexture);
            mPlayer = new MediaPlayer();
            mPlayer.setSurface(mSurface);
            mPlayer.setDataSource(path);
            mPlayer.setOnCompletionListener(mp -> {
                mCompletedCount++;
                // With loopCount 3, plays 1 and 2 restart from the beginning and the third
                // completion reports error 0 with count 3; a loopCount of 0 or less never stops.
                if (mLoopCount <= 0 || mCompletedCount < mLoopCount) {
                    mp.seekTo(0);
                    mp.start();
                } else {
                    notifyState(0);
                }
            });
            mPlayer.setOnErrorListener((mp, what, extra) -> {
                notifyState(what);
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            mPlayer.setOnPreparedListener(MediaPlayer::start);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            LogDebug.e(TAG, "play() error! " + e);
            notifyState(-1);
        }
    }

    private void notifyState(int error) {
        // The listener is read once into a local, so a release clearing the field between the
        // check and the call cannot lead to a null call.
        VideoBaseSurfaceListener l = mVideoListener;
        if (l != null) {
            l.onVideoStateChanged(this, mCompletedCount, error);
        }
    }

    private void stop() {
        // Nulling each field after release lets stop run again harmlessly, from the destroyed
        // callback and from release.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    @Override
    public void release() {
        mVideoListener = null;
        super.release();
        stop();
    }
}
