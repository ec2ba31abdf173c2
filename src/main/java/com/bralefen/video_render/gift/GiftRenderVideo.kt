/*
 * Plays a gift video through a VideoBaseSurface, with the listener told of start, errors, and the
 * end of the plays. Each play builds a new surface, and the previous one is released only once the
 * new one has started.
 */
package com.bralefen.video_render.gift

import com.bribenor.SourceBaseSurface
import com.bribenor.VideoBaseSurface
import java.io.File

/**
 * A gift drawn as a video (the folder's first file with the given extension), loopCount times.
 */
class GiftRenderVideo(private val extension: String) : GiftRenderBase() {
    private var surface: VideoBaseSurface? = null

    override fun onPlay(path: String, loopCount: Int, groupIndex: Int, groupName: String?, restart: Boolean): Boolean {
        val root = File(path)
        // The path can name the file itself. Otherwise the alphabetically first file with the
        // extension is used, with the extension matched regardless of case.
        val file = if (root.isFile) root else root.listFiles { f -> f.isFile && f.name.endsWith(extension, true) }
            ?.minByOrNull { it.name }
        if (file == null) {
            listener?.onInitError(ERROR_NO_FILE, path)
            return false
        }
        val s = VideoBaseSurface()
        val ret = s.init(file.absolutePath, loopCount, object : VideoBaseSurface.VideoBaseSurfaceListener {
            override fun onFirstFrame() {
            }

            override fun onVideoStateChanged(surface: VideoBaseSurface, completedCount: Int, error: Int) {
                // Any call with error 0 counts as the end of the show; completedCount is not read.
                if (error != 0) {
                    listener?.onShowError("video error $error")
                } else {
                    listener?.onShowFinished()
                    listener?.onShowSuccessed()
                }
            }
        })
        if (ret < 0) {
            s.release()
            listener?.onInitError(ret, path)
            return false
        }
        // Released only after the new surface's init succeeded, so a failed play leaves the
        // previous surface in place.
        surface?.release()
        surface = s
        listener?.onShowStart()
        return true
    }

    override fun getSurface(): SourceBaseSurface? = surface

    override fun release() {
        surface?.release()
        surface = null
    }
}
