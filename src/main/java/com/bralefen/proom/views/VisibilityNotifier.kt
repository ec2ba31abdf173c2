package com.bralefen.proom.views

/**
 * The on-screen state of one of the Visible* views of a room's dynamic layout: the listener hears
 * changes only, starting from hidden.
 */
class VisibilityNotifier {
    var listener: ((Boolean) -> Unit)? = null
    private var shown = false

    fun onVisibilityAggregated(isVisible: Boolean) {
        if (isVisible != shown) {
            shown = isVisible
            listener?.invoke(isVisible)
        }
    }
}
