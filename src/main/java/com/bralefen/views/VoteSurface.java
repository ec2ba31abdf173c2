package com.bralefen.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.engine.glide.BitmapLoadListener;
import com.engine.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The transparent surface over a live that plays the room's own short animations: a sent gift's
 * icon rising from where it was tapped, a full-screen gift (its picture swelling in the middle and
 * fading, type 0) or a red-packet rain (the packet falling across the screen, type 1, which the
 * viewer may tap while it rains). One full-screen animation plays at a time (isPlaying); its end is
 * told to the play callback.
 */
public class VoteSurface extends SurfaceView implements SurfaceHolder.Callback {

    /** Told when a full-screen animation of the given type has finished. */
    public interface playFullParticleAnimCallBack {
        void onFullScreenAnimEnd(int fullScreenType);
    }

    private static final long FRAME_MS = 33;
    private static final long GIFT_FLY_MS = 1000;
    private static final long FULL_SCREEN_MS = 2500;
    private static final long RAIN_MS = 5000;
    private static final int RAIN_DROPS = 12;

    /** A full-screen animation is playing. */
    public volatile boolean isPlaying;
    /** Something (a full-screen animation or a gift's rise) is on the surface. */
    public volatile boolean isShowing;
    /** The red-packet rain is falling. */
    public volatile boolean isRedPacketShowing;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Flight> flights = new ArrayList<>();
    private final Random random = new Random();
    private playFullParticleAnimCallBack playCallback;
    private boolean touchable;
    private boolean landscape;
    private boolean surfaceReady;
    private Bitmap fullBitmap;
    private int fullType;
    private long fullStart;
    private float[] dropX = new float[0];
    private float[] dropDelay = new float[0];

    /** One icon rising from where its gift was tapped. */
    private static class Flight {
        Bitmap icon;
        float x;
        float y;
        long start;
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            drawFrame();
            if (isShowing) {
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public VoteSurface(Context context) {
        this(context, null);
    }

    public VoteSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
    }

    public void setPlayCallback(playFullParticleAnimCallBack callback) {
        playCallback = callback;
    }

    /** Whether the surface takes touches (it does only while packets may be caught). */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchable && super.onTouchEvent(event);
    }

    /** A sent gift's icon rises from the view it was sent from. */
    public void playGiftAnim(String iconUrl, View from) {
        if (from == null) {
            return;
        }
        int[] at = new int[2];
        int[] mine = new int[2];
        from.getLocationOnScreen(at);
        getLocationOnScreen(mine);
        final float x = at[0] - mine[0] + from.getWidth() / 2f;
        final float y = at[1] - mine[1] + from.getHeight() / 2f;
        GlideImageLoader.Companion.getInstance().loadBitmap(getContext(), iconUrl, new BitmapLoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                handler.post(() -> {
                    Flight f = new Flight();
                    f.icon = bitmap;
                    f.x = x;
                    f.y = y;
                    f.start = SystemClock.uptimeMillis();
                    flights.add(f);
                    startFrames();
                });
            }

            @Override
            public void onError() {
            }
        });
    }

    /** A backpack item rises like a sent gift. */
    public void playBackpackAnim(String iconUrl, View from) {
        playGiftAnim(iconUrl, from);
    }

    /**
     * type 0: the picture swells in the middle and fades; type 1: red packets rain. The play
     * callback hears the end.
     */
    public void playFullScreenAnim(Bitmap bitmap, int type) {
        if (bitmap == null) {
            if (playCallback != null) {
                playCallback.onFullScreenAnimEnd(type);
            }
            return;
        }
        fullBitmap = bitmap;
        fullType = type;
        fullStart = SystemClock.uptimeMillis();
        isPlaying = true;
        isRedPacketShowing = type == 1;
        if (type == 1) {
            dropX = new float[RAIN_DROPS];
            dropDelay = new float[RAIN_DROPS];
            for (int i = 0; i < RAIN_DROPS; i++) {
                dropX[i] = random.nextFloat();
                dropDelay[i] = random.nextFloat() * 0.5f;
            }
        }
        startFrames();
    }

    private void startFrames() {
        if (!isShowing) {
            isShowing = true;
            handler.post(frame);
        }
    }

    private void drawFrame() {
        long now = SystemClock.uptimeMillis();
        for (int i = flights.size() - 1; i >= 0; i--) {
            if (now - flights.get(i).start > GIFT_FLY_MS) {
                flights.remove(i);
            }
        }
        if (isPlaying && now - fullStart > (fullType == 1 ? RAIN_MS : FULL_SCREEN_MS)) {
            endFullScreen();
        }
        if (flights.isEmpty() && !isPlaying) {
            isShowing = false;
        }
        Canvas canvas = surfaceReady ? getHolder().lockCanvas() : null;
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            if (isPlaying && fullBitmap != null) {
                float t = (now - fullStart) / (float) (fullType == 1 ? RAIN_MS : FULL_SCREEN_MS);
                if (fullType == 1) {
                    float size = Math.min(w, h) / (landscape ? 8f : 5f);
                    for (int i = 0; i < dropX.length; i++) {
                        float p = (t - dropDelay[i]) / 0.5f;
                        if (p < 0 || p > 1) {
                            continue;
                        }
                        float left = dropX[i] * (w - size);
                        float top = -size + p * (h + size);
                        canvas.drawBitmap(fullBitmap, null, new RectF(left, top, left + size, top + size), paint);
                    }
                } else {
                    float size = Math.min(w, h) * (0.4f + 0.6f * t);
                    paint.setAlpha((int) (255 * (1 - t)));
                    canvas.drawBitmap(fullBitmap, null,
                            new RectF((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2), paint);
                    paint.setAlpha(255);
                }
            }
            for (Flight f : flights) {
                float t = (now - f.start) / (float) GIFT_FLY_MS;
                float size = f.icon.getWidth();
                float y = f.y - t * h / 3;
                paint.setAlpha((int) (255 * (1 - t)));
                canvas.drawBitmap(f.icon, f.x - size / 2, y - size / 2, paint);
                paint.setAlpha(255);
            }
        } finally {
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    private void endFullScreen() {
        int type = fullType;
        isPlaying = false;
        isRedPacketShowing = false;
        fullBitmap = null;
        if (playCallback != null) {
            playCallback.onFullScreenAnimEnd(type);
        }
    }

    /** Stops what plays (a full-screen animation ends as if it had run out) and clears the surface. */
    public void reset() {
        flights.clear();
        if (isPlaying) {
            endFullScreen();
        }
        isShowing = false;
        handler.removeCallbacks(frame);
        drawFrame();
    }

    /** Leaves the room: nothing plays any more and nobody is told. */
    public void release() {
        playCallback = null;
        reset();
    }

    public void destroy() {
        release();
        getHolder().removeCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
