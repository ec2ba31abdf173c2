/*
 * Binds one wall picture in a row inflated from R.layout.ad3. It is created only through the
 * companion factory, which fixes isRandom for the holder's lifetime.
 */
package com.bralefen.me.picwall

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kailintv.xiaotuailiao.R

class PictureViewHolder private constructor(
    view: View,
    listener: PicWallAdapter.Listener,
    private val isRandom: Boolean
) : AbstractPicWallViewHolder<PicWallPicture>(
    view, listener
) {
    /**
     * Outside select mode the row is always clickable; in select mode it is clickable only when
     * isRandom is false.
     */
    override fun updateClickable(selectMode: Boolean) {
        // 选择模式下，随机封面时不可点击
        itemView.isClickable = if (!selectMode) {
            true
        } else {
            !isRandom
        }
    }

    companion object {
        fun createPictureViewHolder(
            parent: ViewGroup,
            listener: PicWallAdapter.Listener,
            isRandom: Boolean
        ): PictureViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.ad3, parent, false)
            return PictureViewHolder(view, listener, isRandom)
        }
    }
}
