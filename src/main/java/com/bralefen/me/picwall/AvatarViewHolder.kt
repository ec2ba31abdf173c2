/*
 * Avatar cell of the picture wall, built through create(). It turns off the cell's click handling
 * only when select-all is on in random mode.
 */
package com.bralefen.me.picwall

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kailintv.xiaotuailiao.R

class AvatarViewHolder private constructor(view: View, listener: PicWallAdapter.Listener, private val isRandom: Boolean) :
    AbstractPicWallViewHolder<PicWallAvatar>(view, listener) {

    override fun updateClickable(isCheckAll: Boolean) {
        // Example: isCheckAll true with isRandom false leaves the cell clickable; both true makes
        // it unclickable.
        itemView.isClickable = !(isCheckAll && isRandom)
    }

    companion object {
        fun create(parent: ViewGroup, listener: PicWallAdapter.Listener, isRandom: Boolean): AvatarViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.ad1, parent, false)
            return AvatarViewHolder(view, listener, isRandom)
        }
    }

}
