package com.bralefen.video_render.gift

import com.bribenor.SourceBaseSurface
import java.io.File

/**
 * Plays one big gift's animation from its folder onto a render surface, and reports to its
 * listener: start, progress, success when all loops are done, or an error.
 */
abstract class GiftRenderBase {
    protected var listener: GiftListener? = null
    protected var soundOn = true

    fun setListener(listener: GiftListener?, extra: Any?) {
        this.listener = listener
    }

    open fun setSoundEnabled(enabled: Boolean) {
        soundOn = enabled
    }

    /**
     * false (and onInitError) when the folder is missing; the show then does not start.
     */
    fun play(path: String?, loopCount: Int, groupIndex: Int, groupName: String?, restart: Boolean): Boolean {
        if (path == null || !File(path).exists()) {
            listener?.onInitError(ERROR_NO_FOLDER, path)
            return false
        }
        return onPlay(path, loopCount, groupIndex, groupName, restart)
    }

    protected abstract fun onPlay(path: String, loopCount: Int, groupIndex: Int, groupName: String?, restart: Boolean): Boolean

    abstract fun getSurface(): SourceBaseSurface?

    abstract fun release()

    companion object {
        const val ERROR_NO_FOLDER = -1
        const val ERROR_NO_FILE = -2
    }
}
