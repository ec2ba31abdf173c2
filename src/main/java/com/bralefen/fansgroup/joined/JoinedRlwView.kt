/*
 * Extends the list wrapper with an optional placeholder view that takes the place of emptyView.
 * Each state override calls super first and then adjusts the placeholder: the empty state shows
 * it, while the error, content and loading states hide it. Both helpers set emptyView to GONE, so
 * after super.showEmptyState only the placeholder remains. The placeholder can be null, and then
 * only emptyView changes.
 */
package com.bralefen.fansgroup.joined

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.bralefen.main.feed.RecyclerListViewWrapper

class JoinedRlwView<H, F> : RecyclerListViewWrapper<H, F> {

    private var placeholderView: View? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun showEmptyState() {
        super.showEmptyState()
        showPlaceholder()
    }

    override fun showErrorState() {
        super.showErrorState()
        hidePlaceholder()
    }

    override fun showContentState() {
        super.showContentState()
        hidePlaceholder()
    }

    override fun showLoadingState() {
        super.showLoadingState()
        hidePlaceholder()
    }

    fun hidePlaceholder() {
        emptyView.visibility = View.GONE
        placeholderView?.visibility = View.GONE
    }

    fun setPlaceholderView(view: View?) {
        placeholderView = view
    }

    fun showPlaceholder() {
        emptyView.visibility = View.GONE
        placeholderView?.visibility = View.VISIBLE
    }
}
