/*
 * Drives a caller-supplied player as a frame source. initWithUrl hands the URL to the player, then
 * asks the base class for a SurfaceTexture and follows its life cycle through a listener. On
 * creation a Surface is made from the texture, given to the player, and playback starts. The first
 * available frame is reported once. On destruction the player is detached and the Surface
 * released.
 */
package com.bribenor;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

/**
 * A source that plays a URL through a player the caller gives (see {@link Player}), a number of
 * times (0: without end).
 */
public class Video2BaseSurface extends SurfaceTextureBaseSurface {

    /**
     * The player a Video2BaseSurface drives.
     */
    public interface Player {
        int setDataSource(String url);

        void setSurface(Surface surface);

        void setLooping(boolean looping);

        int start();

        void release();
    }

    public interface Video2BaseSurfaceListener {
        void onFirstFrame();

        void onError(int error);
    }

    private Surface mSurface;
    private boolean mFirstFrame;

    /**
     * -1 without a URL or a player, or when the player refuses the URL.
     */
    public int initWithUrl(String url, int loopCount, Player player, Video2BaseSurfaceListener listener, Handler handler) {
        if (url == null || url.isEmpty() || player == null) {
            return -1;
        }
        // A refused URL is reported twice, to the listener as error -1 and by the -1 return, and
        // no texture is requested.
        if (player.setDataSource(url) < 0) {
            if (listener != null) {
                listener.onError(-1);
            }
            return -1;
        }
        // Looping is on only for a loopCount of 0 or below.
        player.setLooping(loopCount <= 0);
        return init(handler, new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
                mSurface = new Surface(surfaceTexture);
                player.setSurface(mSurface);
                if (player.start() < 0 && listener != null) {
                    listener.onError(-1);
                }
            }

            @Override
            public void onSurfaceTextureUpdating(SurfaceTexture surfaceTexture) {
            }

            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                if (!mFirstFrame && listener != null) {
                    mFirstFrame = true;
                    listener.onFirstFrame();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // The player lets go of the Surface before it is released, so it never draws into
                // a released one.
                player.setSurface(null);
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }
        });
    }
}
