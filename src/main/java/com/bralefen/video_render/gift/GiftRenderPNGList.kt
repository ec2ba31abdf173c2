/*
 * Plays a folder of PNG frames through a PNGList2BaseSurface, which pulls each next path through
 * nextFrame at 25 frames a second into a 720 by 720 surface. onPlay lists the frames, resets the
 * counters and builds the surface once, and later plays reuse it. nextFrame moves through the
 * frames and the loops, reporting progress and then success after the last frame of the last loop.
 * It gives null once every loop is done.
 */
package com.bralefen.video_render.gift

import com.bribenor.PNGList2BaseSurface
import com.bribenor.SourceBaseSurface
import java.io.File

/**
 * A gift drawn as a sequence of PNG frames (the folder's pictures in name order) at 25 frames a
 * second, loopCount times.
 */
open class GiftRenderPNGList : GiftRenderBase() {
    private var surface: PNGList2BaseSurface? = null
    protected var frames: List<String> = emptyList()
    private var frameIndex = 0
    private var loops = 1
    private var loop = 0

    protected open fun listFrames(path: String, groupIndex: Int, groupName: String?): List<String> {
        // A null listing from a missing or unreadable folder gives an empty list, which onPlay
        // reports as ERROR_NO_FILE. Sorting compares the path strings, so "f10.png" comes before
        // "f2.png".
        val files = File(path).listFiles { f -> f.isFile && f.name.endsWith(".png", true) } ?: return emptyList()
        return files.map { it.absolutePath }.sorted()
    }

    override fun onPlay(path: String, loopCount: Int, groupIndex: Int, groupName: String?, restart: Boolean): Boolean {
        val list = listFrames(path, groupIndex, groupName)
        if (list.isEmpty()) {
            listener?.onInitError(ERROR_NO_FILE, path)
            return false
        }
        frames = list
        frameIndex = 0
        loop = 0
        // Zero or a negative count plays the frames once.
        loops = if (loopCount <= 0) 1 else loopCount
        // An existing surface is kept; the counters reset above are what its listener reads next.
        if (surface == null) {
            val s = PNGList2BaseSurface()
            val ret = s.init(FRAME_SIZE, FRAME_SIZE, FRAME_RATE, object : PNGList2BaseSurface.PNGList2BaseSurfaceListener {
                override fun onGetNextPictureUrl(): String? = nextFrame()

                override fun onPicturesStateChanged(state: Int, errorCode: Int) {
                    if (errorCode != 0) {
                        listener?.onRenderError(errorCode, "frame")
                    }
                }
            })
            if (ret < 0) {
                s.release()
                listener?.onInitError(ret, path)
                return false
            }
            surface = s
        }
        listener?.onShowStart()
        return true
    }

    private fun nextFrame(): String? {
        // Null tells the surface there are no more frames.
        if (loop >= loops || frames.isEmpty()) {
            return null
        }
        val frame = frames[frameIndex]
        listener?.onProgress(frameIndex, frames.size)
        frameIndex++
        if (frameIndex >= frames.size) {
            // With 3 frames and 2 loops, the paths come back for indexes 0, 1, 2, 0, 1, 2 and then
            // null. Finished and succeeded are reported as the sixth path is handed out.
            frameIndex = 0
            loop++
            if (loop >= loops) {
                listener?.onShowFinished()
                listener?.onShowSuccessed()
            }
        }
        return frame
    }

    override fun getSurface(): SourceBaseSurface? = surface

    override fun release() {
        surface?.release()
        surface = null
        frames = emptyList()
    }

    companion object {
        private const val FRAME_SIZE = 720
        private const val FRAME_RATE = 25
    }
}
