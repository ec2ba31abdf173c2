package com.bribenor;

import android.content.Context;

import com.mediatools.ogre.base.MTOgreBaseListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Host of the 3D (Ogre) engine, shared by every view that shows 3D content: each user takes it with
 * its own key and gives it back with releaseInstance; it goes when the last key is released.
 * <p>
 * The engine is a renderer and is not rebuilt here: the engine surfaces keep their layers (see
 * {@link EngineSurfaceTextureBaseSurface}), the PNG generators answer that they cannot, and the thumbnail
 * generator writes the scene's plain background.
 */
public class BaseEngineRenderer {
    /** Reported by a generator that fails. */
    public static final int NOTIFY_ERROR = 4096;
    /** Returned when a generator cannot be made. */
    public static final int ERROR_NO_ENGINE = -1;

    private static BaseEngineRenderer sInstance;
    private static final Set<Integer> sKeys = new HashSet<>();

    /**
     * One command a generator plays: a resource, its type, the animation key and its duration.
     */
    public static class LayerCommand {
        public final String resource;
        public final int type;
        public final String key;
        public final float duration;

        public LayerCommand(String resource, int type, String key, float duration) {
            this.resource = resource;
            this.type = type;
            this.key = key;
            this.duration = duration;
        }
    }

    /**
     * What a thumbnail generator reports: 8 when the picture is written, 4096 when it failed.
     */
    public interface ThumbnailGeneratorListener {
        int onNotify(Object generator, int what, int extra, String error);
    }

    private final Context mContext;
    private final boolean mDebug;

    private BaseEngineRenderer(Context context, boolean debug) {
        mContext = context;
        mDebug = debug;
    }

    public static synchronized BaseEngineRenderer getInstance(int key, Context context, boolean debug) {
        if (sInstance == null) {
            sInstance = new BaseEngineRenderer(context != null ? context.getApplicationContext() : null, debug);
        }
        sKeys.add(key);
        return sInstance;
    }

    public static synchronized void releaseInstance(int key) {
        sKeys.remove(key);
        if (sKeys.isEmpty()) {
            sInstance = null;
        }
    }

    /**
     * Turns the figure of key by degrees about the vertical axis.
     */
    public static LayerCommand createRotationCommand(String key, String resource, float degrees) {
        return new LayerCommand(resource, 2, key, degrees);
    }

    /**
     * Would render the layer's commands to PNG frames: there is no engine to render them, so -1.
     */
    public int createPNGGeneratorLayer(String layerName, String bundlePath, List<LayerCommand> commands,
                                       int width, int height, MTOgreBaseListener listener) {
        return ERROR_NO_ENGINE;
    }

    public int destroyPNGGeneratorLayer() {
        return 0;
    }

    /**
     * Renders the scene to picFile, on the caller's thread: with no engine to draw the figure, the
     * picture is the scene's plain background; the generator reports 8 once it is written, 4096 when
     * the file can't be written.
     */
    public Object createThumbnailGenerator(String sceneFile, List<?> commands, String picFile, int width, int height,
                                           ThumbnailGeneratorListener listener) {
        Object generator = new Object();
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1),
                android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFFE8E4F4);
        boolean written;
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picFile)) {
            written = picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            written = false;
        }
        if (listener != null) {
            listener.onNotify(generator, written ? 8 : NOTIFY_ERROR, written ? 0 : ERROR_NO_ENGINE, written ? "" : "not written");
        }
        return generator;
    }

    public int destroyThumbnailGenerator(Object generator) {
        return 0;
    }
}
