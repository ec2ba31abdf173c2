/*
 * Stacks a centered spinner and an error text in one frame. show() sets both children and the
 * frame itself, hiding the whole frame when neither is wanted. A tap on the error text calls the
 * retry listener if one has been set.
 */
package com.bralefen.live.commnet

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.kailintv.xiaotuailiao.R

/**
 * Shows the state of the comment settings' load: a spinner while loading, a tap-to-retry text on
 * error, and nothing once the content is shown.
 */
class CommentStatusLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val loadingView = ProgressBar(context)
    private val errorView = TextView(context)
    private var retryListener: (() -> Unit)? = null

    init {
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        errorView.setText(R.string.comment_set_load_error)
        errorView.gravity = Gravity.CENTER
        errorView.setOnClickListener { retryListener?.invoke() }
        addView(errorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Starts hidden until showLoading() or showError() is called.
        showContent()
    }

    fun setOnRetryListener(listener: () -> Unit) {
        retryListener = listener
    }

    fun showLoading() = show(true, false)

    fun showError() = show(false, true)

    fun showContent() = show(false, false)

    private fun show(loading: Boolean, error: Boolean) {
        loadingView.visibility = if (loading) VISIBLE else GONE
        errorView.visibility = if (error) VISIBLE else GONE
        // With loading and error both off, the frame itself goes GONE and takes no space.
        visibility = if (loading || error) VISIBLE else GONE
    }
}
