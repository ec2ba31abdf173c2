/*
 * A dimmed overlay with three shortcut texts. Tapping one builds a route bean for its action type,
 * hands it to the listener and hides the overlay. A tap on the inner panel is consumed without
 * closing, and a tap anywhere else hides the overlay without routing.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bralefen.guard.model.H5RouteBean
import com.bralefen.staggeredfeed.sub.h5.H5RouteListener
import com.kailintv.xiaotuailiao.R

class VirtualGuideView : FrameLayout, View.OnClickListener {
    private var listener: H5RouteListener? = null

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet){
        // inflate with attachToRoot returns this view, so the overlay itself gets the listener and
        // taps outside the inner views close it.
        LayoutInflater.from(context).inflate(R.layout.aq5, this, true).setOnClickListener(this)
        // The inner panel takes its own clicks so that tapping it does not close the overlay.
        findViewById<ConstraintLayout>(R.id.ewb).setOnClickListener(this)
        findViewById<TextView>(R.id.ew_).setOnClickListener(this)
        findViewById<TextView>(R.id.ewc).setOnClickListener(this)
        findViewById<TextView>(R.id.ew9).setOnClickListener(this)
        // Fills the overlay with half-transparent black.
        setBackgroundColor(context.resources.getColor(com.qihoo.qchat.R.color.color_000000_alpha50))
    }

    fun getListener(): H5RouteListener? {
        return listener
    }

    fun setListener(listener: H5RouteListener?) {
        this.listener = listener
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        // An empty value means no route is sent.
        var actionType = ""
        var subTabType: String? = null
        when (v.id) {
            R.id.ewb -> {
                return
            }
            R.id.ew_ -> {
                actionType = "fight"
            }
            R.id.ewc -> {
                // Only this route sets a sub tab; the other routes send null.
                actionType = "skill"
                subTabType = "yuanshen"
            }
            R.id.ew9 -> {
                actionType = "equip"
            }
            else -> {}
        }
        if (actionType.isNotEmpty()) {
            H5RouteBean().also {
                it.actionType = actionType
                it.subTabType = subTabType
                // Without a listener nothing routes, but the overlay still hides.
                listener?.onRoute(it)
            }
        }
        // Reached for every click except one on the inner panel.
        visibility = GONE
    }
}
