/*
 * Plays one audio path at a time through a single MediaPlayer that is built lazily. playAudio
 * resets the player, sets the source and prepares it asynchronously. The prepared callback then
 * starts playback and applies the loop flag, so start never runs before preparation. Prepared,
 * completion and error events go to the optional listener fields, so set those before calling
 * playAudio. stopAudio acts only on the path last given to playAudio, and release frees the player
 * only if it was ever created.
 */
package com.bralefen.imchat.audio

import android.media.MediaPlayer
import android.text.TextUtils
import com.engine.logfile.LogManagerLite
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.ToastUtils

/**
 * desc: IM 语音信息播放工具
 */
class ImAudioPlayer(private val loop: Boolean = false) {
    /**
     * Kept as a Lazy so release can check isInitialized and avoid building a player only to free
     * it.
     */
    private val mediaPlayerLazy: Lazy<MediaPlayer> = lazy {
        MediaPlayer().apply {
            setOnCompletionListener {
                completionListener?.onCompletion(it)
            }
            setOnErrorListener { mp, what, extra ->
                errorListener?.onError(mp, what, extra)
                LogManagerLite.getInstance().logMessage("IM-Audio", "media player error, what:$what, extra:$extra")
                // Returning false tells MediaPlayer the error was not handled, so it also calls
                // the completion listener.
                false
            }
            setOnPreparedListener { player ->
                preparedListener?.onPrepared(player)
                try {
                    mediaPlayer.start()
                    mediaPlayer.isLooping = this@ImAudioPlayer.loop
                } catch (e: Exception) {
                    errorListener?.onError(player, -1, -1)
                    ToastUtils.showToast(AppEnvLite.getContext(), "准备播放失败", false)
                    LogManagerLite.getInstance().logMessage("IM-Audio", "media player onPrepared" + e.message)
                }
            }
        }
    }
    private val mediaPlayer by mediaPlayerLazy

    var preparedListener: MediaPlayer.OnPreparedListener? = null
    var completionListener: MediaPlayer.OnCompletionListener? = null
    var errorListener: MediaPlayer.OnErrorListener? = null

    private var currentPath = ""

    fun playAudio(path: String?) {
        // A null or empty path resets the player and reports completion at once, so anyone waiting
        // for the end is still notified.
        if (path == null || path.isEmpty()) {
            mediaPlayer.reset()
            completionListener?.onCompletion(mediaPlayer)
            return
        }
        currentPath = path
        try {
            mediaPlayer.reset()
            mediaPlayer.setDataSource(path)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            errorListener?.onError(mediaPlayer, -1, -1)
            ToastUtils.showToast(AppEnvLite.getContext(), "播放失败", false)
            LogManagerLite.getInstance().logMessage("IM-Audio", "playAudio exception: ${e.message}")
        }
    }

    @JvmOverloads
    fun stopAudio(path: String = currentPath) {
        // Ignores stale requests: for example, stopAudio("b") while "a" is current does nothing.
        if (path != currentPath || TextUtils.isEmpty(path)) {
            return
        }
        try {
            mediaPlayer.stop()
            mediaPlayer.reset()
        } catch (e: Exception) {
            LogManagerLite.getInstance().logMessage("IM-Audio", "stopAudio exception: ${e.message}")
        }
    }

    /** Frees the player, if one was made, when its owner is destroyed; it plays nothing after. */
    fun release() {
        if (mediaPlayerLazy.isInitialized()) {
            mediaPlayer.release()
        }
    }

}
