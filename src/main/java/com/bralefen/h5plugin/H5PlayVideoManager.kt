package com.bralefen.h5plugin

import android.graphics.Rect
import android.webkit.WebView
import com.bralefen.h5plugin.bean.PlayVideoData
import com.bralefen.h5plugin.utils.JSBridgeUtil
import com.bralefen.h5video.IH5PlayVideoListener
import com.bralefen.info.H5PlayVideoInfo
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.widget.H5VideoPlayerWidget
import com.bralefen.webview.bridge.IJSCallback
import org.json.JSONObject

/**
 * Plays the videos a room's web page asks for (playVideo) over the room's screens: action 1 plays a video where
 * the page says, 2 pauses it, 3 resumes it, 4 stops it. What happens to a video goes back to the page on its
 * callback (its id, the action, 5 once it plays, and an error code).
 */
class H5PlayVideoManager(private val firstScreen: TargetScreenSurface?, private val secondScreen: TargetScreenSurface?) {
    private val widgets = HashMap<Int, H5VideoPlayerWidget>()
    private var webView: WebView? = null

    private val videoListener = object : IH5PlayVideoListener {
        override fun onVideoCallback(callback: String?, id: String?, action: Int, errorCode: Int) {
            val view = webView ?: return
            if (callback.isNullOrEmpty()) return
            val data = JSONObject().put("id", id).put("videoAction", action)
            val result = JSBridgeUtil.buildResult(errorCode, "", data)
            view.post {
                if (view is IJSCallback) {
                    view.callbackJS(callback, result)
                } else {
                    view.evaluateJavascript("$callback($result)", null)
                }
            }
        }
    }

    fun play(view: WebView?, callback: String?, data: PlayVideoData) {
        webView = view
        when (data.videoAction) {
            1 -> start(callback, data)
            2 -> widgets[data.id]?.pause()
            3 -> widgets[data.id]?.resume()
            4 -> widgets.remove(data.id)?.stop()
        }
    }

    private fun start(callback: String?, data: PlayVideoData) {
        widgets.remove(data.id)?.stop()
        val info = H5PlayVideoInfo()
        info.mId = data.id.toString()
        info.mPlayUrl = data.url
        info.mFilePath = data.filepath
        info.mVideoType = data.videoType
        info.mMd5 = data.md5
        info.mLoop = data.loop
        info.mVideoCallBack = callback
        info.mVideoAction = data.videoAction
        val widget = H5VideoPlayerWidget(info, videoListener, data.zIndex)
        widgets[data.id] = widget
        val layout = Rect(data.left, data.top, data.left + data.width, data.top + data.height)
        val mode = when (data.renderMode) {
            1 -> DisplayMode.FIT
            2 -> DisplayMode.CLIP
            else -> DisplayMode.FULL
        }
        firstScreen?.let { VideoRenderEngine.addWidget(widget, it, layout, mode) }
        secondScreen?.let { VideoRenderEngine.addWidget(widget, it, layout, mode) }
    }

    /** Stops every video; the page's callbacks hear nothing more. */
    fun release() {
        widgets.values.forEach { it.stop() }
        widgets.clear()
        webView = null
    }
}
