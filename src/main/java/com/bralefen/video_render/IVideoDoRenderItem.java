/*
 * Declares the worker side of a render item. The owner hands it a SurfaceTexture and size through
 * setSurface and passes on the texture's size changes and destruction; it is then started,
 * stopped, paused, resumed and destroyed. Beyond the calls of IVideoRenderItem it adds an id, the
 * picture's real size, rotation and inversion, and playback controls: duration, seeking, an end
 * position, a loop range and reverse play.
 */
package com.bralefen.video_render;

import android.graphics.SurfaceTexture;

import com.bralefen.audio.SGPlayerInfoEx;
import com.bralefen.video_render.base.IBaseCameraControl;

import java.util.List;
import java.util.Map;

/**
 * What does the work for a render item: the camera (CameraHardRender) or a player
 * (CloudPlayerRender), drawing into the SurfaceTexture it is given.
 */
public interface IVideoDoRenderItem {
    void setRenderInfo(RenderItemInfo info);

    void setCallback(IVideoRenderItemCallback callback);

    void setSurface(SurfaceTexture surfaceTexture, int width, int height);

    boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);

    void onSurfaceTextureSizeChanged(int width, int height);

    void start(int type);

    void stop(int type);

    void pause();

    void resume();

    void destroy();

    void setLandMode(boolean landMode);

    void setMute(boolean mute);

    void setInBackground(boolean inBackground);

    void changeLiveMode(int mode);

    void muteLocalVideoStream(boolean mute);

    void stopCamera();

    void startRecordAudio();

    void stopRecordAAC();

    void enableAudioVolumeIndication(boolean enable);

    int getAudioVolumeIndication();

    IBaseCameraControl getCameraControl();

    int getID();

    int getRealWidth();

    int getRealHeight();

    int getRotate();

    boolean isInverse();

    long getCurrentStreamTime();

    long getDuration();

    void seekTo(long timeStampUs);

    void setEndPos(long timeStampUs);

    /**
     * start and end bound the looped part.
     */
    void setLoopInfo(long start, long end);

    void reversePlay(boolean isReverse);

    Map<String, Object> getMediaInformation();

    List<SGPlayerInfoEx> getPlayingVideos();
}
