package com.bralefen.newimchat.repeatgift.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The transparent surface over the private chat that plays repeat gifts: each gift added rises as
 * its icon from the bottom corner of its side (1: the user's own, on the right; else the peer's,
 * on the left) and fades out. start begins a round; the surface runs while icons are in flight.
 */
public class SpiritSurFaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final long FRAME_MS = 33;
    private static final long FLY_MS = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Sprite> sprites = new ArrayList<>();
    private boolean surfaceReady;
    private boolean running;
    private boolean mine;

    private static class Sprite {
        Bitmap icon;
        boolean right;
        long start;
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            drawFrame();
            if (running) {
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public SpiritSurFaceView(Context context) {
        super(context);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
    }

    /** Begins a round of repeat gifts; mine tells whether they are the user's own. */
    public void start(boolean mine) {
        this.mine = mine;
        if (!running) {
            running = true;
            handler.post(frame);
        }
    }

    public boolean isRunning() {
        return running;
    }

    /** One more gift of the round on the given side. */
    public void addGift(int side, Bitmap icon) {
        play(side, icon);
    }

    /** Plays one gift's icon on the given side, starting the surface if it is idle. */
    public void play(int side, Bitmap icon) {
        if (icon == null) {
            return;
        }
        Sprite s = new Sprite();
        s.icon = icon;
        s.right = side == 1;
        s.start = SystemClock.uptimeMillis();
        sprites.add(s);
        start(mine);
    }

    /** Drops every icon and stops the surface. */
    public void clear() {
        sprites.clear();
        running = false;
        handler.removeCallbacks(frame);
        drawFrame();
    }

    private void drawFrame() {
        long now = SystemClock.uptimeMillis();
        for (Iterator<Sprite> it = sprites.iterator(); it.hasNext(); ) {
            if (now - it.next().start >= FLY_MS) {
                it.remove();
            }
        }
        if (sprites.isEmpty()) {
            running = false;
        }
        Canvas canvas = surfaceReady ? getHolder().lockCanvas() : null;
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            for (Sprite s : sprites) {
                float t = (now - s.start) / (float) FLY_MS;
                float x = s.right ? getWidth() - s.icon.getWidth() * 1.5f : s.icon.getWidth() * 0.5f;
                float y = (getHeight() - s.icon.getHeight()) * (1 - t);
                paint.setAlpha((int) (255 * (1 - t)));
                canvas.drawBitmap(s.icon, x, y, paint);
            }
        } finally {
            getHolder().unlockCanvasAndPost(canvas);
        }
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
