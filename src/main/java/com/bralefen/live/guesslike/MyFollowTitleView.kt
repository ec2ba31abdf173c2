/*
 * Header view that inflates its layout into itself and shows a title plus an optional action text.
 * Clicking the action logs an event and then calls whatever listener was last set with
 * setListener.
 */
package com.bralefen.live.guesslike

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.env.AppEnvLite
import com.bralefen.statistics.EventAgentWrapper
import com.kailintv.xiaotuailiao.R

class MyFollowTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onNextClick()
    }

    private var titleView: TextView?
    private var actionView: TextView?
    private var listener: Listener? = null

    init {
        inflate(context, R.layout.a_w, this)
        titleView = findViewById<TextView>(com.bralefen.byteeffect.R.id.tv_title)
        // The click handler is attached once here. It reads listener at click time, so a listener
        // set later still receives clicks.
        actionView = findViewById<TextView>(R.id.ehf).apply {
            setOnClickListener {
                // The event is logged even when no listener is set.
                EventAgentWrapper.onEvent(AppEnvLite.getAppContext(), "more_room_show_next_follows")
                listener?.onNextClick()
            }
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun bind(title: String, showRefresh: Boolean) {
        titleView?.text = title
        // GONE, not INVISIBLE, so a hidden action takes no layout space.
        actionView?.visibility = if (showRefresh) View.VISIBLE else View.GONE
    }

}
