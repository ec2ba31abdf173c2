/*
 * Wraps a single lazily created MediaPlayer that plays one file path at a time and forwards its
 * prepared, completion and error events to an optional PlayListerner. playAudio resets the player,
 * sets the path as its data source and prepares it asynchronously. onPlayPrepared then starts
 * playback and applies the loop flag. pauseAudio, resumeAudio and stopAudio act on the path last
 * passed to playAudio, and stopAudio releases the player so the next playAudio builds a fresh one.
 */
package com.bralefen.audio

import android.media.MediaPlayer
import android.text.TextUtils

import com.engine.logfile.LogManagerLite
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.ToastUtils

/**
 * isLoop is applied to each playback right after start in onPlayPrepared.
 */
class AudioPlayer(
    private val isLoop: Boolean = false
) {
    private var mediaPlayer: MediaPlayer? = null
    private var playListener: PlayListerner? = null

    private var _isPlaying: Boolean = false


    //当前播放的音频
    private var currentPath: String = ""

    /**
     * Builds the player and registers its three listeners only while none exists; stopAudio
     * setting it to null is what lets a new one be made here.
     */
    fun createPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setOnCompletionListener { mp: MediaPlayer ->
                onPlayCompletion(
                    mp
                )
            }
            mediaPlayer?.setOnErrorListener { mp: MediaPlayer, what: Int, extra: Int ->
                onPlayError(
                    mp, what, extra
                )
            }
            mediaPlayer?.setOnPreparedListener { mp: MediaPlayer ->
                onPlayPrepared(
                    mp
                )
            }
        }
    }
    /**
     * audio on complete, use callback
     */
    private fun onPlayCompletion(mp: MediaPlayer?) {
        if (playListener != null) {
            playListener!!.onPlayComplete()
        }
    }

    /**
     * audio on error, use callback and log it
     *
     * @param what  error type
     * @param extra error code
     */
    private fun onPlayError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        if (playListener != null) {
            playListener!!.onPlayError(what,extra)
        }
        LogManagerLite.getInstance().logMessage(
            "AudioRecorder",
            "media player error, what:$what, extra:$extra"
        )
        // Returning false tells MediaPlayer the error was not handled, so it then calls the
        // completion listener too, and onPlayComplete follows onPlayError.
        return false
    }

    private fun onPlayPrepared(mp: MediaPlayer) {
        if(playListener != null){
            // onPlayStart is reported before start() runs, so a listener can get it even when
            // starting then fails and onPlayError(-1,-1) follows.
            playListener!!.onPlayStart()
        }
        try {
            mediaPlayer?.start()
            mediaPlayer?.isLooping = isLoop
            _isPlaying = true
        }catch (e: Exception){
            playListener?.onPlayError(-1,-1)
            ToastUtils.showToast(AppEnvLite.getContext(),"准备播放失败",false)
            LogManagerLite.getInstance().logMessage(
                "AudioRecorder",
                "media player onPrepared" + e.message
            )
        }
    }


    fun pauseAudio(path: String) {
        // Only the path currently loaded is paused; a different or empty path is ignored.
        if (path == currentPath && !TextUtils.isEmpty(path)) {
            mediaPlayer?.pause()
        }
    }

    fun playAudio(path: String?) {
        if (!path.isNullOrEmpty()) {
            currentPath = path
            try {
                // createPlayer is needed because stopAudio may have released and cleared the
                // player, and reset returns a reused player to the idle state that setDataSource
                // requires.
                createPlayer()
                mediaPlayer?.reset()
                mediaPlayer?.setDataSource(path)
                // prepareAsync returns at once and playback begins later in onPlayPrepared; an
                // exception from setDataSource or prepareAsync is reported as onPlayError(-1,-1)
                // with a toast.
                mediaPlayer?.prepareAsync()
            }catch (e: Exception){
                playListener?.onPlayError(-1,-1)
                ToastUtils.showToast(AppEnvLite.getContext(),"播放失败",false)
                LogManagerLite.getInstance().logMessage(
                    "AudioRecorder",
                    "playAudio exception: " + e.message
                )
            }
        } else {
            // A null or empty path resets the player and reports completion, while currentPath
            // keeps its previous value.
            mediaPlayer?.reset()
            if(playListener != null){
                playListener!!.onPlayComplete()
            }
        }
    }

    fun resumeAudio(path: String) {
        if (TextUtils.isEmpty(path)) {
            return
        }
        // A new path starts over through playAudio; the same path restarts the existing player
        // from where pause left it.
        if (path != currentPath) {
            playAudio(path)
        } else {
            try {
                mediaPlayer?.start()
            } catch (e: Exception) {
                LogManagerLite.getInstance().logMessage(
                    "AudioRecorder",
                    "media player resumeAudio exception: " + e.message
                )
            }
        }
    }

    fun setPlayListener(listerner: PlayListerner?) {
        this.playListener = listerner
    }

    fun stopAudio(path: String?) {
        if (path == currentPath && !TextUtils.isEmpty(path)) {
            try {
                // After release the field is cleared so the next playAudio creates a new player
                // through createPlayer.
                mediaPlayer?.stop()
                mediaPlayer?.release()
                mediaPlayer = null
            } catch (e: Exception) {
                LogManagerLite.getInstance().logMessage(
                    "AudioRecorder",
                    "stopAudio exception: " + e.message
                )
            }
        }
    }
}
