package com.bralefen.bossclub.privilege.mine

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout
import com.bralefen.resources.utils.Resource

/**
 * The card of the member's level on the privilege page: a white rounded card with a soft shadow
 * around it, warm for an active member until setShadowColor gives another.
 */
class MinePrivilegeShadowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val shadowRadius = Resource.dpToPx(6).toFloat()
    private val cornerRadius = Resource.dpToPx(12).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    init {
        // A shadow layer is drawn only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        setWillNotDraw(false)
        setShadowColor(Color.parseColor("#FEF5D3A8"))
    }

    fun setShadowColor(color: Int) {
        paint.setShadowLayer(shadowRadius, 0f, 0f, color)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(shadowRadius, shadowRadius, width - shadowRadius, height - shadowRadius,
            cornerRadius, cornerRadius, paint)
        super.onDraw(canvas)
    }
}
