/*
 * Records microphone audio to a fresh temp .m4a file. MediaRecorder work runs on IO workers, and
 * results come back through a WeakHandler whose handleMessage calls listener. The recording flag
 * gates startRecord, stopRecord and cancelRecord, so each one acts only in the matching state.
 * While recording, a 500 ms timer posts progress ticks; each tick updates duration and forces a
 * stop past the 60 s limit. Stopping keeps the file when it reached 1 s and deletes it otherwise,
 * and cancelling deletes it.
 */
package com.bralefen.imchat.audio

import android.content.Context
import android.media.AudioManager
import android.media.MediaRecorder
import android.os.Message
import android.os.SystemClock
import com.didiglobal.booster.instrument.ShadowTimer
import com.engine.logfile.LogManagerLite
import com.bralefen.base.WeakHandler
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.FileUtilsLite
import com.bralefen.utils.JobWorker
import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

/**
 * desc: 录音逻辑类
 */
class ImAudioRecorder : WeakHandler.IHandler {

    /**
     * Handler message codes, plus limits in milliseconds: 60 s maximum and 1 s minimum.
     */
    companion object {
        const val RECORD_PROCESS = 100
        const val RECORD_FINISH = 101
        const val RECORD_SHORT = 102
        const val RECORD_ERROR = 103
        const val RECORD_CANCEL = 104

        const val RECORD_MAX_TIME = 60 * 1000
        const val RECORD_MIN_TIME = 1 * 1000
    }

    var listener: ImRecordListener? = null

    private var recorder: MediaRecorder? = null
    private var filePath: String? = null
    /**
     * The uptimeMillis value taken when start returned; progress and final duration are measured
     * from it, so time in deep sleep is not counted.
     */
    private var startTime: Long = 0L
    /**
     * Milliseconds recorded so far. It is capped at RECORD_MAX_TIME on overrun and cleared on
     * cancel, short recording or failed start.
     */
    private var duration: Long = 0L
    private var timerTask: TimerTask? = null
    private var timer: Timer? = null

    /**
     * Set only when focus was actually requested, so releaseAudioFocus abandons only focus this
     * recorder took.
     */
    private var audioFocusRequested = false

    private val handler = WeakHandler(this)
    /**
     * Set on the calling thread before work goes to the IO worker, so repeated taps before the
     * worker runs are dropped.
     */
    private val recording = AtomicBoolean(false)

    private fun releaseAudioFocus() {
        val audioManager = AppEnvLite.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audioFocusRequested) {
            audioManager.abandonAudioFocus(null)
            audioFocusRequested = false
        }
    }

    /**
     * The timer stops first so no tick arrives after the file is gone. stop can throw when too
     * little was recorded; catching it lets release and delete still run.
     */
    private fun cancelRecordInBackground() {
        LogManagerLite.getInstance().logMessage("IM-Audio", "cancelRecord")
        stopTimer()
        try {
            recorder?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        releaseRecorder()
        filePath?.let {
            FileUtilsLite.deleteFile(it)
        }
        filePath = null
        duration = 0L
        handler.sendEmptyMessage(RECORD_CANCEL)
        recording.set(false)
    }

    private fun prepareOutputFile() {
        // The name comes from the current millis, so each recording gets its own file; a
        // same-named leftover is deleted and an empty file created.
        filePath = FileUtilsLite.getTempDirPath() + "tempim_" + System.currentTimeMillis() + ".m4a"
        val f = File(filePath!!)
        if (f.exists()) {
            f.delete()
        }
        f.createNewFile()
    }

    /**
     * 录音前， 请求系统获取焦点
     */
    private fun requestAudioFocus() {
        val audioManager = AppEnvLite.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Focus is requested only while music plays; transient gain asks the other player to pause
        // for the length of the recording.
        if (audioManager.isMusicActive) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            audioFocusRequested = true
        }
    }

    private fun handleStartError() {
        resetState()
        handler.sendEmptyMessage(RECORD_ERROR)
    }

    private fun releaseRecorder() {
        recorder?.release()
        recorder = null
        releaseAudioFocus()
    }

    private fun resetState() {
        filePath = null
        recording.set(false)
        duration = 0L
    }

    private fun startRecordInBackground() {
        recording.set(true)
        recorder = MediaRecorder()
        try {
            requestAudioFocus()
            // The order follows MediaRecorder's state machine: source, format, encoder settings,
            // output file, then prepare and start; calls out of order throw.
            prepareOutputFile()
            recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder?.setAudioSamplingRate(44100)
            recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            // 96000 * 2 / 3 = 64000 bits per second of AAC.
            recorder?.setAudioEncodingBitRate(96000 * 2 / 3)
            recorder?.setOutputFile(filePath)
            recorder?.prepare()
            recorder?.start()
            startTime = SystemClock.uptimeMillis()
            startTimer()
        } catch (e: Exception) {
            e.printStackTrace()
            releaseRecorder()
            filePath?.let { FileUtilsLite.deleteFile(it) }
            handleStartError()
        }
    }

    private fun startTimer() {
        // Task and timer are created only when absent, so a second call never schedules a second
        // ticker.
        if (timerTask == null) {
            timerTask = object : TimerTask() {
                override fun run() {
                    handler.sendEmptyMessage(RECORD_PROCESS)
                }
            }
        }
        if (timer == null) {
            timer = ShadowTimer("\u200bcom.bralefen.imchat.audio.ImAudioRecorder")
            // Fires at once, then every 500 ms.
            timer?.schedule(timerTask, 0, 500)
            LogManagerLite.getInstance().logMessage("IM-Audio", "startTime")
        }
    }

    private fun stopTimer() {
        LogManagerLite.getInstance().logMessage("IM-Audio", "stopTime")
        // Removing queued ticks keeps a late RECORD_PROCESS from overwriting duration after the
        // stop.
        handler.removeMessages(RECORD_PROCESS)
        timerTask?.cancel()
        timerTask = null
        timer?.cancel()
        timer = null
    }

    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            RECORD_PROCESS -> {
                val t = SystemClock.uptimeMillis() - startTime
                // The extra 500 ms lets the final tick land: t = 60400 reports 60400, while t =
                // 60600 reports 60000 and stops.
                if (t > RECORD_MAX_TIME + 500) {
                    duration = RECORD_MAX_TIME.toLong()
                    listener?.recordProcess(duration)
                    stopRecord()
                } else {
                    duration = t
                    listener?.recordProcess(duration)
                }
            }
            RECORD_FINISH -> {
                // Nothing is reported if filePath was cleared before this message is handled.
                filePath?.let {
                    listener?.recordFinish(duration, it)
                }
            }
            RECORD_ERROR -> listener?.recordError()
            RECORD_SHORT -> listener?.recordShort()
        }
    }

    fun cancelRecord() {
        if (!recording.get()) {
            return
        }
        // Runs on an IO worker because stopping the recorder and deleting the file block.
        JobWorker.submit_IO { cancelRecordInBackground() }
    }

    fun startRecord() {
        // Claims the flag atomically, so a second long press before the worker starts is ignored.
        if (!recording.compareAndSet(false, true)) {
            return
        }
        // Frees any recorder left from an earlier session before a new one is made.
        releaseRecorder()
        JobWorker.submit_IO { startRecordInBackground() }
    }

    fun stopRecord() {
        if (!recording.get()) {
            return
        }
        // Cleared before the worker runs, so a second stop or a cancel returns early.
        recording.set(false)
        JobWorker.submit_IO(object : JobWorker.Task<Any?>() {
            override fun doInBackground(): Any {
                LogManagerLite.getInstance().logMessage("IM-Audio", "stopRecord")
                stopTimer()
                // If stop throws, the lines below are skipped, including releaseRecorder.
                recorder?.stop()
                duration = SystemClock.uptimeMillis() - startTime
                // Measured here, not taken from the last tick. For example, 800 ms deletes the
                // file and posts RECORD_SHORT, while 1500 ms keeps it and posts RECORD_FINISH.
                if (duration < RECORD_MIN_TIME) {
                    filePath?.let { FileUtilsLite.deleteFile(it) }
                    resetState()
                    handler.sendEmptyMessage(RECORD_SHORT)
                } else {
                    handler.sendEmptyMessage(RECORD_FINISH)
                }
                releaseRecorder()
                return "success"
            }

            override fun onComplete(result: Any?) {
                LogManagerLite.getInstance().logMessage("IM-Audio", "stopRecord onComplete = $result")
                // A null result means no "success" value came back, so the recorder is released,
                // the state reset and an error reported.
                if (result == null) {
                    releaseRecorder()
                    resetState()
                    handler.sendEmptyMessage(RECORD_ERROR)
                }
            }

        })
    }

}
