/*
 * A constraint-layout header that shows a live title and forwards taps on its close icon to a
 * NearbySingePageLiveTitleListener. The layout is inflated in init, and the close icon routes
 * through onClick by id.
 */
package com.bralefen.nearby.live.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bralefen.nearby.live.R

import kotlin.jvm.JvmOverloads

/**
 * 直播信息栏
 */
class NearbySingePageLiveTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private var listener: NearbySingePageLiveTitleListener? = null
    private var titleView: TextView? = null
    private var closeView: ImageView? = null

    fun setListener(listener: NearbySingePageLiveTitleListener?) {
        this.listener = listener
    }

    /**
     * Only the close icon registers this handler; a null listener drops the tap.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.P -> listener?.onCloseClick(v)
            else -> {}
        }
    }

    /**
     * An empty title changes nothing, neither hiding the view nor clearing earlier text.
     * Visibility stays at its layout value until a non-empty title arrives.
     */
    fun setLiveTitle(liveTitle: String) {
        if (!TextUtils.isEmpty(liveTitle)) {
            titleView?.visibility = View.VISIBLE
            titleView?.text = liveTitle
        }
    }

    init {
        // attachToRoot true adds the layout as this view's child before the lookups run.
        LayoutInflater.from(context).inflate(R.layout.r, this, true)
        titleView = findViewById(R.id.F)
        closeView = findViewById(R.id.P)
        closeView?.setOnClickListener(this)
    }
}
