/*
 * Shows a DyLabelView as a VisibleTextView. onViewCreated applies every text property once.
 * Afterwards updateVisibility applies only the properties whose change flag in dyView is set,
 * clearing each flag after use. Marquee scrolling starts after a 500 ms delay, and only for
 * marquee labels whose view is shown. The view's visibility callback both triggers the marquee and
 * records visibleToUser, which onViewCreated reads.
 */
package com.bralefen.dylayout.render

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.bralefen.dylayout.utils.DyUtils
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.views.DyLabelView
import com.bralefen.dylayout.virtual.views.DyView
import com.bralefen.proom.views.VisibleTextView
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.NumberUtils

class DyLabelRenderView(dyContext: DyContext, dyView: DyLabelView, parentView: DyView?) :
    DyBaseRenderView<DyLabelView>(dyContext, dyView, parentView) {

    companion object {
        private fun startMarquee(renderView: DyLabelRenderView) {
            val textView = renderView.textView ?: return
            // Selection and focus are set along with MARQUEE because a TextView only scrolls a
            // marquee while selected or focused. A repeat limit of -1 makes it repeat
            // indefinitely.
            textView.ellipsize = TextUtils.TruncateAt.MARQUEE
            textView.isSelected = true
            textView.isFocusable = true
            textView.isFocusableInTouchMode = true
            textView.marqueeRepeatLimit = -1
        }

        private fun onVisibilityChanged(renderView: DyLabelRenderView, visible: Boolean) {
            if (visible && renderView.dyView.visibility == 0) {
                renderView.scheduleMarquee()
            }
            // Recorded even when no marquee is scheduled, so it always reflects the latest
            // callback.
            renderView.visibleToUser = visible
        }
    }

    private var textView: VisibleTextView? = null

    /**
     * False until the first visibility callback. onViewCreated only schedules the marquee once
     * this is true.
     */
    private var visibleToUser = false

    private fun formatText(content: String): String {
        // formatType 1 parses the text as a long, with 0L as the default, and formats it through
        // NumberUtils with 2. Any other type shows the text as is.
        return if (dyView.formatType == 1) {
            NumberUtils.formatNumber(NumberUtils.parseLong(content, 0L), 2)
        } else {
            content
        }
    }

    private fun scheduleMarquee() {
        if (dyView.isMarquee) {
            val view = textView
            // A null view also passes this check, but startMarquee then does nothing if the view
            // is still null.
            if (view == null || view.isShown) {
                ThreadUtils.postDelayed({
                    startMarquee(this@DyLabelRenderView)
                }, 500)
            }
        }
    }

    private fun applyMaxLines(view: TextView) {
        // 0 lifts the single-line limit and 1 forces one line. Any other count becomes maxLines,
        // so 3 allows up to three lines.
        when (dyView.numberOfLines) {
            0 -> view.isSingleLine = false
            1 -> view.isSingleLine = true
            else -> view.maxLines = dyView.numberOfLines
        }
    }

    override fun updateVisibility(context: Context, visible: Boolean) {
        super.updateVisibility(context, visible)
        textView?.run {
            if (dyView.textChanged.get()) {
                text = formatText(dyView.text)
                if (!TextUtils.isEmpty(dyView.text)) {
                    scheduleMarquee()
                }
                dyView.textChanged.set(false)
            }
            if (dyView.fontSizeChanged.get()) {
                // An invalid size falls back to 15 dp; a set size is taken in pixels.
                if (dyView.fontSize != DyUtils.invalidFloat) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, dyView.fontSize)
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f)
                }
                dyView.fontSizeChanged.set(false)
            }
            if (dyView.textColorChanged.get()) {
                setTextColor(dyView.textColor.color)
                dyView.textColorChanged.set(false)
            }
            if (dyView.maxWidthChanged.get()) {
                // A non-positive width leaves the previous maxWidth in place.
                if (dyView.maxWidth > 0) {
                    maxWidth = dyView.maxWidth
                }
                dyView.maxWidthChanged.set(false)
            }
            if (dyView.linesChanged.get()) {
                applyMaxLines(this)
                dyView.linesChanged.set(false)
            }
            if (dyView.gravityChanged.get()) {
                gravity = dyView.gravity
                dyView.gravityChanged.set(false)
            }
            if (dyView.fontChanged.get()) {
                typeface = dyView.typeface
                dyView.fontChanged.set(false)
            }
            if (dyView.lineBreakModeChanged.get()) {
                // Mode 0 ellipsizes at the end and mode 2 asks for a marquee. Other modes change
                // nothing and do not undo an ellipsis already set.
                when (dyView.lineBreakMode) {
                    0 -> ellipsize = TextUtils.TruncateAt.END
                    2 -> scheduleMarquee()
                }
                dyView.lineBreakModeChanged.set(false)
            }

        }
    }

    override fun onViewCreated(context: Context) {
        // 初次布局加载
        textView?.run {
            text = formatText(dyView.text)
            if (dyView.fontSize != DyUtils.invalidFloat) {
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, dyView.fontSize)
            } else {
                this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f)
            }
            gravity = dyView.gravity
            typeface = dyView.typeface
            applyMaxLines(this)
            if (dyView.maxWidth > 0) {
                maxWidth = dyView.maxWidth
            }
            if (dyView.lineBreakMode == 0) {
                ellipsize = TextUtils.TruncateAt.END
            }
            setTextColor(dyView.textColor.color)
            // Scheduled here only if a visibility callback has already reported the view visible;
            // otherwise onVisibilityChanged schedules it later.
            if (visibleToUser && !TextUtils.isEmpty(dyView.text)) {
                scheduleMarquee()
            }
        }
    }


    override fun createView(context: Context): View? {
        textView = VisibleTextView(context).also {
            it.setPadding(0, 0, 0, 0)
        }
        textView?.setOnVisibilityChangedListener { visible: Boolean ->
            onVisibilityChanged(this, visible)
        }
        return textView
    }

}
