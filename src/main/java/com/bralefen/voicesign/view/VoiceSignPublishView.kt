/*
 * Taps on the action, delete and save buttons, and the recorder's and player's reports, all change
 * the view through updateState. updateState is the one place that sets the button label, the
 * delete and save visibility, the seconds shown and the layout lock. The recording's path and
 * length are kept here from onRecordFinish or setRecordPath until a reset to state 0, and save
 * hands them to RecordStateChangeListener as they stand. Playback progress changes only the
 * seconds text and the button's alpha.
 */
package com.bralefen.voicesign.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.utils.ToastUtils
import com.kailintv.xiaotuailiao.R
import java.io.File

/**
 * The recorder of a voice clip: record (up to the max time), stop, listen, redo, save. States:
 * 0 nothing recorded, 1 recording, 2 recorded, 3 playing back. The recorder and player behind it
 * are driven through the AudioActionListener and report back through the on* methods.
 */
class VoiceSignPublishView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    interface RecordStateChangeListener {
        fun lockLayout()
        fun unlockLayout()
        fun onRecordSaved(path: String?, duration: Long?)
    }

    interface DelRecordListener {
        fun resetRecord()
    }

    private val durationView: TextView
    private val tipView: TextView
    private val actionView: TextView
    private val deleteView: View
    private val saveView: View
    private var actionListener: AudioActionListener? = null
    private var stateListener: RecordStateChangeListener? = null
    private var delListener: DelRecordListener? = null
    private var state = 0
    private var recordPath: String? = null
    private var recordTime = 0L
    /**
     * Milliseconds; the default is 60 s. The view only stores it for the recorder to read back
     * through getMaxRecordDuration and does not stop a recording on it itself.
     */
    private var maxRecordTime = 60000

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.user_voice_sign_publish_view, this)
        durationView = findViewById(R.id.voice_sign_duration)
        tipView = findViewById(R.id.voice_sign_tip)
        actionView = findViewById(R.id.voice_sign_action)
        deleteView = findViewById(R.id.voice_sign_delete)
        saveView = findViewById(R.id.voice_sign_save)
        actionView.setOnClickListener { onAction() }
        // Cancel goes out first so the recorder or player stops before the state and the recording
        // are dropped; the owner hears resetRecord last.
        deleteView.setOnClickListener {
            actionListener?.onCancel()
            updateState(0, true)
            delListener?.resetRecord()
        }
        // Passes the path and length as they are; in states 0 and 1 this button is hidden.
        saveView.setOnClickListener { stateListener?.onRecordSaved(recordPath, recordTime) }
        updateState(0, true)
    }

    private fun onAction() {
        when (state) {
            0 -> {
                updateState(1, false)
                actionListener?.onStartRecord()
            }
            // No state change here: the view stays in the recording state until the recorder
            // reports onRecordFinish or onRecordShort.
            1 -> actionListener?.onStopRecord()
            2 -> {
                updateState(3, false)
                actionListener?.onPlay()
            }
            3 -> {
                actionListener?.onStopPlay()
                updateState(2, false)
            }
        }
    }

    /** reset: forget the recording too. */
    fun updateState(newState: Int, reset: Boolean) {
        state = newState
        if (reset) {
            recordPath = null
            recordTime = 0
        }
        actionView.setText(
            when (state) {
                0 -> R.string.user_voice_sign_record
                1 -> R.string.user_voice_sign_stop
                2 -> R.string.user_voice_sign_play
                else -> R.string.user_voice_sign_pause
            }
        )
        deleteView.visibility = if (state >= 2) View.VISIBLE else View.INVISIBLE
        saveView.visibility = if (state >= 2) View.VISIBLE else View.INVISIBLE
        showSeconds(recordTime)
        // States 2 and 3 leave the lock as it is, so a layout locked when recording began stays
        // locked through playback until the state returns to 0.
        if (state == 1) stateListener?.lockLayout() else if (state == 0) stateListener?.unlockLayout()
    }

    private fun showSeconds(millis: Long) {
        // Integer division truncates: 59999 ms shows as 59 seconds.
        durationView.text = context.getString(R.string.user_voice_sign_seconds_text, (millis / 1000).toInt())
    }

    fun setAudioActionListener(listener: AudioActionListener?) {
        actionListener = listener
    }

    fun setRecordStateChangeListener(listener: RecordStateChangeListener?) {
        stateListener = listener
    }

    fun setDelRecordListener(listener: DelRecordListener?) {
        delListener = listener
    }

    /** An existing recording (e.g. the signature being edited); blank when there is none. */
    fun setRecordPath(path: String?) {
        // A blank path or a file that is not on disk leaves the view as it was; otherwise the view
        // goes straight to the recorded state, ready to play.
        if (!path.isNullOrBlank() && File(path).exists()) {
            updateState(2, false)
            recordPath = path
        }
    }

    fun setRecordTime(time: Long) {
        recordTime = time
        showSeconds(time)
    }

    fun setMaxRecordTime(maxMillis: Int, label: String?) {
        maxRecordTime = maxMillis
        tipView.text = context.getString(R.string.user_voice_sign_max, label ?: "")
    }

    fun getMaxRecordDuration(): Int = maxRecordTime

    fun isRecording(): Boolean = state == 1

    fun hasRecordFile(): Boolean = !recordPath.isNullOrEmpty() && state >= 2

    fun recordedTime(): Int = (recordTime / 1000).toInt()

    fun cancelRecord() {
        actionListener?.onCancel()
        updateState(0, true)
    }

    fun onRecordProgress(time: Long) {
        recordTime = time
        showSeconds(time)
    }

    fun onRecordLimitReached() {
        // Same as tapping stop while recording.
        actionListener?.onStopRecord()
    }

    fun onRecordFinish(time: Long, file: String) {
        recordTime = time
        recordPath = file
        updateState(2, false)
    }

    fun onRecordShort() {
        ToastUtils.showToast(context, context.getString(R.string.user_voice_sign_too_short))
        // A too-short recording is dropped: state 0 with reset clears the path and the length.
        updateState(0, true)
    }

    /** seconds: what is left of the clip being played. */
    fun updatePlayPosition(seconds: Int) {
        durationView.text = context.getString(R.string.user_voice_sign_seconds_text, seconds)
    }

    fun updatePlayProgress(duration: Int, position: Int) {
        // Fades the button in as playback advances: duration 10000 and position 5000 give 0.6 +
        // 0.4 × 0.5 = 0.8. A zero duration keeps the button opaque instead of dividing by zero.
        actionView.alpha = if (duration > 0) 0.6f + 0.4f * position / duration else 1f
    }

    fun onPlayComplete() {
        actionView.alpha = 1f
        updateState(2, false)
    }
}
