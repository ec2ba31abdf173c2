/*
 * Plays one audio file at a time through a MediaPlayer that is created when first needed, and
 * reports playback time to a PlayListerner. play resets the player and prepares it asynchronously.
 * When preparation ends, handlePrepared starts playback and posts message 102. handleMessage then
 * re-posts that message every 30 ms while the player is playing, sending remaining seconds and
 * position. pause, resume and stop act only on the path that play last stored, and stop releases
 * the player so the next play builds a new one.
 */
package com.bralefen.voicesign.view

import android.media.MediaPlayer
import android.os.Message
import android.text.TextUtils
import com.engine.logfile.LogManagerLite
import com.bralefen.base.WeakHandler
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.FileUtilsLite
import com.bralefen.utils.JobWorker
import com.bralefen.utils.ToastUtils

class VoiceSignAudioPlayer(private val looping: Boolean = false) : WeakHandler.IHandler {
    /**
     * Holds the highest position reported so far. Progress is sent only when the player's position
     * moves past it.
     */
    private var lastPosition: Int = 0
    /**
     * Holds the last remaining-seconds value sent, so onTimeUpdate fires only when the whole
     * second changes.
     */
    private var lastSecond: Int = 0
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Set only when playback starts in handlePrepared and cleared only by stop. While it is false,
     * handleMessage ignores every message.
     */
    private var started: Boolean = false
    private val handler = WeakHandler(this)

    /**
     * Holds the last non-empty path given to play. pause and stop compare against it, and
     * handleError deletes the file at this path.
     */
    private var path = ""

    private var completionListener: MediaPlayer.OnCompletionListener? = null
    private var preparedListener: MediaPlayer.OnPreparedListener? = null
    private var playListener: PlayListerner? = null
    private var errorListener: MediaPlayer.OnErrorListener? = null

    val isStarted: Boolean
        get() = started

    fun setOnCompletionListener(listener: MediaPlayer.OnCompletionListener?) {
        this.completionListener = listener
    }

    fun setOnPreparedListener(listener: MediaPlayer.OnPreparedListener?) {
        this.preparedListener = listener
    }

    fun prepareMediaPlayer() {
        // Creating the player only once makes repeated calls harmless. After stop sets the player
        // to null, the next call creates a fresh one.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer().apply {
                setOnCompletionListener {
                    handleCompletion(it)
                }
                setOnErrorListener { player, what, extra ->
                    handleError(player, what, extra)
                }
                setOnPreparedListener {
                    handlePrepared(it)
                }
            }
        }
    }

    private fun handleCompletion(player: MediaPlayer?) {
        this.completionListener?.onCompletion(player)
        // Removing pending 102 messages ends the progress polling once the file has finished.
        handler.removeMessages(102)
    }

    /**
     * Returning false means MediaPlayer calls the completion callback after the error. The file
     * deletion runs on an IO worker, and any exception it throws is only printed.
     */
    private fun handleError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        this.errorListener?.onError(player, what, extra)
        JobWorker.submit_IO {
            try {
                FileUtilsLite.deleteFile(path)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        LogManagerLite.getInstance()
            .logMessage("VoiceSignRecorder", "media player error, what:$what, extra:$extra")
        return false
    }

    private fun handlePrepared(player: MediaPlayer?) {
        // The outside listener runs before playback starts. The counters are reset and message 102
        // is posted so polling begins from zero.
        this.preparedListener?.onPrepared(player)
        try {
            mediaPlayer?.start()
            mediaPlayer?.setLooping(looping)
            lastSecond = 0
            started = true
            lastPosition = 0
            handler.sendEmptyMessage(102)
        } catch (e: Exception) {
            // If start fails, the error listener receives -1 for both codes, and a toast and a log
            // entry are produced.
            this.errorListener?.onError(
                player,
                -1,
                -1
            )
            ToastUtils.showToast(AppEnvLite.getContext(), "准备播放失败", false)
            LogManagerLite.getInstance()
                .logMessage(
                    "VoiceSignRecorder",
                    "media player onPrepared" + e.message
                )
        }
    }

    fun setPlayListener(listener: PlayListerner?) {
        this.playListener = listener
    }

    override fun handleMessage(it: Message?) {
        // Also stops messages that were already queued before stop from touching the player.
        if (!started) return
        if (it?.what == 102) {
            mediaPlayer?.run {
                if (isPlaying) {
                    if (lastPosition < currentPosition) {
                        lastPosition = currentPosition
                        // Example: duration 10500 and position 100 give totalTime 10 and curTime
                        // (11500-100)/1000 = 11, which is limited to 10. At position 2500 with
                        // duration 10000, curTime is 8500/1000 = 8.
                        val totalTime = (duration / 1000)
                        // remaining whole seconds, kept within 0..totalTime
                        val curTime = ((duration + 1000 - lastPosition) / 1000)
                        val time = if (curTime > totalTime) totalTime else if (curTime < 0) 0 else curTime
                        if (time != lastSecond) {
                            lastSecond = time
                            playListener?.onTimeUpdate(time)
                        }
                        playListener?.onProgress(mediaPlayer?.duration!!, lastPosition)
                    }
                    // Keeps at most one pending 102 message. Once the player is no longer playing,
                    // nothing is re-posted and polling stops until resume or a new prepare.
                    handler.removeMessages(102)
                    handler.sendEmptyMessageDelayed(
                        102,
                        30
                    )
                }
            }
        }
    }

    @JvmOverloads
    fun pause(path: String = this.path) {
        // Defaults to the current path. A different or empty path does nothing.
        if (path != this.path || TextUtils.isEmpty(path)) {
            return
        }
        mediaPlayer?.pause()
        handler.removeMessages(102)
    }

    fun play(path: String?) {
        if (path?.isNotEmpty() == true) {
            this.path = path
            try {
                prepareMediaPlayer()
                handler.removeMessages(102)
                // reset returns the player to its idle state, so a new data source can be set even
                // while another file is playing. prepareAsync later calls handlePrepared, which
                // starts playback.
                mediaPlayer?.reset()
                mediaPlayer?.setDataSource(path)
                mediaPlayer?.prepareAsync()
            } catch (e: Exception) {
                ToastUtils.showToast(AppEnvLite.getContext(), "播放失败", false)
                LogManagerLite.getInstance()
                    .logMessage("VoiceSignRecorder", "playAudio exception: ${e.message}")
            }
        } else {
            // With no path, the player is reset and the completion listener is called directly, so
            // callers treat it as finished playback.
            mediaPlayer?.reset()
            completionListener?.onCompletion(mediaPlayer)
        }
    }

    @JvmOverloads
    fun resume(path: String = this.path) {
        if (TextUtils.isEmpty(path)) {
            return
        }
        // A different path starts that file from the beginning through play.
        if (path != this.path) {
            play(path)
            return
        }
        try {
            // Resetting lastPosition lets the first poll after resuming report progress again.
            lastSecond = 0
            handler.sendEmptyMessage(102)
            lastPosition = 0
            mediaPlayer?.start()
        } catch (e: Exception) {
            LogManagerLite.getInstance()
                .logMessage("VoiceSignRecorder", "media player resumeAudio exception: ${e.message}")
        }
    }

    @JvmOverloads
    fun stop(path: String? = this.path) {
        // A null path never matches the stored path, so the call returns without acting.
        if (path != this.path || TextUtils.isEmpty(path)) {
            return
        }
        try {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            // Setting the player to null makes the next play create and wire up a new player.
            mediaPlayer = null
            handler.removeMessages(102)
            started = false
        } catch (e: Exception) {
            LogManagerLite.getInstance()
                .logMessage("VoiceSignRecorder", "stopAudio exception: ${e.message}")
        }
    }
}
