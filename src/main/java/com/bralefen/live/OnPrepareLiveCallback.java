/*
 * Callbacks a live-broadcast host implements to hear about preparation, start, stop, mute, camera
 * and beauty changes, and to supply the render surface and effect widget.
 */
package com.bralefen.live;

import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;

public interface OnPrepareLiveCallback {


    void onLiveStart();

    void onPrepareStart();

    void onPrepareError();

    void onPrepareStop();

    void onLiveStop();

    void onMuteChanged(boolean mute);

    void onCameraSwitch();

    TargetScreenSurface getTargetSurface();

    void onBeautyChanged();

    LiveCameraEffectWidget getEffectWidget();

}
