/*
 * Holds one working render item at a time and forwards every call to it, building a
 * CameraHardRender for a camera info and a CloudPlayerRender otherwise. The item is built lazily
 * by setRenderInfo, and it is destroyed and rebuilt when the info switches between camera and
 * player. The surface, its size, the callback, the activity, the land mode, mute and volume
 * indication are stored here as they are set, then replayed onto each new item. All public methods
 * are synchronized on the container, so a replacement never interleaves with a forwarded call.
 */
package com.bralefen.video_render;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;

import com.bralefen.audio.SGPlayerInfoEx;
import com.bralefen.video_render.base.IBaseCameraControl;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The render item of a live widget: it holds the item that does the work for the current info,
 * the camera for a camera info and the cloud player otherwise, and makes a new one when the info
 * changes kind. What was set on it (surface, callback, activity, mode, mute) is handed on to each
 * new item.
 */
public class VideoRenderItemContainer implements IVideoRenderItem {
    private final Context mContext;
    /**
     * Null until the first non-null info arrives, and again after a null info.
     */
    private IVideoDoRenderItem mItem;
    private RenderItemInfo mInfo;
    private IVideoRenderItemCallback mCallback;
    private Activity mActivity;
    /**
     * The last attached texture and its size, kept so an item built later can be given them.
     */
    private SurfaceTexture mSurfaceTexture;
    private int mWidth;
    private int mHeight;
    private boolean mLandMode;
    private boolean mMute;
    private boolean mAudioVolumeIndication;

    public VideoRenderItemContainer(Context context) {
        mContext = context;
    }

    /**
     * Can be null, and a later setRenderInfo may destroy it and put a new item in its place.
     */
    public synchronized IVideoDoRenderItem getItem() {
        return mItem;
    }

    /**
     * null stops and drops the item.
     */
    @Override
    public synchronized void setRenderInfo(RenderItemInfo info) {
        // Stored even when null, so getRenderItemInfo follows what was last set.
        mInfo = info;
        if (info == null) {
            if (mItem != null) {
                mItem.destroy();
                mItem = null;
            }
            return;
        }
        boolean camera = info.isCamera();
        // Compares the item's kind with the info's kind. For example, a CloudPlayerRender item
        // given a LiveGL info gives false versus true, so it is destroyed and a camera is built; a
        // player info given to a player item keeps the item.
        if (mItem != null && (mItem instanceof CameraHardRender) != camera) {
            mItem.destroy();
            mItem = null;
        }
        if (mItem == null) {
            mItem = camera ? newCamera() : newPlayer();
            // The stored settings are replayed with the callback first, and the surface only while
            // a texture is attached.
            mItem.setCallback(mCallback);
            mItem.setLandMode(mLandMode);
            if (mSurfaceTexture != null) {
                mItem.setSurface(mSurfaceTexture, mWidth, mHeight);
            }
            // Replayed only when it is on, since a new item is not told to turn it off.
            if (mAudioVolumeIndication) {
                mItem.enableAudioVolumeIndication(true);
            }
        }
        // Called on every call, so a kept item also receives the new info.
        mItem.setRenderInfo(info);
        // Only a true mute is pushed after the info; an unmuted state is not sent again here.
        if (mMute) {
            mItem.setMute(true);
        }
    }

    private IVideoDoRenderItem newCamera() {
        CameraHardRender camera = new CameraHardRender();
        if (mActivity != null) {
            camera.setActivity(mActivity);
        }
        return camera;
    }

    private IVideoDoRenderItem newPlayer() {
        CloudPlayerRender player = new CloudPlayerRender();
        // The player needs the context before use; a camera instead gets the activity, if one is
        // stored, in newCamera.
        player.init(mContext);
        return player;
    }

    /** The info of what it shows; not an IVideoRenderItem member, which would shadow LiveWidgetSurface's own info where it drives the item. */
    public synchronized RenderItemInfo getRenderItemInfo() {
        return mInfo;
    }

    @Override
    public synchronized void setCallback(IVideoRenderItemCallback callback) {
        mCallback = callback;
        if (mItem != null) {
            mItem.setCallback(callback);
        }
    }

    @Override
    public synchronized void attach(SurfaceTexture surfaceTexture, int width, int height) {
        // Stored even without an item, so the next item built receives this texture.
        mSurfaceTexture = surfaceTexture;
        mWidth = width;
        mHeight = height;
        if (mItem != null) {
            mItem.setSurface(surfaceTexture, width, height);
        }
    }

    @Override
    public synchronized void detach(SurfaceTexture surfaceTexture) {
        // Cleared only when it is the stored texture, so a late detach of an older texture leaves
        // a newer attached one in place.
        if (mSurfaceTexture == surfaceTexture) {
            mSurfaceTexture = null;
        }
        // With no item the container releases the texture itself; otherwise it does so only when
        // the item's onSurfaceTextureDestroyed returns true.
        if (mItem == null || mItem.onSurfaceTextureDestroyed(surfaceTexture)) {
            surfaceTexture.release();
        }
    }

    @Override
    public synchronized void start(int type) {
        if (mItem != null) {
            mItem.start(type);
        }
    }

    @Override
    public synchronized void stop(int type) {
        if (mItem != null) {
            mItem.stop(type);
        }
    }

    @Override
    public synchronized int getVideoWidth() {
        // Reads 0 while there is no item.
        return mItem != null ? mItem.getRealWidth() : 0;
    }

    @Override
    public synchronized int getVideoHeight() {
        return mItem != null ? mItem.getRealHeight() : 0;
    }

    @Override
    public synchronized void onSurfaceTextureSizeChanged(int width, int height) {
        // Kept so a later item is given the new size together with the surface.
        mWidth = width;
        mHeight = height;
        if (mItem != null) {
            mItem.onSurfaceTextureSizeChanged(width, height);
        }
    }

    @Override
    public synchronized IBaseCameraControl getCameraControl() {
        return mItem != null ? mItem.getCameraControl() : null;
    }

    @Override
    public synchronized void setLandMode(boolean landMode) {
        mLandMode = landMode;
        if (mItem != null) {
            mItem.setLandMode(landMode);
        }
    }

    public synchronized Activity getActivity() {
        return mActivity;
    }

    @Override
    public synchronized void setActivity(Activity activity) {
        mActivity = activity;
        // Only a camera item takes the activity, and a null activity is stored but not passed on.
        if (mItem instanceof CameraHardRender && activity != null) {
            ((CameraHardRender) mItem).setActivity(activity);
        }
    }

    @Override
    public synchronized void setMute(boolean mute) {
        mMute = mute;
        if (mItem != null) {
            mItem.setMute(mute);
        }
    }

    @Override
    public synchronized void setInBackground(boolean inBackground) {
        // Not stored, so an item built later does not hear it.
        if (mItem != null) {
            mItem.setInBackground(inBackground);
        }
    }

    @Override
    public synchronized void changeLiveMode(int mode) {
        // Changes the stored info object itself, which is the same object the caller passed to
        // setRenderInfo.
        if (mInfo != null) {
            mInfo.modeType = mode;
        }
        if (mItem != null) {
            mItem.changeLiveMode(mode);
        }
    }

    @Override
    public synchronized void stopCamera() {
        if (mItem != null) {
            mItem.stopCamera();
        }
    }

    @Override
    public synchronized void startRecordAudio() {
        if (mItem != null) {
            mItem.startRecordAudio();
        }
    }

    @Override
    public synchronized void stopRecordAAC() {
        if (mItem != null) {
            mItem.stopRecordAAC();
        }
    }

    @Override
    public synchronized void enableAudioVolumeIndication(boolean enable) {
        mAudioVolumeIndication = enable;
        if (mItem != null) {
            mItem.enableAudioVolumeIndication(enable);
        }
    }

    /**
     * -1 while there is no item.
     */
    @Override
    public synchronized int getAudioVolumeIndication() {
        return mItem != null ? mItem.getAudioVolumeIndication() : -1;
    }

    @Override
    public synchronized long getCurrentStreamTime() {
        return mItem != null ? mItem.getCurrentStreamTime() : 0;
    }

    @Override
    public synchronized Map<String, Object> getMediaInformation() {
        // Null while there is no item, whereas getPlayingVideos gives an empty list.
        return mItem != null ? mItem.getMediaInformation() : null;
    }

    @Override
    public synchronized List<SGPlayerInfoEx> getPlayingVideos() {
        return mItem != null ? mItem.getPlayingVideos() : Collections.emptyList();
    }
}
