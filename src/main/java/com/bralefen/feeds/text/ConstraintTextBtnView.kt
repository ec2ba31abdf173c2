/*
 * A clickable layout view for a text-button feed: bindFeed stores the feed and sets the label from
 * a string resource, setListener stores the callback, and a tap anywhere on the view passes the
 * stored feed to that callback.
 */
package com.bralefen.feeds.text

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.bralefen.base.CustomConstraint
import com.bralefen.bean.feed.TextBtnFeed
import com.bralefen.feeds.LinearFeedListener
import com.bralefen.feeds.R
import com.bralefen.utils.StringUtilsLite

class ConstraintTextBtnView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CustomConstraint(context, attrs, defStyleAttr) {
    private var feed: TextBtnFeed? = null
    private var listener: Listener? = null
    private var textView: TextView? = null
    override fun getLayoutId(): Int {
        return R.layout.B
    }

    override fun initView() {
        // Taps before both bindFeed and setListener have been called do nothing.
        setOnClickListener { dispatchClick(this, it) }
        textView = findViewById(R.id.z)
    }

    fun bindFeed(feed: TextBtnFeed?) {
        this.feed = feed
        // The feed is stored even when textView is still null, but the label is set only after
        // initView has found it.
        if (textView != null) {
            textView?.text = StringUtilsLite.getString(R.string.a)
        }
    }

    fun setListener(clickListener: LinearFeedListener) {
        listener = clickListener
    }


    companion object {
        private fun dispatchClick(host: ConstraintTextBtnView, view: View) {
            host.feed?.let {
                host.listener?.onFeedClick(it)
            }
        }
    }

    interface Listener {
        fun onFeedClick(feed: TextBtnFeed)
    }
}
