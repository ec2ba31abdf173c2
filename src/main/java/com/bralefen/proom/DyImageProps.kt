/*
 * Holds the styling settings for one image load: corner radius, border width and color, a bitmap
 * transformation for scaling, and a blur flag. Callers cannot set the fields directly; every
 * change goes through update, and buildTransform in the companion file reads them.
 */
package com.bralefen.proom

import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.UnitTransformation

class DyImageProps {

    var cornerRadius = 0
        private set

    var borderWidth = 0
        private set

    var borderColor = 0
        private set

    var scaleType: Transformation<Bitmap> = UnitTransformation.get()
        private set

    var isBlur = false
        private set

    override fun toString(): String {
        return "DyImageProps(cornerRadius=$cornerRadius, borderWidth=$borderWidth, borderColor=$borderColor, scaleType=$scaleType, blur=$isBlur)"
    }

    /**
     * Each parameter defaults to the field's current value. A call such as update(radius = 8)
     * therefore changes only the corner radius and leaves the other settings as they were.
     */
    fun update(
        radius: Int = cornerRadius,
        width: Int = borderWidth,
        color: Int = borderColor,
        scaleType: Transformation<Bitmap> = this.scaleType,
        blur: Boolean = isBlur
    ) {
        cornerRadius = radius
        borderWidth = width
        borderColor = color
        this.scaleType = scaleType
        isBlur = blur
    }


}
