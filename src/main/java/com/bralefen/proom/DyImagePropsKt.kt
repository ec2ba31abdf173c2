/*
 * Turns a DyImageProps into one Glide transformation chain and loads a URL into an ImageView with
 * it. buildTransform always starts the chain with the scale transformation. It then adds blur,
 * rounded corners and a border, each only when its setting is on. loadImage builds that chain on
 * every call and passes it to the shared GlideImageLoader together with the view's size.
 */
@file:JvmName("DyImagePropsKt")

package com.bralefen.proom

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.UnitTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.engine.glide.GlideImageLoader
import com.engine.glide.transformations.BorderTransform
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.LivingLog
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * The steps run in list order, each on the previous output. For example, radius 8 and width 2 with
 * no blur give the chain scale, RoundedCorners(8), BorderTransform(2, color, 8, 8). A radius of 0
 * drops the rounding step but still passes 0 to the border.
 */
fun DyImageProps.buildTransform(): MultiTransformation<Bitmap> {
    val transForms = mutableListOf<Transformation<Bitmap>>()
    transForms.add(scaleType)
    if (isBlur) {
        transForms.add(BlurTransformation(25))
    }
    if (cornerRadius > 0) {
        transForms.add(RoundedCorners(cornerRadius))
    }
    if (borderWidth > 0) {
        transForms.add(
            BorderTransform(
                borderWidth,
                borderColor,
                cornerRadius,
                cornerRadius
            )
        )
    }
    LivingLog.d("DyImageProps", "buildTransForm with:${transForms}")
    if (transForms.isEmpty()) return MultiTransformation(UnitTransformation.get())
    else return MultiTransformation(transForms)
}

/**
 * width and height are read when this is called, so they are 0 if the view has not been laid out
 * yet. placeHolder and error default to -1 and are passed to the loader unchanged.
 */
fun ImageView.loadImage(url: String, props: DyImageProps, placeHolder:Int = -1, error:Int = -1) {
    GlideImageLoader.getInstance().loadTransformed(
        url,
        this, props.buildTransform(),
        placeHolder,
        error, width, height,
        false, AppEnvLite.getContext(), DiskCacheStrategy.DATA, true
    )
}
