/*
 * Records microphone audio into an AAC .m4a file in the cache directory and reports progress and
 * outcome to a GroupImRecordListener. The recording is capped at about sixty seconds. startRecord,
 * stopRecord and cancelRecord do their MediaRecorder work in JobWorker IO tasks. A Timer posts
 * MSG_RECORDING every 500 ms to the WeakHandler, and handleMessage turns elapsed uptime into
 * progress callbacks and calls stopRecord once the limit passes. The atomic recording flag stops a
 * second start while one is running, and makes stop and cancel do nothing when idle. If music is
 * active, transient audio focus is requested, and it is given back whenever the recorder is
 * released.
 */
package com.qihoo.qchatkit.audio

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

class GroupImAudioRecorder : WeakHandler.IHandler {
    companion object {
        // 正在录制
        const val MSG_RECORDING = 100

        // 录制完成
        const val MSG_RECORD_FINISH = 101

        // 录制时长过短
        const val MSG_RECORD_SHORT = 102

        // 录制出错
        const val MSG_RECORD_ERROR = 103

        // 录制取消
        const val MSG_RECORD_CANCEL = 104
    }

    /**
     * Set only when pauseMusic actually requested focus, so abortPauseMusic abandons focus only in
     * that case.
     */
    private var isMusicPause = false

    private var mediaRecorder: MediaRecorder? = null
    var recordListener: GroupImRecordListener? = null
    // 录制的文件路径
    private var audioPath: String? = null

    /**
     * Uptime in ms when the recorder started. Ticks and stopRecord measure duration from it, so it
     * uses SystemClock.uptimeMillis rather than wall-clock time.
     */
    private var startTime: Long = 0
    // 录制的真实时长
    private var recordTime = 0L

    /**
     * Ticks and outcomes are posted here, so listener callbacks come from handleMessage rather
     * than straight from the IO task or timer thread.
     */
    private val handler = WeakHandler(this)

    /**
     * Set by startRecord's compareAndSet and cleared by stop, cancel or failure.
     */
    private val recording = AtomicBoolean(false)

    private var timerTask: TimerTask? = null
    private var timer: Timer? = null

    /**
     * 暂停（释放）播放音乐
     */
    private fun pauseMusic() {
        val aManager =
            AppEnvLite.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (aManager.isMusicActive) {
            // Transient focus with a null listener asks other players to pause during the
            // recording; nothing here reacts to later focus changes.
            aManager.requestAudioFocus(
                null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
            isMusicPause = true
        }
    }

    /**
     * 中止（恢复）暂停的音乐
     */
    private fun abortPauseMusic() {
        val aManager =
            AppEnvLite.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (isMusicPause) {
            aManager.abandonAudioFocus(null)
            isMusicPause = false
        }
    }

    private fun makeRecordFile() {
        // The millisecond timestamp gives each recording its own name, and any file already at
        // that path is replaced by an empty one.
        audioPath = FileUtilsLite.getCacheDirPath() + "tempim_" + System.currentTimeMillis() + ".m4a"
        val file = File(audioPath!!)
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
    }

    private fun recordFail() {
        resetRecordState()
        handler.sendEmptyMessage(MSG_RECORD_ERROR)
    }

    private fun releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder!!.release()
            mediaRecorder = null
        }
        // Every release also gives back any focus taken by pauseMusic.
        abortPauseMusic()
    }

    private fun resetRecordState() {
        audioPath = null
        recording.set(false)
        recordTime = 0
    }

    /**
     * handle timer scan
     */
    private fun startTime() {
        // Task and timer are built only if absent, so repeated calls do not stack ticks. stopTime
        // nulls both because a cancelled Timer cannot be scheduled again.
        if (timerTask == null) {
            timerTask = object : TimerTask() {
                override fun run() {
                    handler.sendEmptyMessage(MSG_RECORDING)
                }
            }
        }
        // 定时器每500ms触发一次
        if (timer == null) {
            // Delay 0 and period 500 give a first tick at once, then one every 500 ms.
            timer = ShadowTimer("\u200bcom.qihoo.qchatkit.audio.GroupImAudioRecorder").apply { schedule(timerTask, 0, 500) }
            LogManagerLite.getInstance().logMessage("IM-Audio", "startTime")
        }
    }

    private fun stopTime() {
        LogManagerLite.getInstance().logMessage("IM-Audio", "stopTime")
        // Drops ticks already queued, so no progress is reported after stopping.
        handler.removeMessages(MSG_RECORDING)
        timerTask?.cancel()
        timerTask = null
        timer?.cancel()
        timer = null
    }

    fun cancelRecord() {
        if (!recording.get()) {
            return
        }

        JobWorker.submit_IO {
            LogManagerLite.getInstance().logMessage("IM-Audio", "cancelRecord")
            stopTime()
            if (mediaRecorder != null) {
                try {
                    // stop throws if the recorder never reached the recording state; it is caught
                    // so release and file deletion still run.
                    mediaRecorder!!.stop()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            releaseRecorder()
            if (audioPath != null) {
                FileUtilsLite.deleteFile(audioPath)
            }
            audioPath = null
            recordTime = 0
            handler.sendEmptyMessage(MSG_RECORD_CANCEL)
            recording.set(false)
        }
    }

    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            MSG_RECORDING -> {
                // Example: at 60,600 ms elapsed, which is over 60500, the reported time is clamped
                // to 60000 and recording stops; at 30,000 ms it is reported as is.
                val curDuration = SystemClock.uptimeMillis() - startTime
                // 录制到60秒
                if (curDuration > 60500) {
                    recordTime = 60000
                    recordListener?.recordProcess(recordTime)
                    // stopRecord recomputes recordTime from uptime, so the finish callback can
                    // carry a value somewhat above 60000.
                    stopRecord()
                } else {
                    recordTime = curDuration
                    recordListener?.recordProcess(recordTime)
                }
            }
            MSG_RECORD_FINISH -> {
                // Nothing is reported if audioPath was already cleared.
                audioPath?.let { recordListener?.recordFinish(recordTime, it) }
            }
            MSG_RECORD_SHORT -> {
                recordListener?.recordShort()
            }
            MSG_RECORD_ERROR -> {
                recordListener?.recordError()
            }
        }
    }

    fun startRecord() {
        // Only the caller that flips false to true proceeds; the others return at once.
        if (!recording.compareAndSet(false, true)) {
            return
        }
        releaseRecorder()
        JobWorker.submit_IO {
            recording.set(true)
            mediaRecorder = MediaRecorder()
            try {
                pauseMusic()
                makeRecordFile()
                // MediaRecorder needs the source, then the format, then the encoder settings and
                // output file, then prepare and start; another order throws IllegalStateException.
                mediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
                mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                mediaRecorder?.setAudioSamplingRate(44100)
                mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                mediaRecorder?.setAudioEncodingBitRate(64000)
                mediaRecorder?.setOutputFile(audioPath)
                mediaRecorder?.prepare()
                mediaRecorder?.start()
                // Taken after start so setup time is not counted.
                startTime = SystemClock.uptimeMillis()
                startTime()
            } catch (e: Exception) {
                e.printStackTrace()
                releaseRecorder()
                if (audioPath != null) {
                    FileUtilsLite.deleteFile(audioPath)
                }
                // Clears path and flag, then posts MSG_RECORD_ERROR.
                recordFail()
            }
        }
    }

    fun stopRecord() {
        if (!recording.get()) return
        // Cleared on the caller's thread, so a second stop or a cancel returns before this task
        // runs.
        recording.set(false)
        JobWorker.submit_IO(object : JobWorker.Task<Any>() {
            override fun doInBackground(): Any {
                LogManagerLite.getInstance().logMessage("IM-Audio", "stopRecord")
                stopTime()
                mediaRecorder?.stop()
                // Example: 800 ms is under 1000, so the state is reset and MSG_RECORD_SHORT is
                // posted; 5,000 ms keeps the path and posts MSG_RECORD_FINISH.
                recordTime = SystemClock.uptimeMillis() - startTime
                if (recordTime < 1000) {
                    resetRecordState()
                    handler.sendEmptyMessage(MSG_RECORD_SHORT)
                } else {
                    handler.sendEmptyMessage(MSG_RECORD_FINISH)
                }
                // The file itself is left in place for the listener.
                releaseRecorder()
                return "success"
            }

            override fun onComplete(result: Any?) {
                LogManagerLite.getInstance().logMessage("IM-Audio", "stopRecord onComplete = $result")
                // doInBackground itself only returns "success"; a null result is handled like a
                // failure: the recorder is released, the state is reset and an error is posted.
                if (result == null) {
                    releaseRecorder()
                    resetRecordState()
                    handler.sendEmptyMessage(MSG_RECORD_ERROR)
                }
            }
        })
    }
}
