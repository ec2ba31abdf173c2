/*
 * Contract for a feed screen that exposes its list, refreshing and count.
 */
package com.bralefen.staggeredfeed

import androidx.recyclerview.widget.RecyclerView

interface BaseStaggeredFragment {
    fun getRecyclerView2(): RecyclerView?

    fun refresh();

    fun getCount(): Int
}
