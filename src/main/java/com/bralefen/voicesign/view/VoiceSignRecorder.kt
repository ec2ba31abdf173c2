/*
 * Records microphone audio to a temporary AAC .m4a file and reports progress, completion,
 * too-short results and errors to a RecordListener. startRecord, stopRecord and cancelRecord do
 * their recorder work in JobWorker IO jobs. Meanwhile a 50 ms Timer posts tick message 100 to a
 * WeakHandler, whose handleMessage turns ticks and the outcome codes 101 to 104 into listener
 * calls. The atomic recording flag is shared across these threads: startRecord claims it,
 * stopRecord clears it before stopping, and cancelRecord clears it only after cleanup. Audio focus
 * is taken only if music is playing and is given back whenever the recorder is released.
 */
package com.bralefen.voicesign.view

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
import com.bralefen.utils.ToastUtils
import java.io.File
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

class VoiceSignRecorder : WeakHandler.IHandler {
    private var recorder: MediaRecorder? = null
    /**
     * startRecord sets this with compare-and-set, so a second start while one is active is
     * ignored. The queued start job also reads it, to drop a start that was stopped before the job
     * ran.
     */
    private val recording = AtomicBoolean(false)
    private val handler = WeakHandler(this)
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var tempFilePath: String? = null
    private var startTime = 0L
    /**
     * Limit in milliseconds, because handleMessage compares it against differences of uptime
     * values.
     */
    var maxDuration = 0
    var listener: RecordListener? = null
    private var duration = 0L
    /**
     * Tracks whether requestAudioFocus actually asked for focus, so releaseAudioFocus only
     * abandons focus this class took.
     */
    private var audioFocusHeld = false
    fun startRecord() {
        if (!recording.compareAndSet(false, true)) {
            return
        }
        // Frees any recorder left from a previous session before the IO job creates a new one.
        releaseRecorder()
        JobWorker.submit_IO(Runnable {
            // stopRecord may have cleared the flag before this job got to run; starting anyway
            // would leave a recorder running that stopRecord would then refuse to stop.
            if (!recording.get()) {
                return@Runnable
            }
            recorder = MediaRecorder()
            try {
                requestAudioFocus()
                createOutputFile()
                recorder?.apply {
                    setAudioSource(MediaRecorder.AudioSource.MIC) // MediaRecorder.AudioSource.MIC
                    setOutputFormat(MediaRecorder.OutputFormat.MPEG_4) // 生成m4a,使用AAC

                    //设置音频采样Hz
                    setAudioSamplingRate(44100)
                    setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                    // 录音的码率，即录音质量
                    setAudioEncodingBitRate(64000)
                    setOutputFile(tempFilePath)
                    // prepare must come after all the setters and before start. Any exception from
                    // here on lands in the catch, which releases the recorder and reports error
                    // 103 through handleStartFailure.
                    prepare()
                    start()
                }
                // Taken only after start succeeds, so elapsed time counts from when audio capture
                // actually began.
                startTime = SystemClock.uptimeMillis()
                startTimer()
            } catch (e: Exception) {
                e.printStackTrace()
                releaseRecorder()
                handleStartFailure()
            }
        })
    }

    private fun startTimer() {
        // A task left from an earlier run is reused instead of creating a new one.
        if (timerTask == null) {
            timerTask = object : TimerTask() {
                override fun run() {
                    handler.sendEmptyMessage(100)
                }

            }
        }
        if (timer == null) {
            // Ticks immediately and then every 50 ms; each tick only posts message 100, so the
            // elapsed-time check runs in handleMessage.
            timer = ShadowTimer("\u200bcom.bralefen.voicesign.view.VoiceSignRecorder").apply {
                schedule(timerTask, 0, 50)
            }
            LogManagerLite.getInstance().logMessage("VoiceSignRecorder", "startTime")
        }
    }

    private fun stopTimer() {
        LogManagerLite.getInstance().logMessage("VoiceSignRecorder", "stopTime")
        // Drops ticks already queued, so no progress update arrives after the timer is cancelled.
        handler.removeMessages(100)
        timerTask?.cancel()
        timerTask = null
        timer?.cancel()
        timer = null
    }

    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            100 -> {
                val currentTime = SystemClock.uptimeMillis()
                // Recording runs 500 ms past the limit before it stops, but the reported duration
                // is clamped. For example, maxDuration 60000 stops once elapsed exceeds 60500 and
                // reports exactly 60000.
                if ((currentTime - startTime) > maxDuration + 500) {
                    duration = maxDuration.toLong()
                    listener?.recordProcess(duration)
                    stopRecord()
                    // 已经到最大时长，停止录制
                    ToastUtils.showToast(AppEnvLite.getContext(), "录制成功", false)
                    // recordStart is the callback used here to signal that the limit was reached;
                    // the manager forwards it as onRecordLimitReached.
                    listener?.recordStart()
                } else {
                    duration = currentTime - startTime
                    listener?.recordProcess(duration)
                }
            }
            101 -> {
                // tempFilePath is null after resetState or a cancel, and in that case no finish is
                // reported.
                val filePath = tempFilePath
                if (filePath != null) {
                    listener?.recordFinish(duration, filePath)
                }
            }
            102 -> {
                listener?.recordShort()
            }
            103 -> {
                listener?.recordError()
            }
            // cancelRecord sends 104, which needs no listener call.
            104 -> {

            }
        }
    }

    fun stopRecord() {
        if (!recording.get()) {
            return
        }
        // Cleared before the job is queued, so repeated stop calls, or a tick arriving meanwhile,
        // return early.
        recording.set(false)
        JobWorker.submit_IO(object : JobWorker.Task<Any>() {
            override fun doInBackground(): Any? {
                LogManagerLite.getInstance().logMessage("VoiceSignRecorder", "stopRecord")
                stopTimer()
                try {
                    recorder?.stop()
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                    releaseRecorder()
                    // A failed stop returns null, so onComplete clears state and sends error 103.
                    return null
                }
                // Recomputed from uptime instead of using the last tick's value. For example, 4200
                // ms counts as short (102) and the path is cleared, while 7000 ms reports finish
                // (101) with the file path.
                duration = SystemClock.uptimeMillis() - startTime
                if (duration < 5 * 1000) {
                    resetState()
                    handler.sendEmptyMessage(102)
                } else {
                    handler.sendEmptyMessage(101)
                }
                releaseRecorder()
                return "success"
            }

            override fun onComplete(result: Any?) {
                LogManagerLite.getInstance().logMessage("VoiceSignRecorder", "stopRecord onComplete = $result")
                if (result == null) {
                    resetState()
                    handler.sendEmptyMessage(103)
                }
            }

        })
    }

    fun cancelRecord() {
        if (!recording.get()) {
            return
        }
        // recording stays true until this job ends, so a start requested during cleanup is
        // refused.
        JobWorker.submit_IO(Runnable {
            LogManagerLite.getInstance().logMessage("VoiceSignRecorder", "cancelRecord")
            stopTimer()
            try {
                recorder?.stop()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
            releaseRecorder()
            tempFilePath?.let { FileUtilsLite.deleteFile(it) }
            tempFilePath = null
            duration = 0
            handler.sendEmptyMessage(104)
            recording.set(false)
        })
    }


    @Throws(IOException::class)
    private fun createOutputFile() {
        // The temp directory path is concatenated directly, so it must already end with a
        // separator; a millisecond timestamp keeps successive file names distinct.
        tempFilePath = "${FileUtilsLite.getTempDirPath()}tempim_${System.currentTimeMillis()}.m4a"
        val voiceFile = File(tempFilePath)
        // Removes a stale file of the same name, then creates an empty one for MediaRecorder to
        // write into.
        if (voiceFile.exists()) {
            voiceFile.delete()
        }
        voiceFile.createNewFile()
    }

    private fun requestAudioFocus() {
        val audioManager = AppEnvLite.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Focus is requested only when music is playing, and as a transient gain.
        if (audioManager.isMusicActive) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            audioFocusHeld = true
        }
    }

    private fun handleStartFailure() {
        resetState()
        handler.sendEmptyMessage(103)
    }

    private fun releaseRecorder() {
        recorder?.release()
        recorder = null
        releaseAudioFocus()
    }

    private fun releaseAudioFocus() {
        val audioManager = AppEnvLite.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audioFocusHeld) {
            audioManager.abandonAudioFocus(null)
            audioFocusHeld = false
        }
    }

    /**
     * Only forgets the path; the file itself stays on disk.
     */
    private fun resetState() {
        tempFilePath = null
        recording.set(false)
        duration = 0
    }

}
