/*
 * Switches a page between loading, content and error views, showing one and hiding the others for
 * each state. The error view may be a ViewStub; it is inflated lazily on the first ERROR, which
 * also runs onErrorViewResolved once with the resolved view. The public errorView keeps the view
 * that was passed in, which is the stub itself when a stub was given.
 */
package com.bralefen.bossclub.main

import android.view.View
import android.view.ViewStub

class PageStateSwitcher(
    private val loadingView: View,
    private val contentView: View,
    errorView: View,
    onErrorViewResolved: ((View) -> Unit)?
) {
    enum class PageState { LOADING, ERROR, CONTENT }

    private val errorStub = errorView as? ViewStub
    /**
     * True for a plain view; for a stub it stays false until the lazy block runs.
     */
    private var errorInline = errorStub == null

    val errorView: View = errorView

    private val errorViewLazy: Lazy<View> = lazy {
        errorInline = true
        (errorStub?.inflate() ?: this.errorView).also { inflated ->
            onErrorViewResolved?.invoke(inflated)
        }
    }

    private fun resolveErrorView(): View = errorViewLazy.value

    // A stub is only inflated when the error view has to be shown.
    private fun applyErrorVisibility(visibility: Int) {
        when {
            visibility == View.VISIBLE -> {
                resolveErrorView().visibility = View.VISIBLE
            }

            // While a stub is uninflated, GONE requests are skipped, so hiding never forces
            // inflation.
            errorInline -> {
                resolveErrorView().visibility = visibility
            }
        }
    }

    fun showState(state: PageState) {
        when (state) {
            PageState.LOADING -> {
                loadingView.visibility = View.VISIBLE
                contentView.visibility = View.GONE
                applyErrorVisibility(View.GONE)
            }

            PageState.CONTENT -> {
                loadingView.visibility = View.GONE
                contentView.visibility = View.VISIBLE
                applyErrorVisibility(View.GONE)
            }

            PageState.ERROR -> {
                loadingView.visibility = View.GONE
                contentView.visibility = View.GONE
                applyErrorVisibility(View.VISIBLE)
            }
        }
    }
}
