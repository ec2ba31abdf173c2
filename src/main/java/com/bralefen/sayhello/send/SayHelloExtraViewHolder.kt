/*
 * Sealed base for this package's extra holders; subclasses render one SayHelloExtra in bind.
 */
package com.bralefen.sayhello.send

import android.view.View
import androidx.recyclerview.widget.RecyclerView

sealed class SayHelloExtraViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(extra: SayHelloExtra)
}
