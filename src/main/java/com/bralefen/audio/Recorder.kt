/*
 * Records microphone audio to an AAC file in an MPEG-4 container, doing the MediaRecorder work in
 * JobWorker IO jobs. The AtomicBoolean recording guards the sequence: startRecord sets it and
 * ignores repeat starts, while stopRecord and cancelRecord act only when it is set. Starting
 * builds a named file in outputDir, configures and starts the recorder and reports recordStart.
 * Stopping keeps the file and reports its path through recordFinish, while cancelling deletes it.
 * Audio focus is requested only while music is playing and given back when the recorder is
 * released.
 */
package com.bralefen.audio

import android.content.Context
import android.media.AudioManager
import android.media.MediaRecorder

import com.engine.logfile.LogManagerLite
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.FileUtilsLite
import com.bralefen.utils.JobWorker

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class Recorder {
    private var outputDir: String? = null
    private var outputPath: String? = null
    private var mediaRecorder: MediaRecorder? = null
    /**
     * Read and written from both the caller's thread and IO jobs, which is why compareAndSet is
     * used to let only one start go through.
     */
    private val recording = AtomicBoolean(false)

    private var listener: RecordListener? = null
    /**
     * Records whether requestAudioFocus actually took focus, so abandonAudioFocus only gives back
     * focus that was taken.
     */
    private var audioFocusHeld = false


    fun cancelRecord() {
        if (!recording.get()) {
            return
        }
        // outputPath is cleared inside this job, so getRecordPath returns null once the cancel has
        // run.
        JobWorker.submit_IO {
            LogManagerLite.getInstance().logMessage(
                "AudioRecorder",
                "cancelRecord"
            )
            mediaRecorder?.stop()
            releaseRecorder()
            if (outputPath != null) {
                FileUtilsLite.deleteFile(outputPath)
            }
            outputPath = null

            recording.set(false)
        }
    }

    fun getRecordPath(): String? {
        return outputPath
    }

    fun getListener(): RecordListener? {
        return listener
    }

    fun setListener(listener: RecordListener?) {
        this.listener = listener
    }

    fun setOutputDir(outputDir: String?){
        this.outputDir = outputDir
    }

    fun startRecord(path: String?) {
        // compareAndSet switches false to true in one step; a call while a recording is active or
        // still starting returns here.
        if (!recording.compareAndSet(false, true)) {
            return
        }
        // Frees any leftover recorder, and the focus it held, before a new one is built on the
        // worker.
        releaseRecorder()

        JobWorker.submit_IO {
            recording.set(true)
            mediaRecorder = MediaRecorder()
            try {
                requestAudioFocus()
                // The file must exist and outputPath be set before setOutputFile; MediaRecorder
                // also needs the source set before the format, and the format before the encoder.
                createOutputFile(path)
                mediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
                mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                // With 44100 Hz sampling and 64000 bits per second, one minute of audio is about
                // 64000 × 60 / 8 = 480000 bytes.
                mediaRecorder?.setAudioSamplingRate(44100)
                mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                mediaRecorder?.setAudioEncodingBitRate(64000)
                mediaRecorder?.setOutputFile(outputPath)
                mediaRecorder?.prepare()

                mediaRecorder?.start()

                if (listener != null) {
                    listener?.recordStart()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure while setting up releases the partial recorder, then
                // handleRecordError clears the state and reports recordError.
                releaseRecorder()
                handleRecordError()
            }
        }
    }

    fun stopRecord() {
        if (!recording.get()) {
            return
        }

        // The flag is cleared before the job is queued, so a second stopRecord or a cancelRecord
        // returns at once.
        recording.set(false)

        JobWorker.submit_IO(object : JobWorker.Task<Any>() {
            override fun doInBackground(): Any? {
                LogManagerLite.getInstance().logMessage(
                    "AudioRecorder",
                    "stopRecord"
                )
                mediaRecorder?.stop()
                releaseRecorder()
                return "success"
            }

            override fun onComplete(result: Any?) {
                LogManagerLite.getInstance().logMessage(
                    "AudioRecorder",
                    "stopRecord onComplete = " + result
                )
                if (listener != null) {
                    // outputPath is not cleared by stopping, so recordFinish receives 0 and the
                    // path of the finished file.
                    listener?.recordFinish(0,getRecordPath())
                }
                if (result == null) {
                    resetState()
                }
            }
        })
    }

    private fun createOutputFile(extraParam: String?) {
        // With extraParam "memo_" at 1234 ms this gives "memo_1234.m4a" in outputDir; a file with
        // the same name is deleted first.
        val fileName = (extraParam +
                System.currentTimeMillis() + ".m4a")
        val f = File(outputDir, fileName)
        if (f.exists()) {
            f.delete()
        }
        f.createNewFile()
        outputPath = f.absolutePath
    }

    private fun releaseRecorder() {
        // Clearing the field makes the later safe calls to stop do nothing.
        mediaRecorder?.release()
        mediaRecorder = null
        abandonAudioFocus()
    }

    private fun requestAudioFocus() {
        val audioManager = AppEnvLite.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Focus is requested with no listener and transient gain, and only while music is playing.
        if (audioManager.isMusicActive) {
            audioManager.requestAudioFocus(
                null,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
            audioFocusHeld = true
        }
    }

    private fun abandonAudioFocus() {
        val audioManager = AppEnvLite.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audioFocusHeld) {
            audioManager.abandonAudioFocus(null)
            audioFocusHeld = false
        }
    }

    private fun handleRecordError() {
        // State is reset before the callback, so the listener sees recording off and getRecordPath
        // returning null.
        resetState()
        if (listener != null) {
            listener?.recordError()
        }
    }

    private fun resetState() {
        outputPath = null
        recording.set(false)
    }
}
