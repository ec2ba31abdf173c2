/*
 * A Glide bitmap transformation that copies the source onto a pooled bitmap of the same size and
 * strokes a border over it. The border is a circle or a rounded rectangle. equals, hashCode and
 * the disk-cache key all cover the five constructor values, so borders that differ in width,
 * colour, radii or shape are cached apart.
 */
package com.engine.glide.transformations

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** 圆角设置 */
class BorderTransform
@JvmOverloads
constructor(private val borderWidth: Int, private val borderColor: Int, private val radiusX: Int = 20, private val radiusY: Int = 20, private val circle: Boolean = false) : BitmapTransformation() {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val that = other as BorderTransform
        if (borderWidth != that.borderWidth) {
            return false
        }
        if (borderColor != that.borderColor) {
            return false
        }
        if (radiusX != that.radiusX) {
            return false
        }
        if (radiusY != that.radiusY) {
            return false
        }
        return circle == that.circle
    }

    override fun hashCode(): Int {
        var result = borderWidth
        result = 31 * result + borderColor
        result = 31 * result + radiusX
        result = 31 * result + radiusY
        result = 31 * result + circle.hashCode()
        return result
    }

    // outWidth and outHeight are ignored, so the output always matches the source's size.
    override fun transform(pool: BitmapPool, source: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = source.width
        val h = source.height
        val b = pool.get(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(b)
        val paint = Paint()
        paint.isAntiAlias = true
        canvas.drawBitmap(source, 0f, 0f, paint)
        val borderPaint = Paint()
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = borderWidth.toFloat()
        borderPaint.color = borderColor
        // A border is drawn as a circle when circle is set, or when a square image has equal radii
        // that nearly reach half its side. For example, 100x100 with radius 50 gives 100 >= 98, so
        // a circle is drawn. The default radius 20 gives 40, so a rounded rectangle is drawn.
        if (circle || w == h && radiusX == radiusY && radiusX * 2 >= w - 2) {
            val radius = minOf(w, h) / 2f
            // The radius is reduced by half the stroke so the whole stroke stays inside. For
            // example, a 100 px side with border 4 gives radius 48.
            canvas.drawCircle(w / 2f, h / 2f, radius - borderWidth / 2f, borderPaint)
        } else {
            val rect = RectF(0f, 0f, w.toFloat(), h.toFloat())
            // The rectangle runs along the bitmap edges and the stroke is centred on its path, so
            // only the inner half of the stroke is visible.
            canvas.drawRoundRect(rect, radiusX.toFloat(), radiusY.toFloat(), borderPaint)
        }
        return b
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key joins ID with every field. Changing ID or any field produces new disk-cache
        // entries.
        val data = (ID + "-" + borderWidth + "-" + borderColor + "-" + radiusX + "-" + radiusY + "-" + circle ).toByteArray()
        messageDigest.update(data)
    }

    companion object {
        private const val ID = "com.engine.glide.transformations.bitmap.BorderTransform.2"
        private val ID_BYTES = ID.toByteArray()
    }
}
