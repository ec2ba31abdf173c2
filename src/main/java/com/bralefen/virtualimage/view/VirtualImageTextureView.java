/*
 * Shows animated content in a TextureView through a per-view GL renderer, in two ways: a 3D bundle
 * drawn by an OGRE layer onto an engine texture surface, and a timed sequence of PNG frames drawn
 * by a PNG list surface. For the PNG path, startAnimation turns an animation config into engine
 * layer commands. It then either restores frame lists from a JSON cache file or has the engine
 * generate frames, and the generated paths are collected per action key into a PngVirtualArray.
 * The PNG surface then pulls the next frame path from that array until the deadline passes. State
 * changes and listener callbacks are posted to a main-looper handler, while surface creation,
 * viewports and releases are queued on the GL renderer. A 3D start stays pending until the screen
 * surface has reported a nonzero size.
 */
package com.bralefen.virtualimage.view;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.TextureView;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.bralefen.base.WeakHandler;
import com.bralefen.editvideo.sdk.BaseProc;
import com.bralefen.info.AniConfigInfo;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.video_render.IGift3DBaseListener;
import com.bralefen.video_render.IGiftShowListener;
import com.bralefen.video_render.SingleBaseGlRenderer;
import com.bralefen.video_render.base.SurfaceHolderCallback;
import com.bralefen.virtualimage.info.VirtualAniInfo;
import com.bralefen.virtualimage.manager.VirtualConfig;
import com.bralefen.virtualimage.manager.VirtualGoodsListManager;
import com.mediatools.ogre.base.MTDeviceInfo;
import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.mediatools.ogre.base.MTOgreBaseListener;
import com.mediatools.utils.MTSize;
import com.mediatools.utils.MTUtils;
import com.nativecore.utils.LogDebug;
import com.bribenor.BaseEngineRenderer;
import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseRender;
import com.bribenor.BaseSurface;
import com.bribenor.EngineSurfaceTextureBaseSurface;
import com.bribenor.PNGList2BaseSurface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * handleMessage is empty; this class uses the handler only to post Runnables and to drop them in
 * destroy.
 */
public class VirtualImageTextureView extends TextureView implements WeakHandler.IHandler {

    /**
     * Evaluated once at class load by comparing Build.MODEL. When true, the static block skips
     * native setup and initGlRenderer returns before creating any renderer, for every instance.
     */
    private static final boolean isEmulator = TextUtils.equals("AOSP on ARM Emulator", Build.MODEL);
    /**
     * Read inside initGlRenderer, where it selects a screen surface rate of 5 instead of 15. A
     * change only affects renderers initialised afterwards, including the one rebuilt on reattach.
     */
    public static boolean lowPerformanceMode = false;
    /**
     * Event id passed to the 3D listener's onNotify when destroyOgreLayer(true) tears down an
     * existing layer. It is public and non-final, so a caller may change it before stopping.
     */
    public int stopEventId = -66666;

    static {
        // Runs once per class load, and only when the device model does not match the emulator
        // string.
        if (!isEmulator) {
            BaseProc.init();
        }
    }

    /**
     * Turns the config's action list into engine layer commands and matching empty VirtualAniInfo
     * slots, then hands that map and the play order to a PngVirtualArray. It can also restore
     * filled slots from a JSON cache file, or write them to one.
     */
    public static class VirutalAniManager {
        /**
         * Keyed by the trimmed action key. This same map object is handed to the PngVirtualArray,
         * so frame paths added through the array land here, and saveToCache writes them out.
         */
        private ConcurrentHashMap<String, VirtualAniInfo> aniInfos = new ConcurrentHashMap<>();
        public ArrayList<BaseEngineRenderer.LayerCommand> layerCommands = new ArrayList<>();
        public List<AniConfigInfo.AnimateBean> animateBeans = null;

        /**
         * An action becomes a command only if it has a non-empty key and a positive duration,
         * passes VirtualConfig.isActionSupported, and VirtualGoodsListManager reports goods for
         * it. Any other action is skipped without notice.
         */
        public VirutalAniManager(AniConfigInfo config, String resourcePath, long deadline, PngVirtualArray pngArray) {
            if (aniInfos != null) {
                aniInfos.clear();
            } else {
                aniInfos = new ConcurrentHashMap<>();
            }
            if (layerCommands != null) {
                layerCommands.clear();
            } else {
                layerCommands = new ArrayList<>();
            }
            // When the config has no actions, the array is left untouched: no order and no map are
            // installed, so whatever the array held before stays in place.
            if (config != null && config.getActions() != null && config.getActions().size() > 0) {
                animateBeans = config.getAnimate();
                for (int i = 0; i < config.getActions().size(); i++) {
                    AniConfigInfo.AnimateBean bean = config.getActions().get(i);
                    if (bean != null && !TextUtils.isEmpty(bean.getKey())
                            && bean.getDuration() > 0 && VirtualConfig.isActionSupported(bean.getKey())
                            && VirtualGoodsListManager.getInstance().hasGoods(bean.getKey())) {
                        // Trims the key in place on the caller's bean, after the filter above has
                        // checked the untrimmed key. Later lookups by bean key, in nextAniInfo and
                        // loadFromCache, therefore use the trimmed form.
                        bean.setKey(bean.getKey().trim());
                        // The bean duration is in milliseconds and is divided by 1000 for the
                        // command. For example, a 2500 ms action becomes 2.5f.
                        BaseEngineRenderer.LayerCommand command = new BaseEngineRenderer.LayerCommand(resourcePath, 1,
                                bean.getKey(), bean.getDuration() / 1000f);
                        layerCommands.add(command);
                        aniInfos.put(bean.getKey(), new VirtualAniInfo());
                    }
                }
                // The play order comes from getAnimate(), not getActions(). Keys in that order
                // without a slot are later removed by nextAniInfo, and the removal changes this
                // list, which is the config's own object.
                pngArray.animateBeans = animateBeans;
                pngArray.setAniInfos(aniInfos);
            }
        }

        /**
         * Reads the whole file as one JSON object that maps action keys to serialized
         * VirtualAniInfo. It succeeds only if every action in the config, including ones the
         * constructor filtered out, has an entry that deserializes and passes checkFiles. On the
         * first bad entry it returns false, keeping any entries already put. startAnimation then
         * deletes the file and generates the frames.
         */
        final boolean loadFromCache(AniConfigInfo config, String cacheDir, PngVirtualArray pngArray) {
            if (config == null || config.getActions() == null || config.getActions().size() <= 0 || TextUtils.isEmpty(cacheDir) || !new File(cacheDir).exists()) {
                return false;
            }
            String content = FileUtilsLite.readFile(cacheDir);
            try {
                JSONObject jsonObject = new JSONObject(content);
                for (AniConfigInfo.AnimateBean bean : config.getActions()) {
                    String key = bean.getKey();
                    String item = jsonObject.optString(key);
                    if (item != null) {
                        VirtualAniInfo virtualAniInfo = JSONUtils.fromJson(VirtualAniInfo.class, item);
                        if (virtualAniInfo != null && virtualAniInfo.checkFiles()) {
                            aniInfos.put(key, virtualAniInfo);
                            // The first frame of the first restored action that has frames becomes
                            // the fallback path returned when no animation frame is available,
                            // unless a fallback is already set.
                            if (TextUtils.isEmpty(pngArray.currentPath) && virtualAniInfo.aniPaths != null && !virtualAniInfo.aniPaths.isEmpty()) {
                                pngArray.currentPath = virtualAniInfo.aniPaths.get(0);
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
                // Installs the manager's map in the array again; the constructor already did this
                // when the config had actions.
                pngArray.setAniInfos(aniInfos);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Serializes the whole map, including slots that never received frames. Any exception is
         * logged and swallowed, so a failed write surfaces only as a cache miss on a later start.
         */
        final void saveToCache(String cacheDir) {
            try {
                String content = JSONUtils.toJson(aniInfos);
                FileUtilsLite.writeFile(cacheDir, content, false);
            } catch (Exception e) {
                LogManager.getInstance2().i("virtualpk", "e" + e.toString());
            }
        }

        public ArrayList<BaseEngineRenderer.LayerCommand> getLayerCommands() {
            return layerCommands;
        }

    }

    /**
     * Frame source for the PNG surface. It plays actions in animateBeans order, asking each
     * action's VirtualAniInfo for frame paths until it returns none, then starts the next action,
     * wrapping back to the first. When nothing is playable it returns currentPath as a still
     * fallback. The view keeps a live instance and a cached instance and copies state between
     * them.
     */
    public static class PngVirtualArray {
        /**
         * Index in animateBeans of the next action to start, not a frame number. It advances only
         * when an action is successfully started.
         */
        private int frameIndex = 0;
        public List<AniConfigInfo.AnimateBean> animateBeans = null;
        private VirtualAniInfo currentAni = null;
        public boolean running = false;
        private String currentPath = null;
        public ConcurrentHashMap<String, VirtualAniInfo> aniInfos = new ConcurrentHashMap<>();
        public String resourceId;
        public String resourceDir;

        public PngVirtualArray() {
        }

        private String getCurrentPath() {
            return currentPath;
        }

        /**
         * Calls with an empty key or a null list are ignored, as are frames for a key that has no
         * slot.
         */
        public void addFramePaths(String key, ArrayList<String> framepaths) {
            if (TextUtils.isEmpty(key) || framepaths == null) {
                return;
            }
            VirtualAniInfo info = aniInfos.get(key);
            if (info != null) {
                info.addPathList(framepaths);
            }
        }

        /**
         * Wraps frameIndex to 0 when it is past the end, then starts the bean at that index with
         * its duration and advances the index. A bean with an empty key or no slot is removed, and
         * this call returns null. The next call retries the same index, which now holds the
         * following bean. Example: with order [a, x, b] and no slot for x, the call reaching x
         * removes it and returns null, and the call after that starts b. Any exception also yields
         * null.
         */
        private VirtualAniInfo nextAniInfo() {
            if (animateBeans != null && !animateBeans.isEmpty()) {
                if (frameIndex >= animateBeans.size()) {
                    frameIndex = 0;
                }
                try {
                    AniConfigInfo.AnimateBean bean = animateBeans.get(frameIndex);
                    if (bean != null && !TextUtils.isEmpty(bean.getKey())) {
                        currentAni = aniInfos.get(bean.getKey());
                        if (currentAni != null) {
                            frameIndex++;
                            currentAni.start(bean.getDuration());
                            return currentAni;
                        } else {
                            if (frameIndex < animateBeans.size()) {
                                animateBeans.remove(frameIndex);
                            }
                        }
                    } else {
                        if (frameIndex < animateBeans.size()) {
                            animateBeans.remove(frameIndex);
                        }
                    }
                } catch (Exception e) {
                }
            }
            return null;
        }

        /**
         * Called by the PNG surface listener for each frame. While running with a non-empty order,
         * it returns the current action's next path. If that action has none left, it starts the
         * next action and tries once more. Otherwise, or when both attempts fail, it returns
         * currentPath, which may be null.
         */
        public String getNextFrame() {
            if (running && animateBeans != null && animateBeans.size() != 0) {
                if (currentAni == null) {
                    currentAni = nextAniInfo();
                }
                if (currentAni != null) {
                    String currPath = currentAni.getNextFrame();
                    if (currPath != null) {
                        return currPath;
                    }
                    currentAni = nextAniInfo();
                    if (currentAni != null) {
                        currPath = currentAni.getNextFrame();
                        if (currPath != null) {
                            return currPath;
                        }
                    }
                }
                return getCurrentPath();
            }
            return getCurrentPath();
        }

        public void setAniInfos(ConcurrentHashMap<String, VirtualAniInfo> aniInfos) {
            this.aniInfos = aniInfos;
        }

        /**
         * Starting only sets the flag; the order and the map must already be installed.
         */
        public void setRunning(boolean running) {
            this.running = running;
            if (!running) {
                // Stopping clears the map in place and drops the bean list. The map may be shared
                // with VirutalAniManager through setAniInfos; the list, which may be shared with the
                // config and with arrays built by the copy constructor or copyFrom, is left intact.
                aniInfos.clear();
                if (animateBeans != null) {
                    animateBeans = null;
                }
                currentAni = null;
                frameIndex = 0;
            }
        }

        public void setCurrentPath(String currentPath) {
            this.currentPath = currentPath;
        }

        /**
         * Shares the source's bean list by reference but merges the per-key entries. Existing
         * entries are updated in place through updateData, new keys get a new VirtualAniInfo built
         * from the source entry, and keys absent from the source stay. The current action is
         * updated only when this array already has one; it is never replaced here.
         */
        public void copyFrom(PngVirtualArray from) {
            if (from != null) {
                animateBeans = from.animateBeans;
                if (currentAni != null) {
                    currentAni.updateData(from.currentAni);
                }
                running = from.running;
                currentPath = from.currentPath;
                resourceId = from.resourceId;
                resourceDir = from.resourceDir;
                frameIndex = from.frameIndex;
                if (from.aniInfos != null) {
                    for (Map.Entry<String, VirtualAniInfo> entry : from.aniInfos.entrySet()) {
                        VirtualAniInfo virtualAniInfo = aniInfos.get(entry.getKey());
                        if (virtualAniInfo != null) {
                            virtualAniInfo.updateData(entry.getValue());
                        } else {
                            aniInfos.put(entry.getKey(), new VirtualAniInfo(entry.getValue()));
                        }
                    }
                }
            }
        }

        /**
         * Unlike copyFrom, this shares the source's current action object directly and leaves
         * frameIndex at 0. The map starts empty, so every source entry becomes a new
         * VirtualAniInfo built from it. A null source gives an empty array.
         */
        public PngVirtualArray(PngVirtualArray other) {
            if (other == null) {
                return;
            }
            animateBeans = other.animateBeans;
            currentAni = other.currentAni;
            running = other.running;
            currentPath = other.currentPath;
            resourceId = other.resourceId;
            resourceDir = other.resourceDir;
            for (Map.Entry<String, VirtualAniInfo> entry : other.aniInfos.entrySet()) {
                VirtualAniInfo info = aniInfos.get(entry.getKey());
                if (info != null) {
                    info.updateData(entry.getValue());
                } else {
                    aniInfos.put(entry.getKey(), new VirtualAniInfo(entry.getValue()));
                }
            }
        }
    }

    /**
     * Receives the view's cached array, refreshed from the live one, together with the deadline.
     * On the generation path it can fire twice for one startAnimation: once when the first frame
     * notification opens the surface, and again on completion.
     */
    public interface OnCreatePngListener {
        void onPngCreated(PngVirtualArray result, long deadline);
    }

    /**
     * Surface texture callback.
     */
    private SurfaceHolderCallback surfaceCallback;
    /**
     * Render and manage surfaces.
     */
    private SingleBaseGlRenderer glRenderer = null;

    /**
     * Per-view engine instance keyed by hashCode(). It is null below API 21, and then
     * startAnimation always ends in an error report and createTextureSurface returns null.
     */
    BaseEngineRenderer engineRenderer;
    /**
     * OGRE Layer.
     */
    private MTOgreBaseLayer ogreLayer;

    /**
     * OGRE callback.
     */
    private IGift3DBaseListener gift3DListener;

    /**
     * Created and replaced only inside GL events; each creation first releases the previous
     * surface.
     */
    private PNGList2BaseSurface pngListSurface;

    /**
     * Opaque handle returned by newScreenSurface and passed back to the renderer for lookups. It
     * is set inside the event in initGlRenderer and nulled by destroy.
     */
    private Object screenSurface;

    private EngineSurfaceTextureBaseSurface textureSurface;

    /**
     * Screen surface size as last reported by the renderer callback. Both values are zero until
     * the first change, and while either is zero startGift3D defers.
     */
    private int surfaceWidth = 0, surfaceHeight = 0;
    /**
     * Bound to the main looper, so every posted Runnable, including the listener notifications,
     * runs on the UI thread. destroy removes all pending ones.
     */
    WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());

    OnCreatePngListener createPngListener;

    private BaseRender.DisplayMode displayMode = BaseRender.DisplayMode.FIT;

    private MTDeviceInfo deviceInfo = new MTDeviceInfo();

    private OnSurfaceChangeListener surfaceChangeListener;

    /**
     * Set by startGift3D when the size is still unknown. resumePendingRender then replays the
     * start with pendingPath, always passing deleteIfBad as true together with the last
     * transparent flag.
     */
    private volatile boolean pendingStart = false;
    private String pendingPath = null;
    private volatile boolean pendingTransparent = false;

    /**
     * When true, updateTextureViewport places the 3D surface in the given rectangle instead of
     * filling the whole screen surface.
     */
    private volatile boolean customViewport = false;
    private volatile int viewportX = 0, viewportY = 0, viewportWidth = 0, viewportHeight = 0;

    AniConfigInfo aniConfig;
    /**
     * pngArray is the array the PNG surface reads frames from. cachedPngArray is the single
     * instance handed to listeners, refreshed from pngArray by getCachedPngArray.
     */
    PngVirtualArray pngArray;
    PngVirtualArray cachedPngArray;

    /**
     * True while a PNG generator layer exists. The teardowns posted after completion or error
     * check it and clear it after destroying the layer, so the layer is destroyed at most once
     * through that path.
     */
    AtomicBoolean layerCreated = new AtomicBoolean(false);


    /**
     * Set on detach, because destroy releases the per-view renderer instances; the next attach
     * builds new ones. The first attach skips this, since the constructor has already initialised
     * them.
     */
    private boolean needsReattach;

    public VirtualImageTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualImageTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs on the GL thread. When no 3D surface exists yet, it creates one at a fixed size:
     * 720x1280, or 1280x720 when the screen is wider than tall, or 1280x1280 when transparent.
     * Example: an opaque start on a 1080x1920 screen gets 720x1280. Because an existing surface is
     * returned as is, the transparent flag has no effect on later starts until that surface is
     * released.
     */
    private EngineSurfaceTextureBaseSurface createTextureSurface(boolean transparent) {
        if (engineRenderer == null || glRenderer == null) {
            Log.e("VirtualImageTextureView", "createPositive3DSurfaceTexture() mBaseEngineRenderer = " + engineRenderer, new Exception("VirtualImageTextureView"));
            return null;
        }
        // Reuse existing surface if available
        if (textureSurface != null) {
            return textureSurface;
        }
        int width = 720;
        int height = 1280;
        if (transparent) {
            width = 1280;
        } else if (surfaceWidth > surfaceHeight) {
            width = 1280;
            height = 720;
        }
        textureSurface = new EngineSurfaceTextureBaseSurface(width, height, engineRenderer);
        // A failed init clears the field here, so the release block below has nothing to release
        // for that case.
        if (textureSurface.init(null, null) < 0) {
            textureSurface = null;
        } else {
            BaseRender render = glRenderer.addBaseRender(textureSurface, glRenderer.getScreenBaseSurface(screenSurface), true);
            if (render != null) {
                updateTextureViewport();
                return textureSurface;
            }
        }

        // Reached after a failed init, with the field already null, or after addBaseRender
        // returned null; in the second case the attached-less surface is released.
        if (textureSurface != null) {
            glRenderer.releaseBaseSurface(textureSurface);
            textureSurface = null;
        }
        return null;
    }

    /**
     * Release the texture surface when it holds no layers.
     */
    private EngineSurfaceTextureBaseSurface releaseIfEmpty(EngineSurfaceTextureBaseSurface surface) {
        // If there is no layer
        if (surface != null && surface.getLayersSize() == 0) {
            glRenderer.releaseBaseSurface(surface);
            surface = null;
        }
        return surface;
    }

    private void releaseTextureSurfaceIfEmpty() {
        if (textureSurface != null) {
            textureSurface = releaseIfEmpty(textureSurface);
        }
    }

    /**
     * Non-opaque, so the screen surface, which is cleared to fully transparent, lets whatever lies
     * behind the view show through.
     */
    private void setupView() {
        setOpaque(false);
        initGlRenderer();
    }

    private void initView(Context context) {
        setupView();
    }

    /**
     * Creates the per-view renderers keyed by hashCode() and creates the screen surface inside a
     * renderer event. On each size change, the listener records the size and display metrics. It
     * then posts UI work, which clears the background, resumes a pending 3D start and notifies the
     * surface listener, and it queues a PNG viewport update.
     */
    private void initGlRenderer() {
        // No rendering on the emulator
        if (isEmulator) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            engineRenderer = BaseEngineRenderer.getInstance(hashCode(), getContext().getApplicationContext(), false);
        }

        glRenderer = SingleBaseGlRenderer.getInstance(hashCode());
        if (glRenderer == null) {
            return;
        }
        final int fps = lowPerformanceMode ? 5 : 15;
        // screenSurface is read right after this call to build the SurfaceHolderCallback, so this
        // event must have run by then.
        glRenderer.SyncQueueEvent(0, new Runnable() {
            @Override
            public void run() {
                screenSurface = glRenderer.newScreenSurface(fps, new BaseGLRenderer.ScreenSurfaceListener() {
                    @Override
                    public void onScreenSurfaceCreated() {

                    }

                    @Override
                    public void onScreenSurfaceChanged(final int width, final int height) {
                        // The size is stored before the post below, so resumePendingRender on the
                        // UI thread sees nonzero values and a pending startGift3D can proceed.
                        surfaceWidth = width;
                        surfaceHeight = height;
                        MTSize size = new MTSize(surfaceWidth, surfaceHeight);
                        deviceInfo.width = size.getWidth();
                        deviceInfo.height = size.getHeight();
                        final DisplayMetrics dm = getResources().getDisplayMetrics();
                        if (dm != null) {
                            deviceInfo.density = dm.density;
                            deviceInfo.xdpi = dm.xdpi;
                            deviceInfo.ydpi = dm.ydpi;
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Clear background
                                drawBackground();
                                // If there is pending 3D rendering, resume.
                                resumePendingRender();
                                if (surfaceChangeListener != null) {
                                    surfaceChangeListener.onSurfaceChanged(width, height);
                                }
                            }
                        });

                        // Update png list surface's viewport
                        updatePngViewport();
                    }

                    @Override
                    public void onScreenSurfaceDrawnFirst() {

                    }
                });
                LogManager.getInstance2().e("VirtualImageTextureView", "releaseData", 208, "VirtualImageTextureView", "mBaseGlRenderer.initialize = " + screenSurface.toString());
            }
        });
        // Queues a transparent clear so the view starts empty, before any size is known.
        drawBackground();
        surfaceCallback = new SurfaceHolderCallback(glRenderer, screenSurface);
        setSurfaceTextureListener(surfaceCallback);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (needsReattach) {
            initGlRenderer();
        }
        needsReattach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases everything before the superclass detaches; the flag set next makes the
        // following attach rebuild the renderers.
        destroy();
        needsReattach = true;
        super.onDetachedFromWindow();
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Once SystemClock.elapsedRealtime() passes deadline, every call posts another success
     * notification and returns null, so deadline must be on that clock. Example: elapsedRealtime()
     * + 5000 plays for five seconds, while a deadline of 0 ends at the first request.
     */
    private PNGList2BaseSurface.PNGList2BaseSurfaceListener pngSurfaceListener = new PNGList2BaseSurface.PNGList2BaseSurfaceListener() {
        @Override
        public String onGetNextPictureUrl() {
            if (SystemClock.elapsedRealtime() > deadline) {
                notifyShowSuccess();
                return null;
            }
            if (pngArray != null) {
                return pngArray.getNextFrame();
            }
            return null;
        }

        @Override
        public void onPicturesStateChanged(int state, int errorCode) {
            // -1: pictures state error
            if (state == -1) {
                // State -1 is also what initPngSurface and showPngArray pass when their own setup
                // fails, so both paths end in notifyPicturesError.
                LogDebug.i("VirtualImageTextureView", "PNGList2BaseSurface::onPicturesStateChanged(state: PICTURES_STATE_ERROR, errorCode: " + errorCode + ")");
                notifyPicturesError();
            }
        }
    };

    /**
     * On the UI thread, it empties the frame slots of both arrays and then reports the error with
     * a null argument.
     */
    private void notifyPicturesError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pngArray != null) {
                    pngArray.aniInfos.clear();
                }
                if (cachedPngArray != null) {
                    cachedPngArray.aniInfos.clear();
                }
                if (giftShowListener != null) {
                    giftShowListener.onShowGiftError(null);
                }
            }
        });
    }

    private void notifyShowStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (giftShowListener != null) {
                    giftShowListener.onShowStart();
                }
            }
        });
    }

    private void notifyShowSuccess() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (giftShowListener != null) {
                    giftShowListener.onShowSuccessed();
                }
            }
        });
    }

    /**
     * Called inside destroy's GL event. It releases the 3D and PNG surfaces directly, then queues
     * another PNG surface release and posts a generator-layer teardown. That teardown is posted
     * after destroy removed pending callbacks, so it still runs.
     */
    private void releaseSurfaces() {
        if (textureSurface != null) {
            glRenderer.releaseBaseSurface(textureSurface);
            textureSurface = null;
        }
        if (pngListSurface != null) {
            glRenderer.releaseBaseSurface(pngListSurface);
            pngListSurface = null;
        }
        releasePngSurface();
        releasePngGenerator();
    }

    /**
     * Replays a deferred 3D start. Otherwise, if a 3D surface exists, it refits that surface to
     * the new size on the GL thread.
     */
    private void resumePendingRender() {
        if (pendingStart) {
            startGift3D(pendingPath, true, pendingTransparent, gift3DListener);
        } else if (textureSurface != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    updateTextureViewport();
                }
            });
        }
    }

    /**
     * Queued on the GL thread: it makes the screen surface's background fully transparent and
     * draws it once.
     */
    private void drawBackground() {
        // Clear screen surface.
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                BaseSurface screenBaseSurface = glRenderer.getScreenBaseSurface(screenSurface);
                // Set transparent background color.
                if (screenBaseSurface != null) {
                    screenBaseSurface.setBackgroundColor(0.0f, 0.0f, 0.0f, 0.0f);
                }
                glRenderer.drawScreenBaseSurface(screenSurface);
            }
        });
    }

    // Update png list surface's viewport
    private void updatePngViewport() {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (pngListSurface != null) {
                    pngListSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenSurface),
                            BaseRender.DisplayMode.FIT, 0, 0, surfaceWidth, surfaceHeight);
                }
            }
        });
    }

    /**
     * Must run on the GL thread. Without a custom viewport, the surface is fitted to the full
     * current screen size using displayMode, which stays FIT.
     */
    private void updateTextureViewport() {
        if (textureSurface != null) {
            if (customViewport) {
                textureSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenSurface), displayMode,
                        viewportX, viewportY, viewportWidth, viewportHeight);
            } else {
                textureSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenSurface), displayMode,
                        0, 0, surfaceWidth, surfaceHeight);
            }
        }
    }

    /**
     * Time on the elapsed-realtime clock, in milliseconds, after which PNG playback reports
     * success. It is written by startAnimation, setDeadline, setPngArray and showPngArray.
     */
    private long deadline = 0;


    IGiftShowListener giftShowListener = null;

    /**
     * Stores the listener and deadline, then on the UI thread destroys any previous generator
     * layer and resets both arrays. If picArrayPath holds a usable cache, frames are restored, the
     * PNG surface is opened and the listener is told at once. Otherwise the cache file is deleted
     * and the engine generates frames, reported through onNotify. A null config, a missing engine
     * or a nonzero layer-creation result all end in the error path at the bottom.
     */
    public void startAnimation(final String resourcePath, final String bundlePath, final AniConfigInfo config,
                               final long deadline, final int width, final int height, final String picArrayPath, final String resourceId, final IGiftShowListener listener) {
        this.giftShowListener = listener;
        this.deadline = deadline;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (engineRenderer != null) {
                        engineRenderer.destroyPNGGeneratorLayer();
                    }
                    layerCreated.set(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (engineRenderer != null) {
                    aniConfig = config;
                    if (aniConfig != null) {
                        // Durations stay in milliseconds on the caller's beans: the layer
                        // commands take them in seconds (see VirutalAniManager).
                        if (pngArray == null) {
                            pngArray = new PngVirtualArray();
                        }
                        // Stopping clears the array's previous map and order before the manager
                        // constructed below installs the new ones.
                        pngArray.setRunning(false);
                        pngArray.resourceId = resourceId;
                        pngArray.resourceDir = resourcePath;
                        if (cachedPngArray == null) {
                            cachedPngArray = new PngVirtualArray(pngArray);
                        }
                        // The cached array is stopped as well, emptying the frame slots it handed
                        // to earlier listeners.
                        cachedPngArray.setRunning(false);
                        cachedPngArray.resourceId = resourceId;
                        cachedPngArray.resourceDir = resourcePath;
                        // Constructing the manager installs the new play order and empty slots
                        // into pngArray.
                        aniManager = new VirutalAniManager(aniConfig, resourcePath, deadline, pngArray);
                        if (!TextUtils.isEmpty(picArrayPath)) {
                            if (aniManager.loadFromCache(aniConfig, picArrayPath, pngArray)) {
                                if (pngArray != null) {
                                    pngArray.setRunning(true);
                                }
                                initPngSurface(width, height);
                                if (createPngListener != null) {
                                    createPngListener.onPngCreated(getCachedPngArray(), deadline);
                                }
                                // Set after the surface is queued; the return skips frame
                                // generation entirely.
                                pngSurfaceReady = true;
                                return;
                            } else {
                                // Removes the unusable cache; saveToCache writes a new one when
                                // generation completes.
                                FileUtilsLite.deleteFile(picArrayPath);
                            }
                        }
                        // Cleared so the first frame notification from the generator opens the PNG
                        // surface.
                        pngSurfaceReady = false;
                        int ret = engineRenderer.createPNGGeneratorLayer("LAYER_CARTOON", bundlePath,
                                aniManager.getLayerCommands(), width, height, new MTOgreBaseListener() {
                                    // Collects frame paths from id 8 notifications until an id
                                    // 16584 notification names, in desc, the action key they
                                    // belong to. The list is then handed to that slot and cleared,
                                    // so an action's frames must be reported before its key
                                    // notification.
                                    ArrayList<String> framePaths = new ArrayList<>();

                                    @Override
                                    public String onRequireMessage(String path, int id) {
                                        return null;
                                    }

                                    @Override
                                    public int onNotify(int id, int value, String desc) {
                                        // Both ids update VirtualConfig state with the notified
                                        // value, differing only in the first flag. The switch
                                        // below does not handle them.
                                        if (id == 77824) {
                                            VirtualConfig.updateState(true, false, value);
                                        } else if (id == 77825) {
                                            VirtualConfig.updateState(false, false, value);
                                        }
                                        switch (id) {
                                            case 16584: {
                                                if (pngArray != null && !TextUtils.isEmpty(desc)) {
                                                    pngArray.addFramePaths(desc, framePaths);
                                                    framePaths.clear();
                                                }
                                                break;
                                            }
                                            // The first notification of this id opens the PNG
                                            // surface and notifies the create listener, using desc
                                            // as the fallback path when value is 1. Only value 1
                                            // adds desc as a frame; any other value is logged.
                                            case 8:
                                                if (!pngSurfaceReady) {
                                                    if (value == 1 && pngArray != null) {
                                                        pngArray.setCurrentPath(desc);
                                                    }
                                                    initPngSurface(width, height);
                                                    pngSurfaceReady = true;
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (createPngListener != null) {
                                                                createPngListener.onPngCreated(getCachedPngArray(), deadline);
                                                            }
                                                        }
                                                    });
                                                }
                                                if (value == 1) {
                                                    framePaths.add(desc);
                                                } else {
                                                    LogManagerLite.getInstance().logEvent("createPNGGeneratorLayer failed， id = " + id + ", value = " + value + ", desc = " + (desc == null ? "" : desc));
                                                }
                                                break;
                                            // Marks the array running and notifies the listener
                                            // with a fresh copy of all frames. It opens the
                                            // surface if no frame notification did so, writes the
                                            // cache, and then posts teardown of the generator
                                            // layer.
                                            case 16580:
                                                if (pngArray != null) {
                                                    pngArray.setRunning(true);
                                                }
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (createPngListener != null) {
                                                            createPngListener.onPngCreated(getCachedPngArray(), deadline);
                                                        }
                                                    }
                                                });
                                                if (!pngSurfaceReady) {
                                                    initPngSurface(width, height);
                                                    pngSurfaceReady = true;
                                                }
                                                if (aniManager != null && !TextUtils.isEmpty(picArrayPath)) {
                                                    aniManager.saveToCache(picArrayPath);
                                                }
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (engineRenderer != null) {
                                                            if (layerCreated.get()) {
                                                                engineRenderer.destroyPNGGeneratorLayer();
                                                                layerCreated.set(false);
                                                            }
                                                        }
                                                    }
                                                });
                                                break;
                                            // Matches the error id used for the 3D listener. On
                                            // the UI thread it tears down the layer, empties both
                                            // arrays and reports the error.
                                            case 4096:
                                                LogManagerLite.getInstance().logEvent("PNGGeneratorLayer::onNotify(id: EM_MT_NTFY_Error,id = " + id + ", value = " + value + ", desc = " + (desc == null ? "" : desc));
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (engineRenderer != null) {
                                                            if (layerCreated.get()) {
                                                                engineRenderer.destroyPNGGeneratorLayer();
                                                                layerCreated.set(false);
                                                            }
                                                        }
                                                        if (pngArray != null) {
                                                            pngArray.aniInfos.clear();
                                                        }
                                                        if (cachedPngArray != null) {
                                                            cachedPngArray.aniInfos.clear();
                                                        }
                                                        if (giftShowListener != null) {
                                                            giftShowListener.onShowGiftError(null);
                                                        }
                                                    }
                                                });
                                                break;

                                        }
                                        return 0;
                                    }
                                });
                        // Zero means the layer was created; the flag lets the later teardowns
                        // destroy it.
                        if (ret == 0) {
                            layerCreated.set(true);
                            return;
                        } else {
                            layerCreated.set(false);
                            LogManager.getInstance2().i("VirtualImageTextureView", "createPNGGeneratorLayer = " + ret);
                        }
                    } else {
                        layerCreated.set(false);
                    }
                }
                // Error path for a null config, a missing engine or a failed layer creation.
                if (engineRenderer != null) {
                    engineRenderer.destroyPNGGeneratorLayer();
                    layerCreated.set(false);
                }
                if (pngArray != null) {
                    pngArray.aniInfos.clear();
                }
                if (cachedPngArray != null) {
                    cachedPngArray.aniInfos.clear();
                }
                if (giftShowListener != null) {
                    giftShowListener.onShowGiftError(null);
                }
            }
        });
    }

    VirutalAniManager aniManager = null;
    boolean pngSurfaceReady = false;

    /**
     * The layer teardown is posted to the UI thread, while the PNG surface release is queued on
     * the GL thread, so the two may complete in either order.
     */
    public void releasePngGenerator() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (layerCreated.get()) {
                    if (engineRenderer != null) {
                        engineRenderer.destroyPNGGeneratorLayer();
                        layerCreated.set(false);
                    }
                }
            }
        });
        releasePngSurface();
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    /**
     * Passing null stops the cached array, which clears its frame slots, and leaves the PNG
     * surface without an array, so it gets null frames until one is set. A non-null array is used
     * as is, and the cached array is left alone.
     */
    public void setPngArray(PngVirtualArray array, long deadline) {
        if (array == null) {
            if (cachedPngArray != null) {
                cachedPngArray.setRunning(false);
            }
        }
        this.pngArray = array;
        this.deadline = deadline;
    }

    /**
     * After the first call, it returns the same object each time, refreshed from pngArray. A
     * listener that keeps it therefore sees later refreshes.
     */
    public PngVirtualArray getCachedPngArray() {
        if (cachedPngArray == null) {
            cachedPngArray = new PngVirtualArray(pngArray);
        } else {
            cachedPngArray.copyFrom(pngArray);
        }
        return cachedPngArray;
    }

    /**
     * Drops pending UI work, queues the OGRE teardown, then releases the screen and other surfaces
     * inside the renderer event. Finally it releases the per-view renderer instances keyed by
     * hashCode(), matching the keys used in initGlRenderer.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        // Release OGRE
        destroyOgreLayer(false);
        // Synchronously release surfaces
        if (glRenderer != null) {
        glRenderer.SyncQueueEvent(0, new Runnable() {
            @Override
            public void run() {
                if (screenSurface != null) {
                    glRenderer.releaseScreenSurface(screenSurface);
                    LogManager.getInstance2().e("VirtualImageTextureView", "releaseData", 362, "VirtualImageTextureView", "mBaseGlRenderer.releaseScreenSurface = " + screenSurface.toString());
                    screenSurface = null;
                } else {
                    LogManager.getInstance2().e("VirtualImageTextureView", "releaseData", 362, "VirtualImageTextureView", "error mBaseGlRenderer.releaseScreenSurface mBottomScreen = null");
                }
                releaseSurfaces();
            }
        });
        }
        SingleBaseGlRenderer.releaseInstance(hashCode());
        if (engineRenderer != null) {
            BaseEngineRenderer.releaseInstance(hashCode());
            engineRenderer = null;
        }
    }

    public void setCreatePngListener(OnCreatePngListener createPngListener) {
        this.createPngListener = createPngListener;
    }

    public void setSurfaceChangeListener(OnSurfaceChangeListener l) {
        this.surfaceChangeListener = l;
    }

    /**
     * Returns true when the start was queued. It returns false when the path is invalid or there
     * is no renderer, reporting error id 4096 at once, and also when the start is deferred until
     * the surface size is known. Whether the layer was actually created is reported only through
     * the listener.
     */
    public boolean startGift3D(final String bundlePath, final boolean deleteIfBad, final boolean transparent,
                               IGift3DBaseListener listener) {
        if (!MTUtils.isValidString(bundlePath) || glRenderer == null) {
            if (listener != null) {
                listener.onNotify(4096, -1, ""); // Error
            }
            return false;
        }
        gift3DListener = listener;
        pendingTransparent = transparent;
        if (surfaceWidth == 0 || surfaceHeight == 0) {
            // Surface size not known yet; set pending.
            pendingStart = true;
            pendingPath = bundlePath;
            return false;
        }
        pendingStart = false;
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Runs on the GL thread: it reuses or creates the 3D surface, and destroys any
                // previous OGRE layer through its own surface before creating the new one, so the
                // view holds at most one layer.
                final EngineSurfaceTextureBaseSurface surface = createTextureSurface(transparent);
                if (surface != null) {
                    // Destroy the previous layer first.
                    if (ogreLayer != null) {
                        ogreLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(ogreLayer);
                        ogreLayer = null;
                    }
                    ogreLayer = surface.createOgreBaseLayer("LAYER_CARTOON", bundlePath, new MTOgreBaseListener() {
                        @Override
                        public String onRequireMessage(String path, int id) {
                            return gift3DListener != null ? gift3DListener.onRequireMessage(id, path) : "";
                        }

                        @Override
                        public int onNotify(int id, int value, String desc) {
                            if (id == 77824) {
                                VirtualConfig.updateState(true, false, value);
                            } else if (id == 77825) {
                                VirtualConfig.updateState(false, false, value);
                            }
                            return gift3DListener != null ? gift3DListener.onNotify(id, value, desc) : 0;
                        }
                    });
                    // Report failure when the layer could not be created.
                    if (ogreLayer == null && gift3DListener != null) {
                        gift3DListener.onNotify(4096, -1, ""); // Error
                    }
                } else {
                    if (gift3DListener != null) {
                        gift3DListener.onNotify(4096, -1, ""); // Error
                    }
                }
            }
        });
        return true;
    }

    /**
     * On the GL thread, it replaces any PNG surface with a new one of the given size at 15 and
     * attaches it to both the screen surface and the renderer's local surface. Only when both
     * attachments succeed is the viewport fitted and the show start posted. Example: init returns
     * 0 but the second attachment returns null, so ret becomes -1, the surface is released and the
     * error is reported with code -1.
     */
    public void initPngSurface(final int width, final int height) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (pngListSurface != null) {
                    glRenderer.releaseBaseSurface(pngListSurface);
                    pngListSurface = null;
                }
                pngListSurface = new PNGList2BaseSurface();
                int ret = pngListSurface.init(width, height, 15, pngSurfaceListener);
                if (ret >= 0) {
                    BaseRender render1 = glRenderer.addBaseRender(pngListSurface, glRenderer.getScreenBaseSurface(screenSurface), true);
                    if (render1 != null) {
                        BaseRender render2 = glRenderer.addBaseRender(pngListSurface, glRenderer.getLocalBaseSurface(), true);
                        if (render2 != null) {
                            pngListSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenSurface),
                                    BaseRender.DisplayMode.FIT, 0, 0, surfaceWidth, surfaceHeight);
                            notifyShowStart();
                            return;
                        }
                    }
                    ret = -1;
                }
                glRenderer.releaseBaseSurface(pngListSurface);
                pngListSurface = null;
                pngSurfaceListener.onPicturesStateChanged(-1, ret);
            }
        });
    }

    /**
     * Sets up the surface the same way as initPngSurface, but first installs the given array and
     * deadline. This lets a caller play an array obtained elsewhere, such as the one passed to
     * OnCreatePngListener.
     */
    public void showPngArray(final int width, final int height, final PngVirtualArray array, final long deadline) {
        this.pngArray = array;
        this.deadline = deadline;
        // Runs on the GL thread.
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (pngListSurface != null) {
                    glRenderer.releaseBaseSurface(pngListSurface);
                    pngListSurface = null;
                }
                pngListSurface = new PNGList2BaseSurface();
                int ret = pngListSurface.init(width, height, 15, pngSurfaceListener);
                if (ret >= 0) {
                    BaseRender render1 = glRenderer.addBaseRender(pngListSurface, glRenderer.getScreenBaseSurface(screenSurface), true);
                    if (render1 != null) {
                        BaseRender render2 = glRenderer.addBaseRender(pngListSurface, glRenderer.getLocalBaseSurface(), true);
                        if (render2 != null) {
                            pngListSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenSurface),
                                    BaseRender.DisplayMode.FIT, 0, 0, surfaceWidth, surfaceHeight);
                            notifyShowStart();
                            return;
                        }
                    }
                    ret = -1;
                }
                glRenderer.releaseBaseSurface(pngListSurface);
                pngListSurface = null;
                pngSurfaceListener.onPicturesStateChanged(-1, ret);
            }
        });
    }

    /**
     * Queued on the GL thread. The stop event is sent only if a layer existed and notify is true.
     * Afterwards the 3D surface is released if it holds no layers.
     */
    public void destroyOgreLayer(final boolean notify) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (ogreLayer != null) {
                        ogreLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(ogreLayer);
                        ogreLayer = null;
                        if (notify && gift3DListener != null) {
                            gift3DListener.onNotify(stopEventId, -1, "");
                        }
                    }
                    releaseTextureSurfaceIfEmpty();
                }
            });
        }
    }

    /**
     * Queued on the GL thread, so it runs after any surface creation queued before it.
     */
    public void releasePngSurface() {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (pngListSurface != null) {
                    glRenderer.releaseBaseSurface(pngListSurface);
                    pngListSurface = null;
                }
            }
        });
    }
}
