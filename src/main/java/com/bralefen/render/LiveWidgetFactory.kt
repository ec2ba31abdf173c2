/*
 * Hands out render widgets for a uid, reusing the one the render engine already holds and building
 * a new one only when none exists. A plain stream gets a LiveWidget whose info has audio disabled
 * when either mute flag is set. A new camera widget must come from getCameraWidget, which binds a
 * LiveCameraEffectWidget to the given activity.
 */
package com.bralefen.render

import android.app.Activity
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.RenderItemInfo
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.widget.LiveCameraEffectWidget
import com.bralefen.video_render.widget.LiveWidget

object LiveWidgetFactory {

    var audioMuted = false

    var defaultAudioMuted = false

    /** Set when the room was entered by an automatic jump (the watch screen's "isAutoJump" extra). */
    var isAutoJump = false

    /** True while the render engine has a screen to draw on, so paused video can be drawn again. */
    fun isVideoRenderEnabled(): Boolean = VideoRenderEngine.getScreenSurfaces().isNotEmpty()

    fun getLiveWidget(info: RenderItemInfo, zOrder: Int): LiveWidget {
        // This is set before the lookup, so both a reused widget and a new one receive info
        // carrying the current mute state.
        info.disableAudio = audioMuted || defaultAudioMuted
        val w = VideoRenderEngine.getLiveWidget(info.uid)
        if (w != null) {
            LivingLog.d("LiveWidgetFactory", "getLiveWidget exist.")
            w.updateRenderItemInfo(info)
            w.setZOrder(zOrder)
            return w
        }
        // An existing widget is returned even for a camera item; only building a new camera widget
        // is refused here.
        if (info.isCamera()) {
            throw NoSuchFieldError("camera use LiveWidgetFactory.getCameraWidget")
        }
        return LiveWidget(info, true, false, zOrder)
    }

    fun getCameraWidget(isPubGroup: Boolean, info: RenderItemInfo, zOrder: Int, activity: Activity): LiveCameraEffectWidget {
        val w = VideoRenderEngine.getLiveWidget(info.uid)
        // A widget of another type stored under this uid is not reused; a fresh camera widget is
        // built instead.
        if (w != null && w is LiveCameraEffectWidget) {
            LivingLog.d("LiveWidgetFactory", "getLiveWidget exist.")
            w.updateRenderItemInfo(info)
            w.setActivity2(activity)
            w.setZOrder(zOrder)
            w.setActivityRotation(isPubGroup, activity.windowManager.defaultDisplay.rotation)
            return w
        }
        val lw = LiveCameraEffectWidget(isPubGroup, info, true, true, zOrder)
        lw.setActivity2(activity)
        return lw
    }

    fun getCameraWidgetByUid(uid: String): LiveCameraEffectWidget? {
        val w = VideoRenderEngine.getLiveWidget(uid)
        if (w != null && w is LiveCameraEffectWidget) {
            return w
        }
        return null
    }
}
