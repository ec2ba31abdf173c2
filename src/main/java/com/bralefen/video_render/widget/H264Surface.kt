/*
 * Wraps a network video player as a texture-backed render surface. setDataSource posts the work
 * that creates the player, sets its options and prepares it asynchronously; the prepared callback
 * then starts playback. The player draws into the SurfaceTexture that the base class hands over
 * through textureListener. Size reports from the player resize both the player viewport and the GL
 * surface. Every player call is posted through VideoRenderEngine.postToHandler rather than made
 * directly, and stopPlay clears the player reference at once, so tasks posted after release find
 * no player and do nothing.
 */
package com.bralefen.video_render.widget

import android.graphics.SurfaceTexture
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import com.bralefen.env.AppEnvLite
import com.bralefen.network.HttpConstant
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.player.QHVCPlayerCache
import com.bribenor.SurfaceTextureBaseSurface
import com.qihoo.livecloud.play.callback.ILiveCloudDisplay
import com.qihoo.videocloud.IQHVCPlayer
import com.qihoo.videocloud.QHVCPlayer

internal class H264Surface(handler: Handler?) : SurfaceTextureBaseSurface(), ILiveCloudDisplay {
    private var handler: Handler? = handler
    private val tag = "H264Surface"
    private val bizName = "short_video_sample"
    private var playing = false
    /**
     * Kept outside the player so that a player created later by createPlayer starts with the last
     * requested mute state.
     */
    private var muted = false
    private var player: QHVCPlayer? = null
    private var surfaceTexture: SurfaceTexture? = null
    /**
     * Holds the last non-zero video size reported by videoSizeListener. While both are still 0,
     * onSurfaceTextureCreated skips resizing and setSurface passes a 0x0 viewport.
     */
    private var width = 0
    private var height = 0

    override fun setHandle(id: Long) {}
    override fun startRender() {}
    override fun stopRender() {}
    /**
     * The texture release is posted after the player teardown from stopPlay, so both run later on
     * the handler in that order.
     */
    override fun release() {
        super.release()
        stopPlay()
        val st = surfaceTexture
        surfaceTexture = null
        if (st != null) {
            VideoRenderEngine.postToHandler { st.release() }
        }
    }

    /**
     * Copies the player into a local and clears the field at once, so later posted tasks see null.
     * The posted task clears every listener, then stops and releases the player; playing is reset
     * even when there was no player.
     */
    private fun stopPlay() {
        val player: QHVCPlayer? = player
        this.player = null
        VideoRenderEngine.postToHandler {
            if (player != null) {
                player.setOnAudioPCMListener(null)
                player.setOnPreparedListener(null)
                player.setOnInfoListener(null)
                player.setOnBufferingEventListener(null)
                player.setOnCompletionListener(null)
                player.setOnErrorListener(null)
                player.setOnVideoSizeChangedListener(null)
                player.setOnSeiMetaListener(null)
                player.setOnCustomizeSeiMetaListener(null)
                player.stop(0)
                player.release()
                player.setDisplay(null)
            }
            playing = false
        }
    }

    /**
     * Creates a player only when none exists, so repeated setDataSource calls reuse the current
     * instance. It is called only from the task posted by setDataSource.
     */
    private fun createPlayer() {
        if (player == null) {
            player =
                QHVCPlayer(AppEnvLite.getContext())
            player!!.setMute(muted)
        }
    }

    fun seekTo(position: Int) {
        VideoRenderEngine.postToHandler {
            player?.seekTo(position)
        }
    }

    fun setAudioMute(mute: Boolean) {
        // The flag is stored at once so that createPlayer can apply it before any player exists.
        // The posted call only reaches a player that already exists.
        muted = mute
        VideoRenderEngine.postToHandler {
            player?.setMute(mute)
        }
    }

    /**
     * All of this work runs later on the handler. The display is set before setDataSource, and the
     * listeners are attached after it but before prepareAsync, so the prepared callback is in
     * place to start playback.
     */
    fun setDataSource(playUrl: String): Boolean {
        VideoRenderEngine.postToHandler {
            playing = true
            createPlayer()
            val player = player
            if (player != null) {
                player.setDisplay(this@H264Surface)
                // The URL goes through the player cache at the Gift cache level, passed as both of
                // the first two arguments, and the returned string is what the player opens.
                val s: String = QHVCPlayerCache.getCachedPlayUrl(
                    playUrl,
                    playUrl,
                    QHVCPlayerCache.CACHE_LEVEL.Gift.ordinal
                )
                try {
                    val optionMap: MutableMap<String, Any> = HashMap()
                    // The decode mode option is 11 on Android N (API 24) and later, and 10 below
                    // that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        optionMap["com.qihoo.videocloud.QHVCPlayer.decodeMode"] = 11
                    } else {
                        optionMap["com.qihoo.videocloud.QHVCPlayer.decodeMode"] = 10
                    }
                    optionMap["com.qihoo.videocloud.QHVCPlayer.streamType"] = "all"
                    // Debug builds always use the test schedule URL. Other builds set a schedule
                    // URL only when it is non-empty.
                    if (HttpConstant.isDebug) {
                        val scheduleUrl = VideoRenderSurfaceViewPlugin.scheduleUrlTest
                        optionMap["com.qihoo.videocloud.QHVCPlayer.scheduleUrl"] = scheduleUrl
                    } else if (!TextUtils.isEmpty(VideoRenderSurfaceViewPlugin.scheduleUrl)) {
                        val sch = VideoRenderSurfaceViewPlugin.scheduleUrl
                        optionMap["com.qihoo.videocloud.QHVCPlayer.scheduleUrl"] = sch
                    }
                    player.setDataSource(
                        1, s, bizName, optionMap
                    )
                } catch (e: Exception) {
                    LivingLog.d(tag, "setDataSource $playUrl", e)
                }
                player.setOnPreparedListener(preparedListener)
                player.setOnInfoListener(infoListener)
                player.setOnBufferingEventListener(bufferingListener)
                player.setOnCompletionListener(completionListener)
                player.setOnErrorListener(errorListener)
                player.setOnVideoSizeChangedListener(videoSizeListener)
                player.prepareAsync()
            }
        }
        return false
    }

    /**
     * The texture is stored immediately so that infoListener and the texture callbacks can reuse
     * it. The viewport uses the last known width and height, which is 0x0 before any size report.
     */
    fun setSurface(from: String, st: SurfaceTexture?) {
        surfaceTexture = st
        VideoRenderEngine.postToHandler {
            player?.setSurfaceViewport(0, 0, width, height)
            player?.setSurface(from, st)
        }
    }

    fun start() {
        VideoRenderEngine.postToHandler { player?.start() }
    }

    private val textureListener: SurfaceTextureBaseSurface.SurfaceTextureListener =
        object : SurfaceTextureBaseSurface.SurfaceTextureListener {
            // Runs when the base class creates the texture and gives it to the player. If a size
            // such as 1280x720 was already reported, the GL surface and the texture's buffer are
            // resized to match.
            override fun onSurfaceTextureCreated(surface: SurfaceTexture) {
                setSurface("h264", surface)
                if (width > 0 && height > 0) {
                    setSurfaceSize(width, height)
                    if (surfaceTexture != null) {
                        surfaceTexture!!.setDefaultBufferSize(width, height)
                    }
                }
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                return false
            }

            override fun onSurfaceTextureUpdating(surface: SurfaceTexture) {}
            override fun onFrameAvailable(surface: SurfaceTexture) {}
        }

    /**
     * Starts playback once preparation finishes; start itself posts to the handler like the other
     * player calls.
     */
    private val preparedListener =
        IQHVCPlayer.OnPreparedListener { start() }

    private val infoListener =
        IQHVCPlayer.OnInfoListener { mp, what, extra ->
            when (what) {
                2010 -> {
                    if (surfaceTexture != null) {
                        setSurface("query", surfaceTexture)
                    }
                }
                2014 -> {
                    VideoRenderEngine.postToHandler { player?.setSurface("pause", null) }
                }
            }
        }

    private val bufferingListener: IQHVCPlayer.OnBufferingEventListener = object : IQHVCPlayer.OnBufferingEventListener{
        override fun onBufferingStart(handle: Int) {

        }

        override fun onBufferingStop(handle: Int) {

        }

        override fun onBufferingProgress(handle: Int, progress: Int) {

        }

    }

    /**
     * Seeks back to position 0 when playback completes.
     */
    private val completionListener =
        IQHVCPlayer.OnCompletionListener { mp -> seekTo(0) }

    private val videoSizeListener =
        IQHVCPlayer.OnVideoSizeChangedListener { mp, width, height ->
            if (width != 0 && height != 0) {
                this@H264Surface.width = width
                this@H264Surface.height = height
                VideoRenderEngine.postToHandler { player?.setSurfaceViewport(0, 0, width, height) }
                VideoRenderEngine.runOnGlThread {
                    setSurfaceSize(width, height)
                    if (surfaceTexture != null) {
                        surfaceTexture!!.setDefaultBufferSize(width, height)
                    }
                }
            }
        }

    private val errorListener =
        IQHVCPlayer.OnErrorListener { mp, what, extra ->
            false
        }

    /**
     * Registers textureListener and the constructor's handler with the base class. This runs after
     * the property initializers above, so the listener already exists.
     */
    init {
        init(handler, textureListener)
    }
}
