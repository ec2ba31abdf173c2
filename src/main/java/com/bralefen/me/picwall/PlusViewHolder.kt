/*
 * Shows the add-picture slot and is built only through the companion factory. The factory picks
 * the layout once, from isRandom.
 */
package com.bralefen.me.picwall

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kailintv.xiaotuailiao.R

class PlusViewHolder private constructor(
    view: View,
    listener: PicWallAdapter.Listener
) : AbstractPicWallViewHolder<PicWallPlusHolder>(view, listener) {
    /**
     * Clickable whatever the select mode, unlike picture rows.
     */
    override fun updateClickable(selectMode: Boolean) {
        itemView.isClickable = true
    }

    companion object {
        fun createPlusViewHolder(
                parent: ViewGroup,
                listener: PicWallAdapter.Listener,
                isRandom: Boolean
        ): PlusViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // 随机封面时使用另一布局
            val view = inflater.inflate(if (!isRandom) R.layout.ad5 else R.layout.ad6, parent, false)
            return PlusViewHolder(view, listener)
        }
    }
}
