/*
 * Plays one audio file at a time through a single MediaPlayer that is created on first use. It
 * remembers the path it last loaded, so pause and stop act only on that file, and resume plays a
 * new path from its start. playAudio resets the player, sets the source and prepares
 * asynchronously. Playback then starts in the prepared listener, which also applies the loop
 * setting. Setup failures reach onErrorListener with -1 codes and show a toast. release frees the
 * player only if it was ever made.
 */
package com.qihoo.qchatkit.audio

import android.media.MediaPlayer
import android.text.TextUtils
import com.engine.logfile.LogManagerLite
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.ToastUtils
import kotlin.jvm.JvmOverloads

class ImAudioPlayer @JvmOverloads constructor(private val isLoop: Boolean = false) {
    /**
     * Empty until the first play; while it is empty, pause and stop do nothing.
     */
    private var mCurrentPlayPath = ""

    var onCompletionListener: MediaPlayer.OnCompletionListener? = null
    var onErrorListener: MediaPlayer.OnErrorListener? = null
    var onPrepareListener: MediaPlayer.OnPreparedListener? = null

    /**
     * The wrappers read the public listener properties at callback time, so listeners may be set
     * or changed after the player exists.
     */
    private val mMediaPlayerLazy: Lazy<MediaPlayer> = lazy {
        MediaPlayer().apply {
            setOnCompletionListener {
                onCompletionListener?.onCompletion(it)
            }
            setOnErrorListener { mp, what, extra ->
                onErrorListener?.onError(mp, what, extra)
                LogManagerLite.getInstance().logMessage("IM-Audio", "media player error, what:$what, extra:$extra")
                // Returning false tells MediaPlayer the error was not handled, so it then calls
                // the completion listener.
                false
            }
            setOnPreparedListener { mp ->
                onPrepareListener?.onPrepared(mp)
                try {
                    start()
                    // Looping is applied only once playback has started.
                    isLooping = isLoop
                } catch (e: Exception) {
                    onErrorListener?.onError(mp, -1, -1)
                    ToastUtils.showToast(AppEnvLite.getContext(), "准备播放失败", false)
                    LogManagerLite.getInstance().logMessage("IM-Audio", "media player onPrepared${e.message}")
                }
            }
        }
    }

    private val mMediaPlayer by mMediaPlayerLazy

    /**
     * Called with no argument, it replays the last path.
     */
    fun playAudio(audioPath: String? = mCurrentPlayPath) {
        if (audioPath != null && audioPath.isNotEmpty()) {
            mCurrentPlayPath = audioPath
            try {
                mMediaPlayer.reset()
                mMediaPlayer.setDataSource(audioPath)
                mMediaPlayer.prepareAsync()
            } catch (e: Exception) {
                onErrorListener?.onError(mMediaPlayer, -1, -1)
                ToastUtils.showToast(AppEnvLite.getContext(), "播放失败", false)
                LogManagerLite.getInstance().logMessage("IM-Audio", "playAudio exception: ${e.message}")
            }
        } else {
            // A null or empty path resets the player and fires completion at once, so callers
            // treat it as finished.
            mMediaPlayer.reset()
            onCompletionListener?.onCompletion(mMediaPlayer)
        }
    }

    fun pauseAudio(path: String = mCurrentPlayPath) {
        if (path != mCurrentPlayPath || TextUtils.isEmpty(path)) {
            return
        }
        mMediaPlayer.pause()
    }

    fun resumeAudio(path: String = mCurrentPlayPath) {
        if (TextUtils.isEmpty(path)) {
            return
        }
        if (path != mCurrentPlayPath) {
            // A different path is loaded and played from the start rather than resumed.
            playAudio(path)
        } else {
            try {
                // start on a reset or stopped player throws; it is only logged here.
                mMediaPlayer.start()
            } catch (e: Exception) {
                LogManagerLite.getInstance().logMessage("IM-Audio", "media player resumeAudio exception: ${e.message}")
            }
        }
    }

    @JvmOverloads
    fun stopAudio(path: String = mCurrentPlayPath) {
        // 不是同一个播放文件 || 播放路径为空
        if (path != mCurrentPlayPath || TextUtils.isEmpty(path)) {
            return
        }
        try {
            mMediaPlayer.stop()
            // reset after stop returns the player to idle, so playAudio can set a new source.
            mMediaPlayer.reset()
        } catch (e: Exception) {
            LogManagerLite.getInstance().logMessage("IM-Audio", "stopAudio exception: ${e.message}")
        }
    }

    /** Frees the player, if one was made, when its owner is done with it; it plays nothing after. */
    fun release() {
        // The check avoids creating a player just to free it.
        if (mMediaPlayerLazy.isInitialized()) {
            mMediaPlayer.release()
        }
    }
}
