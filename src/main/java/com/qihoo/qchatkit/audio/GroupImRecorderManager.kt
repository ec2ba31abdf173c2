/*
 * Connects a GroupImRecordView's gestures to a GroupImAudioRecorder and turns the recorder's
 * callbacks into view updates, a toast and GroupImRecordCallback calls. init must run first: it
 * stores the views and registers this manager as the recorder's listener. A long press starts
 * recording, lifting the finger stops and keeps it, and cancel discards it; both of the latter
 * hide the cancel hint.
 */
package com.qihoo.qchatkit.audio

import android.view.View
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.ToastUtils
import com.qihoo.qchatkit.R
import com.qihoo.qchatkit.audio.view.GroupImRecordView

class GroupImRecorderManager : GroupImRecordListener {
    private val audioRecorder = GroupImAudioRecorder()
    private var recordView: GroupImRecordView? = null
    private var voiceCancelView: View? = null
    private var receiverId: Long = 0

    var recorderCallback: GroupImRecordCallback? = null

    /**
     * init record view
     */
    fun init(recordView: GroupImRecordView, voiceCancelView: View, receiverId: Long) {
        this.recordView = recordView
        this.voiceCancelView = voiceCancelView
        recordView.setAudioActionListener(object : GroupImAudioActionListener {
            override fun actionDown() {
                // A press only notifies the callback; recording begins on the long click.
                recorderCallback?.onReadyRecord()
            }

            override fun actionLongClick() { //get start operation
                audioRecorder.startRecord()
            }

            override fun actionMove(out: Boolean) {
            }

            override fun actionCancel() { //get stop operation
                audioRecorder.cancelRecord()
                // Hides the hint even if no recording was running.
                voiceCancelView?.visibility = View.GONE
            }

            override fun actionUp() {
                audioRecorder.stopRecord()
                voiceCancelView?.visibility = View.GONE
            }
        })
        audioRecorder.recordListener = this
        this.receiverId = receiverId
    }

    override fun recordError() {
        recordView?.showRecording(false)
    }

    override fun recordFinish(time: Long, recordFile: String) {
        recordView?.showRecording(false)
        // Passes the duration in ms and the file path; the file is left for the callback's owner.
        recorderCallback?.onFinishRecord(time, recordFile)
    }

    override fun recordProcess(time: Long) {
        // time is elapsed ms, refreshed on each 500 ms tick.
        recordView?.setTime(time)
    }

    override fun recordShort() {
        recordView?.showRecording(false)
        ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.im_record_too_short)
    }
}
