/*
 * Links a record view's gestures to an ImAudioRecorder and turns the recorder's results into view
 * updates and an outgoing audio message. Call bindRecordView before any gesture: it installs the
 * action listener, registers this object as the recorder's listener and stores the target id. A
 * long press starts recording, releasing stops it and cancelling discards it. Release and cancel
 * both hide the cancel view, and press-down only notifies callback.
 */
package com.bralefen.imchat.audio

import android.view.View
import com.bralefen.env.AppEnvLite
import com.bralefen.im.R
import com.bralefen.imchat.audio.view.ImRecordView
import com.bralefen.imchat.dealing.AudioMsgDealing
import com.bralefen.utils.ToastUtils

/**
 * desc: 录音管理类
 */
class ImRecorderManager : ImRecordListener {

    private val recorder = ImAudioRecorder()
    private var recordView: ImRecordView? = null
    private var voiceCancelView: View? = null
    private var targetId: String? = null

    var callback: ImRecordCallback? = null

    fun bindRecordView(recordView: ImRecordView, voiceCancelView: View, tid: String?) {
        this.recordView = recordView
        this.voiceCancelView = voiceCancelView
        recordView.setAudioActionListener(object : ImAudioActionListener {
            override fun actionLongClick() {
                //长按开始录音
                recorder.startRecord()
            }

            override fun actionUp() {
                //录音结束
                recorder.stopRecord()
                voiceCancelView.visibility = View.GONE
            }

            override fun actionMove(out: Boolean) {

            }

            override fun actionCancel() {
                //录音取消
                recorder.cancelRecord()
                voiceCancelView.visibility = View.GONE
            }

            override fun actionDown() {
                callback?.onReadyRecord()
            }
        })
        recorder.listener = this
        targetId = tid
    }

    /**
     * A short recording ends the recording state and shows a toast; nothing is sent.
     */
    override fun recordShort() {
        recordView?.showRecording(false)
        ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.im_record_too_short)
    }

    override fun recordProcess(time: Long) {
        recordView?.setTime(time)
    }

    override fun recordError() {
        recordView?.showRecording(false)
    }

    override fun recordFinish(time: Long, recordFile: String) {
        recordView?.showRecording(false)
        // Integer division turns milliseconds into whole seconds, so 5800 ms sends 5.
        AudioMsgDealing.getInstance().sendAudioMessage(recordFile, time / 1000, targetId)
    }
}
