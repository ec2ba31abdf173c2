/*
 * Contract for a view bound to a BasePresenter subtype, exposing its list and refreshing.
 */
package com.bralefen.staggeredfeed

import androidx.recyclerview.widget.RecyclerView
import com.bralefen.mvp.BasePresenter

interface BaseViewManger<T : BasePresenter> {
    fun getRecyclerView(): RecyclerView?;

    fun setPresenter(presenter: T);

    fun refresh();
}
