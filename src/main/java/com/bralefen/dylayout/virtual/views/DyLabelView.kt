/*
 * Holds a text node's props as read from the layout JSON, plus one change flag per prop group so
 * its render view can apply only what changed. restoreProps fills every field on the first read
 * without raising flags; applyProps replaces only the keys present in an update and raises the
 * matching flag; applyStringProp sets "text" or "textColor" from a bound expression value.
 * createRenderView pairs the node with a DyLabelRenderView.
 */
package com.bralefen.dylayout.virtual.views

import android.graphics.Typeface
import android.view.Gravity
import com.bralefen.dylayout.render.DyLabelRenderView
import com.bralefen.dylayout.render.IRenderView
import com.bralefen.dylayout.utils.DyUtils
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.beans.DyColorBean
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

/**
 * Text node ("label"). Props: "text", "formatType" (1 shows a number in short form), "fontSize"
 * and "maxWidth" in design units, "textColor" ({"color":"#RRGGBB","alpha":..}), "numberOfLines"
 * (0 no limit, default 1), "align" (0 left, 1 right, 2 centre), "font" ("bold"), "lineBreakMode"
 * (0 ellipsis at the end, 2 marquee) and "marquee".
 */
class DyLabelView(dyContext: DyContext, jsonObject: JSONObject) : DyBaseView(dyContext, jsonObject) {
    var text: String = ""
        private set
    var formatType = 0
        private set
    var isMarquee = false
        private set
    var numberOfLines = 1
        private set
    var fontSize: Float = DyUtils.invalidFloat
        private set
    /**
     * DyColorBean(null) fails isValidJson, so the colour starts as white.
     */
    var textColor: DyColorBean = DyColorBean(null)
        private set
    /**
     * 0 when "maxWidth" is absent or not a number (see readMaxWidth).
     */
    var maxWidth = 0
        private set
    var gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        private set
    var typeface: Typeface = Typeface.DEFAULT
        private set
    var lineBreakMode = 0
        private set

    /**
     * The flags below are only ever set to true in this class; a changed "formatType" also raises
     * textChanged, and "marquee" raises lineBreakModeChanged.
     */
    val textChanged = AtomicBoolean(false)
    val fontSizeChanged = AtomicBoolean(false)
    val textColorChanged = AtomicBoolean(false)
    val maxWidthChanged = AtomicBoolean(false)
    val linesChanged = AtomicBoolean(false)
    val gravityChanged = AtomicBoolean(false)
    val fontChanged = AtomicBoolean(false)
    val lineBreakModeChanged = AtomicBoolean(false)

    /**
     * Every missing key falls back to its default here, so a node built twice from different JSON
     * keeps nothing from the first read.
     */
    override fun restoreProps(propJson: JSONObject) {
        super.restoreProps(propJson)
        text = propJson.optString("text", "")
        formatType = propJson.optInt("formatType", 0)
        isMarquee = propJson.optBoolean("marquee", false)
        numberOfLines = propJson.optInt("numberOfLines", 1)
        fontSize = DyUtils.dpToPx(propJson.optDouble("fontSize", Double.NaN))
        textColor = DyColorBean(propJson.optJSONObject("textColor"))
        maxWidth = readMaxWidth(propJson)
        gravity = toGravity(propJson.optInt("align", 0))
        typeface = toTypeface(propJson.optString("font", ""))
        lineBreakMode = propJson.optInt("lineBreakMode", 0)
    }

    /**
     * super handles layout, background, "visible" and "clickable" first; here a key is acted on
     * only when present, so {"text":"a"} raises just textChanged.
     */
    override fun applyProps(propJson: JSONObject) {
        super.applyProps(propJson)
        if (propJson.has("text")) {
            text = propJson.optString("text", "")
            textChanged.set(true)
        }
        if (propJson.has("formatType")) {
            formatType = propJson.optInt("formatType", 0)
            textChanged.set(true)
        }
        if (propJson.has("marquee")) {
            isMarquee = propJson.optBoolean("marquee", false)
            lineBreakModeChanged.set(true)
        }
        if (propJson.has("numberOfLines")) {
            numberOfLines = propJson.optInt("numberOfLines", 1)
            linesChanged.set(true)
        }
        if (propJson.has("fontSize")) {
            // A "fontSize" that is present but not numeric reads as NaN, the same as when it is
            // absent in restoreProps.
            fontSize = DyUtils.dpToPx(propJson.optDouble("fontSize", Double.NaN))
            fontSizeChanged.set(true)
        }
        if (propJson.has("textColor")) {
            textColor = DyColorBean(propJson.optJSONObject("textColor"))
            textColorChanged.set(true)
        }
        if (propJson.has("maxWidth")) {
            maxWidth = readMaxWidth(propJson)
            maxWidthChanged.set(true)
        }
        if (propJson.has("align")) {
            gravity = toGravity(propJson.optInt("align", 0))
            gravityChanged.set(true)
        }
        if (propJson.has("font")) {
            typeface = toTypeface(propJson.optString("font", ""))
            fontChanged.set(true)
        }
        if (propJson.has("lineBreakMode")) {
            lineBreakMode = propJson.optInt("lineBreakMode", 0)
            lineBreakModeChanged.set(true)
        }
    }

    /** "text" takes the bound value as it is (null as empty); "textColor" takes colour JSON. */
    @Throws(JSONException::class)
    override fun applyStringProp(key: String, value: String?) {
        // super applies a bound "visible".
        super.applyStringProp(key, value)
        when (key) {
            "text" -> {
                val newText = value ?: ""
                // Comparing first keeps a data change that yields the same text from raising
                // textChanged again.
                if (newText != text) {
                    text = newText
                    textChanged.set(true)
                }
            }
            "textColor" -> if (!value.isNullOrEmpty()) {
                // A non-JSON value throws JSONException here, which onDataChanged catches, so the
                // colour stays unchanged; JSON without a valid "#RRGGBB" colour gives white.
                textColor = DyColorBean(JSONObject(value))
                textColorChanged.set(true)
            }
        }
    }

    /**
     * dpToPxInt of a missing value gives Int.MIN_VALUE, the "not set" marker; for example, no
     * "maxWidth" means NaN, then Int.MIN_VALUE, then 0.
     */
    private fun readMaxWidth(propJson: JSONObject): Int {
        val px = DyUtils.dpToPxInt(propJson.optDouble("maxWidth", Double.NaN))
        return if (px == Int.MIN_VALUE) 0 else px
    }

    /**
     * 1 gives RIGHT|CENTER_VERTICAL and 2 gives CENTER; any other number, such as 0 or 5, falls
     * back to left-aligned.
     */
    private fun toGravity(align: Int): Int {
        return when (align) {
            1 -> Gravity.RIGHT or Gravity.CENTER_VERTICAL
            2 -> Gravity.CENTER
            else -> Gravity.LEFT or Gravity.CENTER_VERTICAL
        }
    }

    /**
     * Only the exact string "bold" gives a bold face; any other value, including "Bold", gives the
     * default.
     */
    private fun toTypeface(font: String): Typeface {
        return if (font == "bold") Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    override fun createRenderView(): IRenderView? {
        return DyLabelRenderView(dyContext, this, parentView)
    }
}
