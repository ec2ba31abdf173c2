/*
 * Renders a text label in the dynamic view tree by storing settings in layoutProps and pushing
 * them onto a VisibleTextView. Values arrive three ways: as a JSON object through updateFromJson,
 * as single string properties through applyProp, or from a layout pass through recalcLayout. Each
 * path writes layoutProps first and then updates the view only if it exists, so nothing reaches
 * the screen until createView has set textView. An ellipsize value of 2 turns on a marquee that
 * starts after a delay, triggered by text changes, initContent or the view's visibility listener.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.ProomLayoutUtils
import com.bralefen.proom.views.VisibleTextView
import com.bralefen.proom.virtualview.bean.ProomDyColorBean
import com.bralefen.proom.virtualview.props.ProomDyLabelProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.NumberUtils
import org.json.JSONObject

class ProomLabelView private constructor(layoutManager: ProomLayoutManager) : ProomBaseView<ProomDyLabelProps>(layoutManager) {
    /**
     * Set by createView and null until then; every update path checks it before touching the view.
     */
    private var textView: VisibleTextView? = null
    /**
     * Last value from the view's visibility listener; initContent schedules the marquee only while
     * this is true.
     */
    private var visibleFlag = false
    /**
     * True exactly when ellipsize is 2, set in initContent and in the ellipsize branch of
     * applyProp; scheduleMarquee does nothing while it is false.
     */
    private var marqueeEnabled = false

    /**
     * Runs only when marqueeEnabled is set, which happens only for ellipsize 2. It
     * also runs when there is no view yet or the view is shown. The 500 ms delay posts
     * startMarquee, which checks the view for null again.
     */
    private fun scheduleMarquee() {
        if (marqueeEnabled && (textView == null || textView!!.isShown)) {
            ThreadUtils.postDelayed({ startMarquee(this@ProomLabelView) }, 500)
        }
    }

    // format 1 shows the text as a formatted number
    private fun formatText(s: String?): String? {
        return if (layoutProps.format == 1) {
            // Non-numeric text parses to 0L, so the label shows the formatted form of zero rather
            // than the raw string.
            NumberUtils.formatNumber(NumberUtils.parseLong(s, 0L), 2)
        } else {
            // A literal "null" string is shown as empty.
            if (TextUtils.equals(s, "null")) "" else s
        }
    }

    // 0: no line limit, 1: single line, otherwise the given number of lines
    private fun applyMaxLines(view: TextView) {
        when (layoutProps.maxLines) {
            0 -> {
                view.isSingleLine = false
            }
            1 -> {
                view.isSingleLine = true
            }
            else -> {
                view.setMaxLines(layoutProps.maxLines)
            }
        }
    }

    override fun recalcLayout() {
        super.recalcLayout()
        // Pixel fields are recomputed after the base layout pass, so initContent reapplies fresh
        // pixel sizes to the view.
        layoutProps?.computePixels()
        if (textView != null) {
            initContent(textView!!.context, layoutProps, parentGroup)
        }
    }

    override fun updateFromJson(rootView: ProomRootView, pObj: JSONObject) {
        super.updateFromJson(rootView, pObj)
        // Only keys present in pObj are overwritten; absent keys keep their earlier values.
        if (pObj.has("text")) {
            layoutProps.text = pObj.optString("text", "")
        }
        if (pObj.has("textSize")) {
            layoutProps.textSize = pObj.optDouble("textSize", Double.NaN)
            // Both the design value and its pixel conversion are stored; initContent reads only
            // textSizePx.
            layoutProps.textSizePx = ProomLayoutUtils.designToPixelsDouble(layoutProps.textSize)
        }
        if (pObj.has("textColor")) {
            val colorObj = pObj.optJSONObject("textColor")
            // A textColor that is present but not an object resets to the default color instead of
            // keeping the old one.
            layoutProps.textColor = if (colorObj == null) ProomDyColorBean.createDefault() else ProomDyColorBean(colorObj)
        }
        if (pObj.has("maxWidth")) {
            layoutProps.maxWidth = pObj.optDouble("maxWidth", Double.NaN)
            layoutProps.maxWidthPx = ProomLayoutUtils.designToIntPixels(layoutProps.maxWidth)
        }
        if (pObj.has("ellipsize")) {
            layoutProps.ellipsize = pObj.optInt("ellipsize", 0)
        }
        if (pObj.has("maxLines")) {
            // A value that is not an int falls back to 1, which makes the label single line.
            layoutProps.maxLines = pObj.optInt("maxLines", 1)
        }
        if (pObj.has("gravity")) {
            layoutProps.gravity = pObj.optInt("gravity", 0)
        }
        if (pObj.has("format")) {
            layoutProps.format = pObj.optInt("format", 0)
        }
        if (pObj.has("fontName")) {
            layoutProps.fontName = pObj.optString("fontName", "")
        }
        // All settings are reapplied together through initContent, which also recomputes
        // marqueeEnabled.
        if (textView != null) {
            initContent(textView!!.context, layoutProps, parentGroup)
        }
    }

    override fun applyProp(prop: String, value: String?) {
        super.applyProp(prop, value)
        when (prop) {
            "text" -> {
                if (textView != null) {
                    // The view shows the formatted text, but layoutProps.text keeps the raw value,
                    // so initContent formats it again on each reapply.
                    textView!!.text = formatText(value) ?: ""
                }
                layoutProps.text = value ?: ""
                // Empty or null text never schedules a marquee.
                if (!TextUtils.isEmpty(value)) {
                    scheduleMarquee()
                }
            }
            "textSize" -> {
                // For example, "14" stores 14.0, while "abc" stores Double.NaN; the view falls
                // back to 15dip whenever textSizePx equals getInvalidFloat().
                val numSize = NumberUtils.parseFloat(value, Float.NaN)
                if (numSize.isNaN()) {
                    layoutProps.textSize = Double.NaN
                } else {
                    layoutProps.textSize = numSize.toDouble()
                }
                layoutProps.textSizePx = ProomLayoutUtils.designToPixels(numSize)
                if (textView != null) {
                    if (layoutProps.textSizePx != ProomLayoutUtils.getInvalidFloat()) {
                        textView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutProps.textSizePx)
                    } else {
                        textView!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                    }
                }
            }
            "textColor" -> try {
                // Invalid JSON throws here, which leaves the previous color in place; the error is
                // only printed.
                val obj = JSONObject(value)
                layoutProps.textColor = ProomDyColorBean(obj)
                if (textView != null) {
                    textView!!.setTextColor(layoutProps.textColor.color)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            "maxWidth" -> {
                val maxWidth = NumberUtils.parseFloat(value, Float.NaN)
                if (maxWidth.isNaN()) {
                    layoutProps.maxWidth = Double.NaN
                } else {
                    layoutProps.maxWidth = maxWidth.toDouble()
                }
                layoutProps.maxWidthPx = ProomLayoutUtils.designFloatToIntPixels(maxWidth)
                // A pixel width of zero or less is not pushed, so any max width set earlier stays
                // on the view.
                if (layoutProps.maxWidthPx > 0 && textView != null) {
                    textView!!.setMaxWidth(layoutProps.maxWidthPx)
                }
            }
            "ellipsize" -> {
                layoutProps.ellipsize = NumberUtils.parseInt(value, 0)
                // Only 2 enables the marquee and only 0 sets END truncation; any other value
                // leaves the view's current ellipsize as it is.
                marqueeEnabled = layoutProps.ellipsize == 2
                if (layoutProps.ellipsize == 2) {
                    scheduleMarquee()
                } else if (layoutProps.ellipsize == 0) {
                    textView?.setEllipsize(TextUtils.TruncateAt.END)
                }
            }
            "maxLines" -> {
                // As in updateFromJson, an unparsable value falls back to 1, which is single line.
                layoutProps.maxLines = NumberUtils.parseInt(value, 1)
                if (textView != null) {
                    applyMaxLines(textView!!)
                }
            }
            "gravity" -> {
                layoutProps.gravity = NumberUtils.parseInt(value, 0)
                if (textView != null) {
                    textView!!.gravity = layoutProps.gravity
                }
            }
            "fontName" -> {
                layoutProps.fontName = value ?: ""
                if (textView != null) {
                    // The typeface is resolved from fontName by the props object.
                    textView!!.typeface = layoutProps.getTypeface()
                }
            }
        }
    }

    override fun initContent(context: Context, props: ProomDyLabelProps, group: ProomViewGroup<*>?) {
        // This is recomputed on every call, so a reapply after ellipsize changes keeps the marquee
        // flag in step.
        marqueeEnabled = props.ellipsize == 2
        if (textView != null) {
            textView!!.text = formatText(props.text) ?: ""
            // Falls back to 15dip when no valid pixel size is stored.
            if (props.textSizePx != ProomLayoutUtils.getInvalidFloat()) {
                textView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, props.textSizePx)
            } else {
                textView!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            }
            textView!!.gravity = props.gravity
            textView!!.typeface = props.getTypeface()
            applyMaxLines(textView!!)
            if (props.maxWidthPx > 0) {
                textView!!.setMaxWidth(props.maxWidthPx)
            }
            if (props.ellipsize == 0) {
                textView!!.setEllipsize(TextUtils.TruncateAt.END)
            }
            textView!!.setTextColor(props.textColor.color)
            // The marquee is scheduled only after the listener has reported the view visible and
            // there is text to scroll.
            if (visibleFlag && !TextUtils.isEmpty(props.text)) {
                scheduleMarquee()
            }
        }
    }

    override fun createView(context: Context): View? {
        textView = VisibleTextView(context)
        // Clearing the padding lets the text use the whole bounds the layout gives it.
        textView?.setPadding(0, 0, 0, 0)
        // Records visibility for initContent and schedules the marquee only when the label's own
        // visibility prop is 0.
        textView?.setOnVisibilityChangedListener { visibleFlag -> this.visibleFlag = visibleFlag
            if (visibleFlag && layoutProps.visibility == 0) {
                scheduleMarquee()
            }
        }
        return textView
    }

    companion object {
        /**
         * The constructor is private, so code outside the class builds labels only here: initView
         * sets up the view and props, then the expressions are bound.
         */
        fun create(context: Context, layoutManager: ProomLayoutManager, props: ProomDyLabelProps, group: ProomCommonViewGroup<out ProomDyViewGroupProps>?): ProomLabelView {
            val labelView = ProomLabelView(layoutManager)
            labelView.initView(context, props, group)
            labelView.bindExpressions(props.expressions)
            return labelView
        }

        private fun startMarquee(label: ProomLabelView) {
            val textView = label.textView
            if (textView != null) {
                // A TextView marquee scrolls only while the view is selected, so selection and
                // focusability are set along with the ellipsize; a repeat limit of -1 repeats
                // forever.
                textView.ellipsize = TextUtils.TruncateAt.MARQUEE
                textView.isSelected = true
                textView.setFocusable(true)
                textView.setFocusableInTouchMode(true)
                textView.setMarqueeRepeatLimit(-1)
            }
        }
    }
}
