package com.bralefen.video_render;

import android.app.Activity;
import android.graphics.SurfaceTexture;

import com.bralefen.audio.SGPlayerInfoEx;
import com.bralefen.video_render.base.IBaseCameraControl;

import java.util.List;
import java.util.Map;

/**
 * A render item as its owner drives it: attached to a SurfaceTexture it draws into, started with
 * the info of what to show, and told about the screen and the app's state.
 */
public interface IVideoRenderItem {

    void setRenderInfo(RenderItemInfo info);

    void setCallback(IVideoRenderItemCallback callback);

    void attach(SurfaceTexture surfaceTexture, int width, int height);

    void detach(SurfaceTexture surfaceTexture);

    void start(int type);

    void stop(int type);

    int getVideoWidth();

    int getVideoHeight();

    void onSurfaceTextureSizeChanged(int width, int height);

    IBaseCameraControl getCameraControl();

    void setLandMode(boolean landMode);

    void setActivity(Activity activity);

    void setMute(boolean mute);

    void setInBackground(boolean inBackground);

    void changeLiveMode(int mode);

    void stopCamera();

    void startRecordAudio();

    void stopRecordAAC();

    void enableAudioVolumeIndication(boolean enable);

    int getAudioVolumeIndication();

    long getCurrentStreamTime();

    Map<String, Object> getMediaInformation();

    List<SGPlayerInfoEx> getPlayingVideos();
}
