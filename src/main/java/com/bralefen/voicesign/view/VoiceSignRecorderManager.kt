/*
 * Connects a VoiceSignPublishView to a VoiceSignRecorder and a VoiceSignAudioPlayer. init routes
 * the view's record and play actions to them, and sends recorder callbacks and playback progress
 * back to the view. recordPath is shared state: it starts as init's argument and is replaced by
 * each finished recording, so play and stop-play always act on the newest file. publishView stays
 * null until init runs, so callbacks before then reach no view.
 */
package com.bralefen.voicesign.view

class VoiceSignRecorderManager : RecordListener {
    private val recorder = VoiceSignRecorder()
    private val audioPlayer = VoiceSignAudioPlayer()
    private var publishView: VoiceSignPublishView? = null
    private var recordPath: String = ""
    fun init(recordView: VoiceSignPublishView, recordPath: String = " ", time: Long = 0L): Unit {
        publishView = recordView
        recordView.setRecordPath(recordPath)
        this.recordPath = recordPath
        recordView.setRecordTime(time)
        // Takes the limit from the view; setMaxDuration can override it later.
        recorder.maxDuration = recordView.getMaxRecordDuration()
        recordView.setAudioActionListener(object : AudioActionListener {
            override fun onStopRecord() {
                recorder.stopRecord()
            }

            override fun onStartRecord() {
                recorder.startRecord()
            }

            override fun onPlay() {
                audioPlayer.play(this@VoiceSignRecorderManager.recordPath)
            }

            override fun onCancel() {
                // Cancel stops both the recording and any playback in progress.
                recorder.cancelRecord()
                audioPlayer.stop()
            }

            override fun onStopPlay() {
                audioPlayer.stop(this@VoiceSignRecorderManager.recordPath)
            }

        })
        recorder.listener = this
        audioPlayer.setOnCompletionListener {
            recordView.onPlayComplete()
        }
        audioPlayer.setPlayListener(object : PlayListerner {
            override fun onTimeUpdate(position: Int) {
                recordView.updatePlayPosition(position)
            }

            override fun onProgress(duration: Int, position: Int) {
                recordView.updatePlayProgress(duration, position)
            }

        })
    }

    fun setMaxDuration(maxDuration: Int): Unit {
        recorder.maxDuration = maxDuration
    }

    /**
     * The recorder calls this when the duration limit is reached, not at start, so it is forwarded
     * as onRecordLimitReached.
     */
    override fun recordStart() {
        publishView?.onRecordLimitReached()
    }

    override fun recordFinish(time: Long, recordFile: String) {
        publishView?.onRecordFinish(time, recordFile)
        // Stored so the next onPlay plays the file just recorded.
        recordPath = recordFile
    }

    override fun recordProcess(time: Long) {
        publishView?.onRecordProgress(time)
    }

    override fun recordShort() {
        publishView?.onRecordShort()
    }

    override fun recordError() {}
}
