/*
 * Drives a press-and-hold voice recorder. A long press on the voice button, when enabled and
 * allowed to record, starts ImAudioRecorder, shows the overlay inflated lazily from the stub, and
 * attaches a touch listener to the button. While the finger moves, its vertical position in
 * rootView coordinates is compared with sendThreshold to flip isSendMode, and the setter restyles
 * the overlay between its send and cancel looks. Lifting or cancelling the touch hides the overlay
 * and stops the recorder. The finish callback then either passes a VoiceInfo to the Listener or
 * deletes the file, depending on the mode at that moment.
 */
package com.bralefen.sayhello.send

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bralefen.GlobalFunctionsLite
import com.bralefen.base.permission.PermissionManager
import com.bralefen.imchat.audio.ImAudioRecorder
import com.bralefen.imchat.audio.ImRecordListener
import com.bralefen.sayhello.R
import com.bralefen.utils.JobWorker
import com.bralefen.utils.LivingLog
import com.bralefen.utils.ToastUtils
import com.bralefen.views.TopArcView
import java.io.File

class SayHelloVoiceManager(rootLayout: ViewGroup,
                           voiceBtn: View,
                           voiceStub: ViewStub,
                           listener: Listener?,
                           enable: Boolean,
                           disableMsg: String?) {
    private val rootView = rootLayout
    private val voiceButton: View = voiceBtn
    private val voiceStub: ViewStub = voiceStub
    private val listener: Listener? = listener
    private val enabled: Boolean = enable
    private val disableMessage: String? = disableMsg
    val context: Context = rootLayout.context
    private val resources: Resources = context.resources
    private val normalColor: Int = resources.getColor(R.color.voice_arc_send)
    private val cancelColor: Int = resources.getColor(R.color.voice_arc_cancel)
    private val releaseToSendText: String = resources.getString(R.string.voice_release_to_send)
    private val releaseToCancelText: String = resources.getString(R.string.voice_release_to_cancel)
    private val releaseToSendBottomText: String = resources.getString(R.string.voice_release_to_send_bottom)
    private val releaseToCancelBottomText: String = resources.getString(R.string.voice_release_to_cancel_bottom)
    private val sendBottomColor: Int = resources.getColor(R.color.voice_hint_send)
    private val cancelBottomColor: Int = resources.getColor(R.color.voice_hint_cancel)
    /**
     * Y coordinate in rootView space, recomputed on each successful long press as rootView.height
     * minus the voice_send_area_height dimension. Touches below it (larger y) mean send. Example:
     * a 1800 px root and a 300 px area give 1500.
     */
    private var sendThreshold: Int = 0
    /**
     * Voice button bounds mapped into rootView coordinates at long-press time. Its top turns
     * button-local touch y values into root y values.
     */
    private val touchRect: Rect = Rect()
    /**
     * The setter always runs updateSendMode, even when the value is unchanged. handleLongPress
     * relies on this by assigning true to reset the overlay to its send look at the start of each
     * recording.
     */
    var isSendMode: Boolean = true
        set(value) {
            val wasSend = field
            field = value
            updateSendMode(wasSend, value)
        }
    private val permissionManager: PermissionManager = PermissionManager()
    /**
     * Callbacks from ImAudioRecorder. Only recordFinish hides the overlay; recordShort and
     * recordError just show a toast.
     */
    private val recordListener: ImRecordListener = object : ImRecordListener {

        override fun recordShort() {
            LivingLog.d("SayHelloVoiceManager", "recordShort")
            ToastUtils.showToast(context, "说话时间太短")

        }

        override fun recordError() {
            LivingLog.d("SayHelloVoiceManager", "recordError")
            ToastUtils.showToast(context, "录制出现异常，请重新尝试")

        }

        @SuppressLint("SetTextI18n")
        override fun recordProcess(time: Long) {
            LivingLog.d("SayHelloVoiceManager", "recordProcess,time:$time")
            // time is in milliseconds. Example: 75,500 gives minute 1 and second 15, shown as
            // "01:15". Values of 10 or more print unpadded, so 100 minutes or more show three
            // digits.
            val minute = time / 60000
            val second = (time % 60000) / 1000
            val minuteText = if (minute >= 10) minute.toString() else "0$minute"
            val secondText = if (second >= 10) second.toString() else "0$second"
            timeView?.text = "$minuteText:$secondText"
        }

        override fun recordFinish(time: Long, recordFile: String) {
            LivingLog.d("SayHelloVoiceManager", "recordFinish,time:$time,recordFile:$recordFile")
            // isSendMode is read when the recorder finishes, so the mode last set by handleTouch
            // before release decides between sending and discarding. A recording of 60 s or more
            // still gets delivered after the toast.
            if (isSendMode) {
                if (time >= 60000) {
                    ToastUtils.showToast(context, "超过60s，停止录制啦")

                }
                listener?.onVoiceReady(VoiceInfo(recordFile, null, time))
            } else {
                //发送封面拖到取消后，删除已经录制好的文件
                JobWorker.submit_IO { deleteRecordFile(recordFile) }
            }
            // Hides the overlay and detaches the touch listener, so a finish that arrives without
            // a touch release still clears the recording UI.
            setRecording(false)
        }

        private fun deleteRecordFile(recordFile: String) {
            File(recordFile).delete()
        }

    }
    private var audioRecorder: ImAudioRecorder = ImAudioRecorder()
            .apply { this.listener = recordListener }
    /**
     * Inflates the stub once, on the first read of contentView (the first setRecording(true)), and
     * fills the view fields as a side effect. Until then those fields are null, and every ?. use
     * of them in updateSendMode and animateArcColor does nothing.
     */
    private val contentLazy = lazy {
        val contentView = (this.voiceStub.inflate() as ViewGroup).apply {
            // A clickable overlay consumes touches, so they do not fall through to the views
            // beneath it.
            isClickable = true
            sendHint = findViewById(R.id.send_hint)
            bottomHint = findViewById(R.id.bottom_hint)
            arcView = findViewById(R.id.arc_view)
            timeView = findViewById(R.id.record_time)
            timeView!!.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
            voiceContainer = findViewById(R.id.voice_container)
            waveAnimation = findViewById(R.id.wave_animation)
            idleHint = findViewById(R.id.idle_hint)
        }
        contentView
    }
    private val contentView by contentLazy
    private var voiceContainer: ViewGroup? = null
    private var waveAnimation: LottieAnimationView? = null
    private var idleHint: View? = null
    private var sendHint: TextView? = null
    private var bottomHint: TextView? = null
    private var arcView: TopArcView? = null
    private var timeView: TextView? = null
    /**
     * A single instance, attached to the button only while recording, so ordinary touches never
     * change the mode.
     */
    private val touchListener = View.OnTouchListener { view, event ->
        handleTouch(view, event)
    }

    init {

        setupLongClick(enabled, disableMessage)
    }

    private fun updateSendMode(wasSend: Boolean, isSend: Boolean) {
        // Animates the arc only on a real mode change. On the send-to-send reset at long press,
        // the colour is set directly.
        val animate = wasSend != isSend
        if (isSend) {
            animateArcColor(normalColor, animate)
            timeView?.visibility = View.VISIBLE
            voiceContainer?.let { voiceContainer ->
                voiceContainer.visibility = View.VISIBLE
                voiceContainer.animate().alpha(1f).setDuration(200).start()
                // setListener(null) removes the end listener left by the cancel branch. Without
                // it, a half-finished shrink could still set the container to GONE after it has
                // been shown again.
                voiceContainer.animate().scaleX(1f).setDuration(200).setListener(null).start()
            }
            idleHint?.let { hint ->
                hint.visibility = View.GONE
                hint.animate().alpha(0f).setDuration(200).start()
            }
            sendHint?.text = releaseToSendText
            bottomHint?.let {
                it.text = releaseToSendBottomText
                it.setTextColor(sendBottomColor)
            }
        } else {
            animateArcColor(cancelColor, animate)
            timeView?.visibility = View.GONE
            voiceContainer?.let { voiceContainer ->
                voiceContainer.animate().alpha(0f).setDuration(200).start()
                // The container is set to GONE only when the shrink ends, so the fade stays
                // visible.
                voiceContainer.animate().scaleX(0.5f).setDuration(200)
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator?) {

                            }

                            override fun onAnimationEnd(animation: Animator?) {
                                voiceContainer.visibility = View.GONE
                            }

                            override fun onAnimationCancel(animation: Animator?) {

                            }

                            override fun onAnimationStart(animation: Animator?) {

                            }

                        }).start()
            }

            idleHint?.let { hint ->
                hint.visibility = View.VISIBLE
                hint.animate().alpha(1f).setDuration(200).start()
            }
            sendHint?.text = releaseToCancelText
            bottomHint?.let {
                it.text = releaseToCancelBottomText
                it.setTextColor(cancelBottomColor)
            }
        }
    }

    /**
     * ValueAnimator.ofArgb needs API 21. On older devices, or when animate is false, the colour
     * jumps straight to the target. The animation starts from the arc's current colour.
     */
    private fun animateArcColor(color: Int, animate: Boolean) {
        val arc = arcView ?: return
        val fromColor = arc.color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && animate) {
            val colorAnimation = ValueAnimator.ofArgb(fromColor, color)
            colorAnimation.duration = 200
            colorAnimation.addUpdateListener { animator ->
                updateArcColor(arc, animator)
            }
            colorAnimation.start()
        } else {
            arc.color = color
        }
    }

    private fun updateArcColor(view: TopArcView, animator: ValueAnimator) {
        view.color = animator.animatedValue as Int

    }

    private fun setupLongClick(enable: Boolean, disableMsg: String?) {
        // Read once at setup and passed to each long press. This local shadows the sendThreshold
        // field, which handleLongPress sets later.
        val sendThreshold = resources.getDimensionPixelOffset(R.dimen.voice_send_area_height)
        voiceButton.setOnLongClickListener { view: View ->
            handleLongPress(enable, disableMsg, sendThreshold, view)
        }
    }

    /**
     * Returns whether the long click was consumed. When disabled, it shows disableMsg (if any) and
     * returns false. Without the permission, it only requests it and returns true without
     * recording, so the user must press again after granting.
     */
    private fun handleLongPress(enable: Boolean, disableMsg: String?, sendThreshold: Int, view: View) =
            if (!enable) {
                disableMsg?.let { ToastUtils.showToast(view.context, it) }
                false
            } else if (permissionManager.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
                // setRecording(true) comes before the isSendMode assignment so the lazily inflated
                // views exist when they are styled.
                setRecording(true)
                isSendMode = true
                audioRecorder.startRecord()
                // getDrawingRect gives the button's own bounds. offsetDescendantRectToMyCoords
                // then shifts them into rootView coordinates, which handleTouch compares with
                // sendThreshold.
                voiceButton.getDrawingRect(touchRect)
                this.sendThreshold = rootView.height - sendThreshold
                rootView.offsetDescendantRectToMyCoords(voiceButton, touchRect)
                true
            } else {
                permissionManager.requestSinglePermission(context, Manifest.permission.RECORD_AUDIO,
                        object : PermissionManager.PermissionRequstCallBack() {
                            override fun onSuccess() {
                                LivingLog.d("SayHelloVoiceManager", "授权成功")

                            }

                            override fun onFail() {
                            }
                        })
                true
            }

    private fun setRecording(recording: Boolean) {
        if (recording) {
            contentView.visibility = View.VISIBLE
            waveAnimation?.playAnimation()
            voiceButton.setOnTouchListener(touchListener)
        } else {
            this.contentView.visibility = View.GONE
            waveAnimation?.cancelAnimation()
            voiceButton.setOnTouchListener(null)
        }
    }

    /**
     * event.y is relative to the button, so adding touchRect.top gives root y. Example: a button
     * top of 1600 and event.y of -200 give 1400, which is below a threshold of 1500, so cancel
     * mode. Returning false lets the button's own touch handling continue.
     */
    private fun handleTouch(view: View, event: MotionEvent): Boolean {
        val y = event.y + touchRect.top
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                val sendMode = y > sendThreshold
                // Skips the setter when the mode is unchanged, so restyling happens only on a
                // crossing and not on every move.
                if (this.isSendMode != sendMode) {
                    this.isSendMode = sendMode
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                setRecording(false)
                // The overlay is hidden before stopRecord, and recordFinish later reads the mode
                // left by the last ACTION_MOVE.
                audioRecorder.stopRecord()
            }
            else -> return false
        }
        return false
    }

    /**
     * Equality and hashCode cover all four fields, including the mutable url and md5, so changing
     * either one changes both results.
     */
    class VoiceInfo(
            val filePath: String,
            var url: String?,
            val duration: Long,
            var md5: String? = null
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VoiceInfo) return false

            if (filePath != other.filePath) return false
            if (url != other.url) return false
            if (duration != other.duration) return false
            if (md5 != other.md5) return false

            return true
        }

        override fun hashCode(): Int {
            var result = filePath.hashCode()
            result = 31 * result + (url?.hashCode() ?: 0)
            result = 31 * result + duration.hashCode()
            result = 31 * result + (md5?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "VoiceInfo(filePath=$filePath, url=$url, duration=$duration, md5=$md5)"
        }
    }

    /**
     * In this class, onVoiceReady is called only from recordFinish in send mode, with url null.
     */
    interface Listener {
        fun onVoiceReady(voiceInfo: VoiceInfo)
    }

}
