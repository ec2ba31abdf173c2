package com.bralefen.embroidered.views;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.bralefen.utils.LivingLog;

import java.io.File;

/**
 * Plays a gift's video effect (a local file or a URL) over the room, sized to the view's width at
 * the video's aspect ratio, once or looping (loop 0), and tells its listener of the first frame,
 * the end, an error, or a local file that is not there.
 */
public class VideoGiftPlayView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final String TAG = "VideoGiftPlayView";

    public interface IVideoGiftStateListener {
        /** The local file to play is not there (its path). */
        void onFileNotExist(String path);

        void onFirstFrame();

        void onComplete();

        void onError();
    }

    private final TextureView textureView;
    private Surface surface;
    private MediaPlayer player;
    private IVideoGiftStateListener stateListener;
    private String pendingSource;
    private int pendingLoop;
    private int videoType;

    public VideoGiftPlayView(Context context) {
        this(context, null);
    }

    public VideoGiftPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setOpaque(false);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** onTop: the effect shows over the views drawn after it. */
    public void init(boolean onTop) {
        if (onTop) {
            bringToFront();
        }
    }

    /** The kind of effect this view plays (4: a repeated-gift effect); kept for the log. */
    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setStateListener(IVideoGiftStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * Plays source (a path or an http(s) URL); md5 names the downloaded file and may be empty;
     * loop 0 repeats until stopped, any other count plays once; width and height are the video's.
     */
    public void play(String source, String md5, int loop, int width, int height) {
        stop();
        if (TextUtils.isEmpty(source)) {
            if (stateListener != null) {
                stateListener.onError();
            }
            return;
        }
        boolean remote = source.startsWith("http://") || source.startsWith("https://");
        if (!remote && !new File(source).exists()) {
            LivingLog.e(TAG, "no file " + source + " (type " + videoType + ")");
            if (stateListener != null) {
                stateListener.onFileNotExist(source);
            }
            return;
        }
        fitVideo(width, height);
        setVisibility(VISIBLE);
        pendingSource = source;
        pendingLoop = loop;
        if (surface != null) {
            start();
        }
    }

    public void playRepeatEffect(String source, String md5, int loop, int width, int height) {
        play(source, md5, loop, width, height);
    }

    /** Stops what plays (the listener hears nothing more of it). */
    public void stop() {
        pendingSource = null;
        if (player != null) {
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.release();
            player = null;
        }
    }

    private void fitVideo(int width, int height) {
        LayoutParams lp = (LayoutParams) textureView.getLayoutParams();
        int viewWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        lp.height = width > 0 && height > 0 ? viewWidth * height / width : LayoutParams.WRAP_CONTENT;
        textureView.setLayoutParams(lp);
    }

    private void start() {
        String source = pendingSource;
        pendingSource = null;
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setDataSource(source);
            mp.setSurface(surface);
            mp.setLooping(pendingLoop == 0);
            mp.setOnInfoListener((p, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && stateListener != null) {
                    stateListener.onFirstFrame();
                }
                return false;
            });
            mp.setOnCompletionListener(p -> {
                stop();
                if (stateListener != null) {
                    stateListener.onComplete();
                }
            });
            mp.setOnErrorListener((p, what, extra) -> {
                stop();
                if (stateListener != null) {
                    stateListener.onError();
                }
                return true;
            });
            mp.setOnPreparedListener(MediaPlayer::start);
            mp.prepareAsync();
        } catch (Exception e) {
            LivingLog.e(TAG, "cannot play " + source + ": " + e);
            stop();
            if (stateListener != null) {
                stateListener.onError();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (pendingSource != null) {
            start();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        stop();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
