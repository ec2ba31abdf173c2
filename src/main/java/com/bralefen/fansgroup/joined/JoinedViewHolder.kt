package com.bralefen.fansgroup.joined

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of the list of joined fans groups.
 */
abstract class JoinedViewHolder(view: View) : RecyclerView.ViewHolder(view)
