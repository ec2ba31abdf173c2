/*
 * Plays an H5 video as a render widget. create builds a decoder surface for the requested type and
 * keeps it both as the playback control and as the surface the engine draws. pause, resume and
 * setLooping forward to that control, and do nothing before create succeeds or after stop. A
 * shared state listener turns playback errors and completion into callbacks to videoListener and
 * then stops the widget, while release frees the surface on the GL renderer.
 */
package com.bralefen.video_render.widget

import android.text.TextUtils
import com.bralefen.env.AppEnvLite
import com.bralefen.h5video.IH5PlayVideoListener
import com.bralefen.info.H5PlayVideoInfo
import com.bralefen.utils.FileUtilsLite
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.gift.H264VideoBaseSurface
import com.bralefen.video_render.gift.IH5PlayContorlInterface
import com.bralefen.video_render.gift.IH5PlayStateListener
import com.bralefen.video_render.gift.WebmVideoBaseSurface
import com.bribenor.SourceBaseSurface
import com.bribenor.SurfaceTextureBaseSurface

class H5VideoPlayerWidget(
    playVideoInfo: H5PlayVideoInfo,
    private val videoListener: IH5PlayVideoListener,
    private var zOrder7: Int
) : BaseWidget(true, false, true) {
    override fun getZOrderValue(): Int = zOrder7

    override fun setZOrderValue(zOrder: Int) {
        zOrder7 = zOrder
    }

    private var playControl: IH5PlayContorlInterface? = null
    /**
     * This is the same object as playControl once create succeeds, but stop leaves it in place, so
     * getSurface keeps returning it until release.
     */
    private var baseSurface: SurfaceTextureBaseSurface? = null
    var playVideoInfo: H5PlayVideoInfo = playVideoInfo
        set(value) {
            field = value
        }

    /**
     * The callback carries whatever mVideoAction holds at the moment of dispatch, together with
     * the given error code.
     */
    private fun dispatchCallback(info: H5PlayVideoInfo, errorCode: Int) {
        videoListener.onVideoCallback(info.mVideoCallBack, info.mId, info.mVideoAction, errorCode)
    }

    fun isControlling(info: H5PlayVideoInfo?): Boolean = playControl?.isControlling(info) == true

    /**
     * This runs on completion: it overwrites the info's action with 5 and then dispatches with
     * error code 0.
     */
    private fun reportPlayStart(info: H5PlayVideoInfo) {
        info.mVideoAction = 5
        dispatchCallback(info, 0)
    }

    private fun reportPlayEvent(info: H5PlayVideoInfo, errorCode: Int) {
        dispatchCallback(info, errorCode)
    }

    fun pause() {
        LivingLog.log(TAG, "pause $playVideoInfo")
        playControl?.pause()
    }

    fun resume() {
        LivingLog.log(TAG, "resume $playVideoInfo")
        playControl?.resume()
    }

    fun setLooping(isLooping: Boolean) {
        playControl?.setLooping(isLooping)
    }

    fun stop() {
        LivingLog.log(TAG, "stop $playVideoInfo")
        VideoRenderEngine.removeWidget(this)
        playControl = null
    }

    /**
     * Both paths report first and stop afterwards, so videoListener hears the result before the
     * widget is removed from the engine.
     */
    private val stateListener = object : IH5PlayStateListener {
        override fun onPlayError(info: H5PlayVideoInfo, errorCode: Int) {
            reportPlayEvent(info, errorCode)
            stop()
        }

        override fun onPlayComplete(info: H5PlayVideoInfo) {
            reportPlayStart(info)
            stop()
        }
    }
    
    override fun create(): Boolean {
        super.create()
        playVideoInfo.run {
            // The loop count is normalised: 0 becomes 1, any negative value becomes 0, and
            // positive values stay as they are, e.g. -3 becomes 0 and 2 stays 2.
            if (mLoop == 0) {
                mLoop = 1
            } else if (mLoop < 0) {
                mLoop = 0
            }
            var url = mPlayUrl
            var isHttpUrl = true
            // The local file is used only when the path is non-empty and the file exists;
            // otherwise mPlayUrl is used and isHttpUrl stays true.
            if (!TextUtils.isEmpty(playVideoInfo.mFilePath) && FileUtilsLite.fileExists(playVideoInfo.mFilePath)) {
                isHttpUrl = false
                url = playVideoInfo.mFilePath
            }
            when (playVideoInfo.mVideoType) {
                "h264" -> {
                    val h264Surface =
                        H264VideoBaseSurface(AppEnvLite.getContext(), VideoRenderEngine.getHandler())
                    h264Surface.setPlayVideoInfo(playVideoInfo)
                    val result = h264Surface.initVideo(url, playVideoInfo.mLoop, isHttpUrl)
                    h264Surface.setPlayStateListener(stateListener)
                    // A negative init result means failure: the surface goes back to the GL
                    // renderer and create returns false without keeping a reference to it.
                    if (result < 0) {
                        VideoRenderEngine.getGlRenderer().releaseBaseSurface(h264Surface)
                        return false
                    } else {
                        playControl = h264Surface
                        baseSurface = h264Surface
                    }
                }
                "webm" -> {
                    val webmSurface = WebmVideoBaseSurface(url, playVideoInfo.mMd5, playVideoInfo.mLoop)
                    webmSurface.setPlayVideoInfo(playVideoInfo)
                    val result = webmSurface.init()
                    webmSurface.setPlayStateListener(stateListener)
                    if (result < 0) {
                        VideoRenderEngine.getGlRenderer().releaseBaseSurface(webmSurface)
                        // In the webm branch, the negative init result is also passed to
                        // videoListener as the error code.
                        reportPlayEvent(playVideoInfo, result)
                        return false
                    } else {
                        playControl = webmSurface
                        baseSurface = webmSurface
                    }

                }
                else -> {
                    return true
                }
            }
        }
        return true
    }

    override fun getSurface(): SourceBaseSurface? {
        return baseSurface
    }

    override fun release() {
        baseSurface?.apply {
            // Looping is switched off through playControl while it is still set; if stop already
            // ran, this call has no effect.
            this@H5VideoPlayerWidget.setLooping(false)
            VideoRenderEngine.getGlRenderer().releaseBaseSurface(this)
            baseSurface = null
            playControl = null
        }
    }

    companion object {
        private const val TAG = "H5VideoPlayerWidget"
    }
}
