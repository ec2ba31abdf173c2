/*
 * Shows a divider row's heading text for a feed. The layout comes from getLayoutId, and initView
 * looks up the text view, so that lookup must happen before bindFeed has anything to write to.
 */
package com.bralefen.feeds.title

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

import com.bralefen.base.CustomConstraint
import com.bralefen.bean.DividerFeed
import com.bralefen.feeds.R
import com.bralefen.feeds.footer.LinearFooterView
import com.bralefen.feeds.header.LinearHeaderView

class LinearDividerTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : CustomConstraint(context, attrs, defStyleAttr) {

    private var titleView: TextView? = null
    private var listener: Listener? = null

    override fun getLayoutId(): Int {
        return R.layout.r
    }

    override fun initView() {
        titleView = findViewById(R.id.N1)

    }

    fun bindFeed(feed: DividerFeed?) {
        // A null feed returns early, so the text from the previous bind stays on screen.
        if (feed == null){
            return
        }
        // TextUtils.isEmpty is true for both null and "", so the title is used whenever name is
        // missing or blank; for example, name "" and title "Week" shows "Week".
        titleView?.text = if (TextUtils.isEmpty(feed.name)) feed.title else feed.name
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Combines the header and footer listener contracts into one type.
     */
    interface Listener : LinearHeaderView.Listener, LinearFooterView.Listener
}
