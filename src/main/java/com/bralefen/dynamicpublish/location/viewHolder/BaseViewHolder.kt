/*
 * Common open base for the list's ViewHolders; it adds nothing to RecyclerView.ViewHolder.
 */
package com.bralefen.dynamicpublish.location.viewHolder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
