/*
 * Wraps one video-cloud player at a time in a frame layout with a full-size texture view. Setters
 * store the source, mute and looping options in fields. prepare() releases any earlier player,
 * builds a new one with a live or on-demand source, wires its callbacks and prepares it
 * asynchronously. The playing and paused flags are shared by the control methods and the
 * callbacks, and onPrepared starts the player only while playing is still true. The texture
 * callbacks keep the current surface and hand it to whichever player exists. Detaching the view
 * stops and releases everything.
 */
package com.bralefen.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.bralefen.utils.LivingLog;
import com.qihoo.videocloud.IQHVCPlayer;
import com.qihoo.videocloud.QHVCPlayer;
import com.qihoo.videocloud.view.QHVCTextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * A view that plays a video (play(url)) or a live room's stream (setLiveSource then startPlay)
 * with the video-cloud player, in a texture view that fills it. The listener hears the player's
 * states on the main thread.
 */
public class BralefenPlayView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final String TAG = "BralefenPlayView";
    /** The player's source types. */
    private static final int SOURCE_LIVE = 0;
    private static final int SOURCE_VOD = 1;
    /** The player's info code for the first frame shown. */
    private static final int INFO_FIRST_FRAME = 2001;

    public interface OnPlayStateListener {
        default void onPrepared() {}
        default void onPlayStart() {}
        default void onRenderStart() {}
        default void onPlayFirstFrame() {}
        default void onBufferingStart() {}
        default void onBufferingStop() {}
        default void onProgress(int total, int progress) {}
        default void onCompletion() {}
        default void onError(int what, int extra) {}
        default void onVideoSizeChanged(int width, int height) {}
        /** A seek (such as the rewind of a looping play) has ended. */
        default void onSeekComplete() {}
        /** The play has ended (after onCompletion). */
        default void onPlayComplete() {}
    }

    /** Data the live stream carries with its frames. */
    public interface OnSeiListener {
        void onSeiMeta(int type, long pts, byte[] data);
    }

    public interface OnViewStateListener {
        void onViewReset();
    }

    private final QHVCTextureView textureView;
    private QHVCPlayer player;
    /**
     * Held while the texture exists, so a player that finishes preparing after the surface
     * appeared can still be given it.
     */
    private SurfaceTexture surface;
    private OnPlayStateListener playStateListener;
    private OnSeiListener seiListener;
    private OnViewStateListener viewStateListener;
    /**
     * url and sn exclude each other: setLiveSource clears url, and setUrl clears sn.
     */
    private String url;
    private String sn;
    private String usign;
    private boolean mute;
    private boolean looping;
    /**
     * Checked when preparing completes. startPlay sets it before preparing, so the player starts
     * once ready; stopping meanwhile releases that player instead.
     */
    private boolean playing;
    private boolean paused;
    private int renderMode;
    private int playMode;

    public BralefenPlayView(Context context) {
        this(context, null);
    }

    public BralefenPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new QHVCTextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Rounds the view's corners to radius pixels; 0 leaves them square. */
    public void setCornerRadius(final int radius) {
        // The outline is computed from the view's size at each call, so the corners follow later
        // resizes.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(radius > 0);
    }

    public void setOnPlayStateListener(OnPlayStateListener listener) {
        this.playStateListener = listener;
    }

    public void setOnSeiListener(OnSeiListener listener) {
        this.seiListener = listener;
    }

    /** 0 fills the view cropping the video, 1 fits the whole video in. */
    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public void setVideoScaleMode(int mode) {
        setRenderMode(mode);
    }

    /** Told when the player is stopped and the view shows no frame. */
    public void setOnViewStateListener(OnViewStateListener listener) {
        this.viewStateListener = listener;
    }

    public void setPlayMode(int mode) {
        this.playMode = mode;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setMute(boolean mute) {
        // The flag is stored so a player created later by prepare gets it; a current player is
        // updated at once.
        this.mute = mute;
        if (player != null) {
            player.setMute(mute);
        }
    }

    /** The live stream to play: its stream name and the viewer's sign. */
    public void setLiveSource(String sn, String usign) {
        this.sn = sn;
        this.usign = usign;
        this.url = null;
    }

    public void setSource(String sn, String usign) {
        setLiveSource(sn, usign);
    }

    public void setUrl(String url) {
        this.url = url;
        this.sn = null;
    }

    /** Plays a video from its url. */
    public void play(String url) {
        setUrl(url);
        startPlay();
    }

    /** Prepares the player for the source set; start then plays it. */
    public void prepare() {
        // Any earlier player is stopped and released first, which also fires onViewReset, so at
        // most one player exists. With neither source set the method ends here with no player.
        releasePlayer();
        if (url == null && sn == null) {
            return;
        }
        player = new QHVCPlayer(getContext());
        HashMap<String, Object> options = new HashMap<>();
        try {
            // The live source is used when sn is set; otherwise the url is played on demand.
            if (sn != null) {
                player.setDataSource(SOURCE_LIVE, sn, "", usign, options);
            } else {
                player.setDataSource(SOURCE_VOD, url, "", options);
            }
        } catch (Exception e) {
            LivingLog.e(TAG, "bad source", e);
            if (playStateListener != null) {
                // A source the player rejects is reported as onError(-1, 0), and no preparation
                // starts.
                playStateListener.onError(-1, 0);
            }
            return;
        }
        player.setMute(mute);
        // p captures this player. The prepared, info and completion callbacks compare it with the
        // player field and ignore events from a player that has since been replaced or released.
        final QHVCPlayer p = player;
        player.setOnPreparedListener(new IQHVCPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                if (p != player) {
                    return;
                }
                if (playStateListener != null) {
                    playStateListener.onPrepared();
                }
                // A bare prepare() leaves playing as it was, so the player waits for start();
                // startPlay sets playing first, so it starts here.
                if (playing) {
                    p.start();
                    // If the texture is not available yet, onSurfaceTextureAvailable attaches the
                    // surface later.
                    if (surface != null) {
                        p.setSurface("play", surface);
                    }
                    if (playStateListener != null) {
                        playStateListener.onPlayStart();
                    }
                }
            }
        });
        player.setOnInfoListener(new IQHVCPlayer.OnInfoListener() {
            @Override
            public void onInfo(int handle, int what, int extra) {
                // The first-frame info is reported twice, as onRenderStart and then
                // onPlayFirstFrame.
                if (what == INFO_FIRST_FRAME && p == player && playStateListener != null) {
                    playStateListener.onRenderStart();
                    playStateListener.onPlayFirstFrame();
                }
            }
        });
        player.setOnBufferingEventListener(new IQHVCPlayer.OnBufferingEventListener() {
            @Override
            public void onBufferingStart(int handle) {
                if (playStateListener != null) playStateListener.onBufferingStart();
            }

            @Override
            public void onBufferingProgress(int handle, int progress) {
            }

            @Override
            public void onBufferingStop(int handle) {
                if (playStateListener != null) playStateListener.onBufferingStop();
            }
        });
        player.setOnCompletionListener(new IQHVCPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(int handle) {
                // When looping, the end rewinds to 0 and plays again without reporting completion,
                // and playing stays true.
                if (looping && p == player) {
                    p.seekTo(0);
                    if (playStateListener != null) playStateListener.onSeekComplete();
                    p.start();
                    return;
                }
                playing = false;
                if (playStateListener != null) {
                    playStateListener.onCompletion();
                    playStateListener.onPlayComplete();
                }
            }
        });
        player.setOnErrorListener(new IQHVCPlayer.OnErrorListener() {
            @Override
            public boolean onError(int handle, int what, int extra) {
                // playing is cleared so isPlaying reads false after an error; the player itself
                // stays until released.
                playing = false;
                if (playStateListener != null) playStateListener.onError(what, extra);
                return true;
            }
        });
        player.setOnVideoSizeChangedListener(new IQHVCPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int handle, int width, int height) {
                if (playStateListener != null) playStateListener.onVideoSizeChanged(width, height);
            }
        });
        // The method returns before preparation ends; starting happens later in onPrepared.
        player.prepareAsync();
    }

    /** Starts playing the source set (preparing it first). */
    public void startPlay() {
        // playing is set before prepare so that onPrepared starts the player once it is ready.
        playing = true;
        paused = false;
        prepare();
    }

    public void start() {
        // Without a player this prepares the current source and plays it; otherwise the existing
        // player is started directly.
        if (player == null) {
            startPlay();
            return;
        }
        playing = true;
        paused = false;
        player.start();
    }

    /** True when the play was running and is now paused. */
    public boolean pause() {
        if (player != null && playing) {
            // The player is kept rather than released, so resume can start it again.
            player.stop(1);
            paused = true;
            playing = false;
            return true;
        }
        return false;
    }

    /** True when a paused play goes on. */
    public boolean resume() {
        // Only a pause made by pause() can be resumed: stopPlay clears paused, and this then
        // returns false.
        if (player != null && paused) {
            paused = false;
            playing = true;
            player.start();
            return true;
        }
        return false;
    }

    public void stopPlay() {
        playing = false;
        paused = false;
        releasePlayer();
    }

    public void stop() {
        stopPlay();
    }

    public void release() {
        stopPlay();
        // The play-state and SEI listeners are dropped after stopping. The view-state listener is
        // kept, so it still hears the onViewReset from this stop.
        playStateListener = null;
        seiListener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPaused() {
        return paused;
    }

    private void releasePlayer() {
        // The field is cleared before stopping, so callbacks that compare their player with it
        // already treat the old one as replaced.
        QHVCPlayer p = player;
        player = null;
        if (p != null) {
            p.stop(0);
            p.release();
        }
        // onViewReset fires on every call, even when no player existed, including at the start of
        // each prepare.
        if (viewStateListener != null) {
            viewStateListener.onViewReset();
        }
    }

    /**
     * Saves the frame at timeMs of a video file as a JPEG (scaled to width x height when both are
     * above 0); false when the frame cannot be read.
     */
    public static boolean saveVideoFrame(String videoPath, String outPath, int width, int height, int timeMs) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(videoPath);
            // timeMs is turned into microseconds, the unit getFrameAtTime takes, so 1500 ms
            // becomes 1,500,000. OPTION_CLOSEST_SYNC picks the nearest sync frame, which may not
            // sit exactly at that time.
            Bitmap frame = r.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return false;
            }
            // Scaling needs both sizes above 0; for example 0 x 720 keeps the frame's own size.
            if (width > 0 && height > 0) {
                frame = Bitmap.createScaledBitmap(frame, width, height, true);
            }
            File out = new File(outPath);
            // Missing parent folders are created before writing.
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            try (FileOutputStream os = new FileOutputStream(out)) {
                // The result is compress's own success flag, at JPEG quality 90.
                return frame.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
        } catch (Exception e) {
            // Any exception, such as an unreadable video or an unwritable path, gives false.
            return false;
        } finally {
            // The retriever is released on every path, and a failure there is swallowed so it
            // cannot change the result.
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    // ---- the texture view's surface

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        // The surface is kept for a player prepared later; a player that already exists gets it at
        // once.
        surface = st;
        if (player != null) {
            player.setSurface("available", st);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        // The surface is dropped and the player detached from it. Returning true lets the texture
        // view release the SurfaceTexture itself.
        surface = null;
        if (player != null) {
            player.setSurface("destroyed", null);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window stops and releases the player, so a view that is attached again needs
        // startPlay to play.
        stopPlay();
    }
}
