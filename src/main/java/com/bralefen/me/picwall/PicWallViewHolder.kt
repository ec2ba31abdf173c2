package com.bralefen.me.picwall

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The cells of the picture wall: avatar, picture and the add tile. */
open class PicWallViewHolder(view: View) : RecyclerView.ViewHolder(view)
