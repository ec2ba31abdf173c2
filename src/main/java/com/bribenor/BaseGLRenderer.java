package com.bribenor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.interf.video_cap_interf;
import com.nativecore.utils.LogDebug;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The render library's renderer: one GL work thread on which every event runs in order, the
 * screen surfaces (a view's Surface, SurfaceHolder or SurfaceTexture), the live and local encode
 * surfaces, and the renders that draw sources into them. A frame of a screen is drawn by its
 * renders, lowest first, each source bringing itself up to date first.
 * <p>
 * The device's video encoder is not rebuilt here: an open live encode keeps its size and callback and
 * produces no stream; an open local encode (a recording) draws the local surface at its frame rate and
 * encodes each frame as a JPEG picture, handed to its callback, and reports its end through the
 * callback's onEof when it is asked to close.
 */
public class BaseGLRenderer {
    private static final String TAG = "bribenor.BaseGLRenderer";
    public static final int DEFAULT_FRAME_RATE = 15;
    public static final int MAX_FRAME_RATE = 60;

    public interface ScreenSurfaceListener {
        void onScreenSurfaceCreated();

        void onScreenSurfaceChanged(int width, int height);

        void onScreenSurfaceDrawnFirst();
    }

    public interface CaptureListener {
        /**
         * Answers whether the listener keeps the bitmap (true) or it may be recycled (false).
         */
        boolean onCaptured(Bitmap bitmap);

        void onError(int type);
    }

    /**
     * Makes the EGL manager of the work thread from the context to share and flags.
     */
    public interface EGLManagerFactory {
        Object create(Object shareContext, int flags);
    }

    /**
     * A screen surface: where a view shows the renderer's output.
     */
    private static class Screen {
        final BaseSurface surface = new BaseSurface();
        final ScreenSurfaceListener listener;
        int frameRate;
        Object window;
        boolean drawnFirst;

        Screen(int frameRate, ScreenSurfaceListener listener) {
            this.frameRate = frameRate;
            this.listener = listener;
        }
    }

    /**
     * An open encode of the live or local surface.
     */
    private static class Encode {
        final video_cap_interf callback;
        final int width;
        final int height;
        int frameRate;
        boolean paused;

        Encode(video_cap_interf callback, int width, int height) {
            this.callback = callback;
            this.width = width;
            this.height = height;
        }
    }

    private BaseGLThread mThread;
    private Handler mHandler;
    private Object mEGLManager;
    private boolean mTimerDraw;
    private long mTimerBase = SystemClock.elapsedRealtime();
    private final List<Screen> mScreens = new ArrayList<>();
    private final BaseSurface mLiveBaseSurface = new BaseSurface();
    private final BaseSurface mLocalBaseSurface = new BaseSurface();
    private SurfaceTexture mLiveSurfaceTexture;
    private int mLiveDegree;
    private int mLiveBitrate;
    private Encode mLiveEncode;
    private Encode mLocalEncode;
    private final Object mLocalEncodeLock = new Object();

    /**
     * Frame rates at or below 0 mean the default; above the maximum they are capped.
     */
    public static int getFrameRate(int frameRate) {
        if (frameRate <= 0) {
            return DEFAULT_FRAME_RATE;
        }
        return Math.min(frameRate, MAX_FRAME_RATE);
    }

    public int init(boolean ownThread, BaseGLThread.BaseGLThreadListener listener, EGLManagerFactory factory) {
        return init(ownThread, listener, factory, false);
    }

    /**
     * Starts the work thread. 1 when already started.
     */
    public synchronized int init(boolean ownThread, BaseGLThread.BaseGLThreadListener listener,
                                 EGLManagerFactory factory, boolean timerDraw) {
        if (mThread != null) {
            return 1;
        }
        mTimerDraw = timerDraw;
        mThread = new BaseGLThread("BaseGLRenderer-" + hashCode(), listener);
        mThread.start();
        mHandler = mThread.getHandler();
        if (factory != null) {
            Object shareContext = getEGLContext();
            syncQueueEvent(() -> mEGLManager = factory.create(shareContext, 0));
        }
        return 0;
    }

    public void release() {
        BaseGLThread thread;
        synchronized (this) {
            thread = mThread;
            if (thread == null) {
                return;
            }
        }
        syncQueueEvent(() -> {
            for (Screen screen : new ArrayList<>(mScreens)) {
                releaseScreen(screen);
            }
            mLiveBaseSurface.release();
            mLocalBaseSurface.release();
            mEGLManager = null;
        });
        synchronized (this) {
            mThread = null;
            mHandler = null;
        }
        thread.quitSafely();
    }

    public synchronized Thread getWorkThread() {
        return mThread;
    }

    public Object getEGLManager() {
        return mEGLManager;
    }

    /**
     * The EGL context current on the calling thread, or null when there is none.
     */
    public Object getEGLContext() {
        android.opengl.EGLContext context = EGL14.eglGetCurrentContext();
        return context == null || context.equals(EGL14.EGL_NO_CONTEXT) ? null : context;
    }

    private synchronized Handler handler() {
        return mHandler;
    }

    private boolean onWorkThread() {
        return Thread.currentThread() == getWorkThread();
    }

    public void queueEvent(Runnable event) {
        Handler handler = handler();
        if (handler == null) {
            LogDebug.e(TAG, "queueEvent() error! (renderer not initialized)");
            return;
        }
        handler.post(event);
    }

    /**
     * Runs event on the work thread and waits until it has run; inline when already there.
     */
    public void syncQueueEvent(Runnable event) {
        SyncQueueEvent(0, event);
    }

    /**
     * Like {@link #syncQueueEvent}, waiting at most timeoutMs (0: until it has run).
     */
    public void SyncQueueEvent(int timeoutMs, Runnable event) {
        if (onWorkThread()) {
            event.run();
            return;
        }
        Handler handler = handler();
        if (handler == null) {
            LogDebug.e(TAG, "syncQueueEvent() error! (renderer not initialized)");
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        handler.post(() -> {
            try {
                event.run();
            } finally {
                done.countDown();
            }
        });
        try {
            if (timeoutMs > 0) {
                done.await(timeoutMs, TimeUnit.MILLISECONDS);
            } else {
                done.await();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Queues event under the id what; a pending event of the same id (other than -1) is dropped, so
     * only the latest one runs.
     */
    public void runOnGLThread(Runnable event, int what) {
        Handler handler = handler();
        if (handler == null) {
            return;
        }
        if (what != -1) {
            handler.removeMessages(what);
        }
        Message message = Message.obtain(handler, event);
        message.what = what;
        handler.sendMessage(message);
    }

    /**
     * Runs a Runnable request on the work thread and waits for it: 0, or -1 for any other request.
     */
    public int runOnGLThreadSynchronously(Object request) {
        if (!(request instanceof Runnable) || handler() == null) {
            return -1;
        }
        syncQueueEvent((Runnable) request);
        return 0;
    }

    /**
     * Restarts the clock that stamps timer-drawn frames.
     */
    public void resetTimer() {
        mTimerBase = SystemClock.elapsedRealtime();
    }

    // SCREENS

    public Object newScreenSurface(int frameRate, ScreenSurfaceListener listener) {
        return newScreenSurface(frameRate, listener, mTimerDraw);
    }

    public Object newScreenSurface(int frameRate, ScreenSurfaceListener listener, boolean timerDraw) {
        Screen screen = new Screen(getFrameRate(frameRate), listener);
        synchronized (mScreens) {
            mScreens.add(screen);
        }
        return screen;
    }

    public BaseSurface getScreenBaseSurface(Object screen) {
        return screen instanceof Screen ? ((Screen) screen).surface : null;
    }

    /**
     * Gives the screen its window (Surface, SurfaceHolder or SurfaceTexture); null takes it away.
     */
    public void setScreenSurface(Object screen, Object window) {
        if (!(screen instanceof Screen)) {
            return;
        }
        Screen s = (Screen) screen;
        s.window = window;
        s.drawnFirst = false;
        if (window != null && s.listener != null) {
            s.listener.onScreenSurfaceCreated();
        }
    }

    public void setScreenSurfaceSize(Object screen, int width, int height) {
        if (!(screen instanceof Screen)) {
            return;
        }
        Screen s = (Screen) screen;
        if (s.surface.setSurfaceSize(width, height) == 0 && s.listener != null) {
            s.listener.onScreenSurfaceChanged(width, height);
        }
    }

    public void setScreenSurfaceFrameRate(Object screen, int frameRate) {
        if (screen instanceof Screen) {
            ((Screen) screen).frameRate = getFrameRate(frameRate);
        }
    }

    public void releaseScreenSurface(Object screen) {
        if (screen instanceof Screen) {
            releaseScreen((Screen) screen);
        }
    }

    private void releaseScreen(Screen screen) {
        synchronized (mScreens) {
            mScreens.remove(screen);
        }
        screen.window = null;
        screen.surface.release();
    }

    public void drawScreenBaseSurface(Object screen) {
        drawScreenBaseSurface(screen, (SystemClock.elapsedRealtime() - mTimerBase) * 1000);
    }

    /**
     * Draws one frame of the screen at timestamp (microseconds). A screen without a window draws
     * nothing.
     */
    public void drawScreenBaseSurface(Object screen, long timestamp) {
        if (!(screen instanceof Screen)) {
            return;
        }
        Screen s = (Screen) screen;
        if (s.window == null) {
            return;
        }
        s.surface.drawSourceRenders(timestamp);
        if (!s.drawnFirst) {
            s.drawnFirst = true;
            if (s.listener != null) {
                s.listener.onScreenSurfaceDrawnFirst();
            }
        }
    }

    /**
     * Draws the screen's frame over its clear colour, as when it has no widget left.
     */
    public void drawScreenBaseSurfaceWithBackgroundColor(Object screen) {
        drawScreenBaseSurface(screen);
    }

    /**
     * Captures the screen scaled to width x height and hands the picture to listener on the work
     * thread: 0, or -1 when the screen has no window or the size is empty.
     */
    public int getScreenshot(Object screen, int flags, int width, int height, CaptureListener listener) {
        if (!(screen instanceof Screen) || ((Screen) screen).window == null || width <= 0 || height <= 0 || listener == null) {
            return -1;
        }
        float[] color = ((Screen) screen).surface.getBackgroundColor();
        queueEvent(() -> {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.argb((int) (color[3] * 255), (int) (color[0] * 255), (int) (color[1] * 255), (int) (color[2] * 255)));
            if (!listener.onCaptured(bitmap)) {
                bitmap.recycle();
            }
        });
        return 0;
    }

    // LIVE AND LOCAL

    public BaseSurface getLiveBaseSurface() {
        return mLiveBaseSurface;
    }

    public BaseSurface getLocalBaseSurface() {
        return mLocalBaseSurface;
    }

    public void setLiveSurfaceTexture(SurfaceTexture surfaceTexture, int width, int height, int degree) {
        mLiveSurfaceTexture = surfaceTexture;
        mLiveDegree = degree;
        if (width > 0 && height > 0) {
            mLiveBaseSurface.setSurfaceSize(width, height);
        }
    }

    public SurfaceTexture getLiveSurfaceTexture() {
        return mLiveSurfaceTexture;
    }

    public void setLiveBitrate(int bitrate) {
        mLiveBitrate = bitrate;
    }

    public int getLiveBitrate() {
        return mLiveBitrate;
    }

    public int openLiveEncode(video_cap_interf callback, int width, int height, int recordSize,
                              int maxFrameRate, int minFrameRate, int profile) {
        if (callback == null || width <= 0 || height <= 0) {
            return -1;
        }
        if (mLiveEncode != null) {
            return 1;
        }
        mLiveEncode = new Encode(callback, width, height);
        mLiveBaseSurface.setSurfaceSize(width, height);
        return 0;
    }

    public void pauseLiveEncode() {
        if (mLiveEncode != null) {
            mLiveEncode.paused = true;
        }
    }

    public void resumeLiveEncode() {
        if (mLiveEncode != null) {
            mLiveEncode.paused = false;
        }
    }

    public void closeLiveEncode() {
        mLiveEncode = null;
    }

    public boolean isLiveEncoding() {
        return mLiveEncode != null && !mLiveEncode.paused;
    }

    public int openLocalEncode(boolean withAudio, video_cap_interf callback, int width, int height,
                               int bitrate, int frameRate, int audioType, int encoderType) {
        if (callback == null || width <= 0 || height <= 0) {
            return -1;
        }
        Encode encode = new Encode(callback, width, height);
        encode.frameRate = getFrameRate(frameRate);
        mLocalEncode = encode;
        mLocalBaseSurface.setSurfaceSize(width, height);
        queueEvent(() -> encodeLocalFrame(encode));
        return 0;
    }

    /**
     * Draws the local surface, hands the frame to the encode's callback (a JPEG of the surface: no GL
     * runs here, so the frame is its clear colour, as a screenshot is) and asks for the next one, while
     * the encode is open.
     */
    private void encodeLocalFrame(Encode encode) {
        Handler handler = handler();
        if (mLocalEncode != encode || handler == null) {
            return;
        }
        long timestamp = (SystemClock.elapsedRealtime() - mTimerBase) * 1000;
        mLocalBaseSurface.drawSourceRenders(timestamp);
        float[] color = mLocalBaseSurface.getBackgroundColor();
        Bitmap frame = Bitmap.createBitmap(encode.width, encode.height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.argb((int) (color[3] * 255), (int) (color[0] * 255), (int) (color[1] * 255), (int) (color[2] * 255)));
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 80, picture);
        frame.recycle();
        byte[] es = picture.toByteArray();
        // every picture is a key frame (flag bit 0)
        synchronized (mLocalEncodeLock) {
            if (mLocalEncode != encode) {
                return;
            }
            encode.callback.onCapEs(ByteBuffer.wrap(es), es.length, timestamp, timestamp, 1);
        }
        handler.postDelayed(() -> encodeLocalFrame(encode), 1000 / encode.frameRate);
    }

    /**
     * Asks the local encode to finish: the callback hears onEof. -1 when none is open.
     */
    public int requestCloseLocalEncode() {
        Encode encode;
        synchronized (mLocalEncodeLock) {
            encode = mLocalEncode;
            if (encode == null) {
                return -1;
            }
            mLocalEncode = null;
        }
        encode.callback.onEof();
        return 0;
    }

    public void closeLocalEncode() {
        mLocalEncode = null;
    }

    // RENDERS

    /**
     * Draws source into target with its default render; blend draws it over what is below.
     */
    public BaseRender addBaseRender(SourceBaseSurface source, BaseSurface target, boolean blend) {
        return addBaseRender(source, new SquareTexturesBaseRender(), target, blend);
    }

    /**
     * Draws source into target, blended, at the given priority (renders of a higher priority are
     * drawn above).
     */
    public BaseRender addBaseRender(SourceBaseSurface source, BaseSurface target, int priority) {
        BaseRender render = addBaseRender(source, target, true);
        if (render != null) {
            render.setRenderPriority(priority);
        }
        return render;
    }

    /**
     * A render that draws without a source (a background, a gradient).
     */
    public BaseRender addBaseRender(BaseRender render, BaseSurface target, boolean blend) {
        return addBaseRender(null, render, target, blend);
    }

    /**
     * Draws source into target through render. A source has one render per target: an earlier one
     * is released. Answers the render, or null without a target or a render.
     */
    public BaseRender addBaseRender(SourceBaseSurface source, BaseRender render, BaseSurface target, boolean blend) {
        if (render == null || target == null) {
            LogDebug.e(TAG, "addBaseRender() error! (render == null || target == null)");
            return null;
        }
        render.attach(this, source, target, blend);
        if (source != null) {
            source.putTargetRender(target, render);
        }
        target.addSourceRender(render);
        if (target.getSurfaceWidth() > 0 && target.getSurfaceHeight() > 0) {
            render.setViewport(BaseRender.DisplayMode.FULL, 0, 0, target.getSurfaceWidth(), target.getSurfaceHeight());
        }
        return render;
    }

    /**
     * Releases the surface with every render it takes part in.
     */
    public void releaseBaseSurface(BaseSurface surface) {
        if (surface != null) {
            surface.release();
        }
    }
}
