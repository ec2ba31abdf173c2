package com.bralefen.staggeredfeed

import androidx.recyclerview.widget.RecyclerView

/**
 * Binds a view to a presenter of type T; the list may be null.
 */
interface BaseViewManger<T : BasePresenter> {
    fun getRecyclerView(): RecyclerView?;

    fun setPresenter(presenter: T);

    fun refresh();
}
