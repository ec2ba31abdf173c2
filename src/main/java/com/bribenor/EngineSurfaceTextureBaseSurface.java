package com.bribenor;

import com.mediatools.ogre.MTOgreCartoonLayer;
import com.mediatools.ogre.MTOgreGestureLayer;
import com.mediatools.ogre.MTOgreGiftSkeletalAnimeLayer;
import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.mediatools.ogre.base.MTOgreBaseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The surface the 3D engine draws its layers into, as a SurfaceTexture source of the given size.
 * Layers are made here by name ("LAYER_GESTURE", "LAYER_CARTOON", "LAYER_GIFT_SKELETAL_ANIME")
 * and destroyed here.
 */
public class EngineSurfaceTextureBaseSurface extends SurfaceTextureBaseSurface {
    private final BaseEngineRenderer mEngineRenderer;
    private final List<MTOgreBaseLayer> mLayers = new ArrayList<>();

    public EngineSurfaceTextureBaseSurface(int width, int height, BaseEngineRenderer engineRenderer) {
        mEngineRenderer = engineRenderer;
        setSurfaceSize(width, height);
    }

    public BaseEngineRenderer getEngineRenderer() {
        return mEngineRenderer;
    }

    /**
     * The new layer, or null for an unknown name.
     */
    public synchronized MTOgreBaseLayer createOgreBaseLayer(String layerName, String config, MTOgreBaseListener listener) {
        MTOgreBaseLayer layer;
        if ("LAYER_GESTURE".equals(layerName)) {
            layer = new MTOgreGestureLayer(config, listener);
        } else if ("LAYER_CARTOON".equals(layerName)) {
            layer = new MTOgreCartoonLayer(config, listener);
        } else if ("LAYER_GIFT_SKELETAL_ANIME".equals(layerName)) {
            layer = new MTOgreGiftSkeletalAnimeLayer(config, listener);
        } else {
            return null;
        }
        layer.setEngineSurfaceTextureBaseSurface(this);
        mLayers.add(layer);
        return layer;
    }

    /**
     * -1 when the layer is not on this surface.
     */
    public synchronized int destroyOgreBaseLayer(MTOgreBaseLayer layer) {
        if (layer == null || !mLayers.remove(layer)) {
            return -1;
        }
        layer.setEngineSurfaceTextureBaseSurface(null);
        return 0;
    }

    public synchronized int getLayersSize() {
        return mLayers.size();
    }

    @Override
    public void release() {
        synchronized (this) {
            for (MTOgreBaseLayer layer : mLayers) {
                layer.setEngineSurfaceTextureBaseSurface(null);
            }
            mLayers.clear();
        }
        super.release();
    }
}
