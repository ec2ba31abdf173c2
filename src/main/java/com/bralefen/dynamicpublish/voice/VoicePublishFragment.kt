/*
 * Fragment hosting a VoiceSignPublishView that records voice, with view and recorder both limited
 * to 180000. It lets the host ask whether a recording is running or exists, and cancel it. While
 * recording and after a save, the record container is locked: it stops taking clicks and gets the
 * locked background. onRecordSaved passes the file path and duration to Listener. Until
 * onViewCreated has wired the view, the state getters return 0 or false.
 */
package com.bralefen.dynamicpublish.voice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bralefen.base.BaseFragment
import com.bralefen.dynamicpublish.R
import com.bralefen.utils.TimeUtils
import com.bralefen.voicesign.view.VoiceSignPublishView
import com.bralefen.voicesign.view.VoiceSignRecorderManager

class VoicePublishFragment : BaseFragment(),
    VoiceSignPublishView.DelRecordListener {
    private var voiceSignView: VoiceSignPublishView? = null
    var listener: Listener? = null
    private val recorderManager = VoiceSignRecorderManager()
    /**
     * Read from the view on each access; 0 before the view is set.
     */
    val recordedSeconds: Int
        get() = voiceSignView?.recordedTime() ?: 0

    val isRecording: Boolean
        get() = voiceSignView?.isRecording() ?: false

    fun hasValidRecord(): Boolean {
        // True while recording even before a file exists, or once a record file is present.
        return voiceSignView?.isRecording() == true || voiceSignView?.hasRecordFile() == true
    }

    fun cancelRecord() {
        voiceSignView?.cancelRecord()
    }

    override fun resetRecord() {
        // Called by the view as DelRecordListener; uses the same state 0 and true flag as the
        // initial setup.
        voiceSignView?.updateState(0, true)
    }

    fun onPageHidden() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_voice_publish, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layout = view.findViewById<FrameLayout>(R.id.record_container)
        val publishView = view.findViewById<VoiceSignPublishView>(R.id.voice_sign_publish_view)
            publishView.updateState(0, true)
            recorderManager.init(publishView)
            publishView.setRecordStateChangeListener(object : VoiceSignPublishView.RecordStateChangeListener {
                // unlockLayout undoes this by making the container clickable again and giving it
                // the unlocked background.
                override fun lockLayout() {
                    layout.isClickable = false
                    layout.setBackgroundColor(view.context.resources.getColor(R.color.record_locked_bg))
                }

                override fun onRecordSaved(path: String?, duration: Long?) {
                    // The view must pass a non-null duration, because the !! assertion throws on
                    // null.
                    notifyListener(path, duration!!)
                }

                override fun unlockLayout() {
                    layout.isClickable = true
                    layout.setBackgroundColor(view.context.resources.getColor(R.color.record_unlocked_bg))
                }

                fun notifyListener(path: String?, duration: Long) {
                    // Locks the container again, so it stays locked after a save until
                    // unlockLayout runs, then tells the host.
                    layout.isClickable = false
                    layout.setBackgroundColor(view.context.resources.getColor(R.color.record_locked_bg))
                    listener?.onVoiceSubmit(path, duration)
                }
            })
            // 180000 is 180L times 1000, so the shown limit label matches the limit given to the
            // view and the recorder.
            publishView.setMaxRecordTime(180000, TimeUtils.formatDuration(180L))
            recorderManager.setMaxDuration(180000)
            // Assigned only after setup, so the getters report defaults until this point.
            voiceSignView = publishView
            voiceSignView?.setDelRecordListener(this)
        // The ?. calls skip any text view missing from the layout.
        voiceSignView?.findViewById<TextView>(R.id.voice_sign_title)?.setTextColor(resources.getColor(R.color.voice_sign_text))
        voiceSignView?.findViewById<TextView>(R.id.voice_sign_duration)?.setTextColor(resources.getColor(R.color.voice_sign_text))
        voiceSignView?.findViewById<TextView>(R.id.voice_sign_tip)?.setTextColor(resources.getColor(R.color.voice_sign_text))
    }

    companion object {

        @JvmStatic
        fun newInstance(): VoicePublishFragment {
            return VoicePublishFragment()
        }

    }

    interface Listener {
        /**
         * Called once for each saved record, with the path and duration from onRecordSaved.
         */
        fun onVoiceSubmit(path: String?, duration: Long)
    }

}
