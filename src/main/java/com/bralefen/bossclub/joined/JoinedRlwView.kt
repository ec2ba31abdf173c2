/*
 * Extends RecyclerListViewWrapper with a second, caller-supplied empty view. The empty state hides
 * the base emptyView and shows this one, while the error, content and loading states hide both
 * after the base class has switched state. setEmptyView only stores the view, so it takes effect
 * at the next state change.
 */
package com.bralefen.bossclub.joined

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.bralefen.main.feed.RecyclerListViewWrapper

class JoinedRlwView<H, F> : RecyclerListViewWrapper<H, F> {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var emptyView2: View? = null

    override fun showEmptyState() {
        super.showEmptyState()
        showEmptyView2()
    }

    override fun showErrorState() {
        super.showErrorState()
        // Runs after super so that neither empty view is left visible over the error state.
        hideAll()
    }

    override fun showContentState() {
        super.showContentState()
        hideAll()
    }

    override fun showLoadingState() {
        super.showLoadingState()
        hideAll()
    }

    fun hideAll() {
        emptyView.visibility = View.GONE
        emptyView2?.visibility = View.GONE
    }

    /**
     * Passing null drops the second view; the base emptyView is still hidden on state changes.
     */
    fun setEmptyView(view: View?) {
        emptyView2 = view
    }

    fun showEmptyView2() {
        emptyView.visibility = View.GONE
        emptyView2?.visibility = View.VISIBLE
    }
}
