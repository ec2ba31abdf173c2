/*
 * A switch plus a BeautyProgressBar controlling the Buguang effect. The switch state and the last
 * bar value are restored from PreferenceManagerLite at inflation. Toggles and bar changes are
 * forwarded to BuguangListener, and a statistics event is sent on each toggle and whenever the bar
 * reports a final value. This view only reads preferences and never writes them.
 */
package com.bralefen.live.hd

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bralefen.baseui.R
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.LivingLog
import kotlin.math.roundToInt

class ChooseBuguangView : RelativeLayout, View.OnClickListener,
    BeautyProgressBar.OnFinalValueListener {

    private var checkView: ImageView? = null
    private var progressBar: BeautyProgressBar? = null
    private var buguangListener: BuguangListener? = null
    /**
     * Last value from the progress callback; it stays 0 until the bar reports a change, so an
     * early onFinalValue reports 0.
     */
    private var progressValue = 0.0f

    /**
     * Kept in step with checkView.isSelected, and onClick flips both together.
     */
    private var selected = false
    /**
     * Field initialisers run before the constructor body, so init can already use this value.
     */
    private var savedValue = PreferenceManagerLite.getLastBuguangSeek()

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context?) {
        inflate(context, R.layout.view_choose_buguang, this)
        checkView = findViewById<ImageView>(R.id.buguang_switch)
        checkView?.apply {
            setOnClickListener(this@ChooseBuguangView)
        }
        progressBar = findViewById<BeautyProgressBar>(R.id.buguang_progress)
        progressBar?.apply {
            setProgress(savedValue, false)
        }
        // Switch on shows the bar at full opacity; switch off only dims it to 0.2.
        if (PreferenceManagerLite.isLastBuguangSwitch()) {
            progressBar?.alpha = 1.0f
            checkView?.isSelected = true
            this@ChooseBuguangView.selected = true
        } else {
            progressBar?.alpha = 0.2f
            checkView?.isSelected = false
            this@ChooseBuguangView.buguangListener?.onBuguangToggled(false)
        }
        progressBar?.apply {
            // Changes are stored and forwarded whether the switch is on or off.
            setOnProgressChangedListener { bar, progress, fromUser ->
                // 调整比例
                this@ChooseBuguangView.progressValue = progress
                this@ChooseBuguangView.buguangListener?.onBuguangValueChanged(progress)
            }
            setOnFinalValueListener(this@ChooseBuguangView)
        }

    }

    override fun onFinalValue() {
        // Example: a progress of 0.347 becomes 34.7 and is reported as "35".
        var value = (progressValue * 100).roundToInt()
        val hashMap = hashMapOf<String, String>()
        hashMap["value"] = "$value"
        LivingLog.log("FinalValue", "Event_dadian $value")
        EventAgentWrapper.onEvent(context, "Advancedfilllight_liveroom_number", hashMap)
    }

    fun setBuguangListener(buguangListener: BuguangListener) {
        this.buguangListener = buguangListener
    }

    override fun onClick(v: View) {
        val hashMap = HashMap<String, String>()
        when (v.id) {
            R.id.buguang_switch -> {
                // Each click inverts selected, updates the views and the listener, and tags the
                // event with "开" or "关".
                when (selected) {
                    false -> {
                        selected = true
                        checkView?.isSelected = true
                        buguangListener?.onBuguangToggled(true)
                        progressBar?.alpha = 1.0f
                        hashMap["name"] = "开"
                    }
                    true -> {
                        selected = false
                        progressBar?.alpha = 0.2f
                        checkView?.isSelected = false
                        buguangListener?.onBuguangToggled(false)
                        hashMap["name"] = "关"
                    }
                }
                EventAgentWrapper.onEvent(context, "Advancedfilllight_liveroom", hashMap)
            }
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
    }


    interface BuguangListener {
        fun onBuguangToggled(isSelected: Boolean)
        fun onBuguangValueChanged(value: Float);
    }
}
