/*
 * Lets the view be dragged vertically in its parent, clamped between the top and bottom margins.
 * onInterceptTouchEvent takes a gesture from the children once the finger passes the touch slop.
 * onTouchEvent then moves the view with the finger and reports to the listener. On release the
 * view snaps to the listener's sticker area if it overlaps it.
 */
package com.bralefen.base

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A card the user can drag up and down inside its parent, between the drag top margin and the
 * drag bottom margin. It is built from layoutId (initView then finds its views). The drag listener
 * hears the drag; a drag that ends over the listener's sticker area sticks there.
 */
abstract class DragCustomConstraint @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    protected abstract val layoutId: Int

    private var dragListener: DragListener? = null
    private var dragTopMargin = 0
    private var dragBottomMargin = 0
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Finger's screen y and the view's y at ACTION_DOWN; each move places the view at downY plus
     * the finger's travel since then.
     */
    private var downRawY = 0f
    private var downY = 0f
    private var dragging = false

    init {
        LayoutInflater.from(context).inflate(layoutId, this, true)
        initView()
    }

    abstract fun initView()

    /** Puts the card back where it starts (at the drag top margin). */
    open fun updatePosition() {
        y = defaultY().toFloat()
    }

    fun defaultY(): Int = dragTopMargin

    fun setDragListener(listener: DragListener?) {
        dragListener = listener
    }

    fun setDragTopMargin(margin: Int) {
        dragTopMargin = margin
    }

    fun setDragBottomMargin(margin: Int) {
        dragBottomMargin = margin
    }

    /**
     * Also records the gesture start here, since a child that consumes ACTION_DOWN keeps it from
     * reaching onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawY = ev.rawY
                downY = y
                dragging = false
            }
            // Only vertical travel counts: with a slop of 16, moving from rawY 300 to 317 steals
            // the gesture, and the child gets ACTION_CANCEL.
            MotionEvent.ACTION_MOVE -> if (Math.abs(ev.rawY - downRawY) > touchSlop) {
                return true
            }
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawY = event.rawY
                downY = y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) {
                    dragging = true
                    dragListener?.onDragStart()
                }
                val parentHeight = (parent as? View)?.height ?: 0
                // Parent height 1000, bottom margin 100 and card height 300 give 600. A card too
                // tall to fit is held at the top margin, so the range is never inverted.
                val maxY = (parentHeight - dragBottomMargin - height).coerceAtLeast(dragTopMargin)
                // Screen y is used because view-local y shifts as the view itself moves under the
                // finger.
                y = (downY + event.rawY - downRawY).coerceIn(dragTopMargin.toFloat(), maxY.toFloat())
                dragListener?.onDragging()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                val area: Rect? = dragListener?.getStickerArea()
                // Rect.intersect changes only this new rectangle of the card's bounds in parent
                // coordinates, not the listener's area.
                val stuck = area != null && Rect(x.toInt(), y.toInt(), x.toInt() + width, y.toInt() + height).intersect(area)
                if (stuck) {
                    y = area!!.top.toFloat()
                }
                dragListener?.onStickerStateChanged(stuck)
                dragListener?.onDragEnd()
            }
        }
        return true
    }
}
