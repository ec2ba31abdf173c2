/*
 * A full-size overlay inflated from a layout resource that shows a user's avatar in its head image
 * view while a seat's video loads.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.engine.glide.GlideImageLoader
import com.kailintv.xiaotuailiao.R

class ProomSeatVideoLoadingView(
    context: Context
) : RelativeLayout(context) {

    private val headImage: ImageView

    init {
        val root = View.inflate(context, R.layout.proom_seat_video_loading, this)
        headImage = root.findViewById(R.id.headimage_view)
    }

    /**
     * The URL goes straight to the Glide image loader, with null passed on unchanged.
     */
    fun loadAvatar(avatar: String?) {
        GlideImageLoader.getInstance().loadImage(
            avatar,
            headImage
        )
    }
}
