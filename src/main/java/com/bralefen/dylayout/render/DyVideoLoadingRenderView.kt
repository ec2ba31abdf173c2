/*
 * A loading overlay inflated from dy_video_loading_view that holds a head image and a background
 * image. loadImages loads the same url into both, and the background is blurred.
 */
package com.bralefen.dylayout.render

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.load.MultiTransformation
import com.engine.glide.GlideImageLoader
import com.kailintv.xiaotuailiao.R
import jp.wasabeef.glide.transformations.BlurTransformation

class DyVideoLoadingRenderView(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private var headImageView: ImageView
    private var bgImageView: ImageView

    init {
        val view = View.inflate(context, R.layout.dy_video_loading_view, this)
        headImageView = view.findViewById(R.id.headimage_view)
        bgImageView = view.findViewById(R.id.bgimage_view)
    }

    fun loadImages(url: String?) {
        // A null url leaves both images unchanged.
        if (url != null) {
            GlideImageLoader.getInstance().loadImage(url, headImageView, placeholder = com.bralefen.byteeffect.R.drawable.head_default)
            // Blur radius 25; the same default drawable is passed for both of the last two
            // arguments.
            GlideImageLoader.getInstance().loadTransformed(url, bgImageView, MultiTransformation(BlurTransformation(25)), com.qihoo.qchat.R.drawable.h5_user_leave_default_bg, com.qihoo.qchat.R.drawable.h5_user_leave_default_bg)
        }
    }
}
