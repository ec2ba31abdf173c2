/*
 * Holds the parsed properties of a text widget and converts its design-unit sizes into pixels.
 * parseProps reads every field, with a default for missing keys, and converts textSize and
 * maxWidth right away; computePixels repeats those two conversions from the stored design values.
 * getTextGravity and getTypeface turn the numeric gravity and the fontName string into Android
 * values. writeProp serializes one named field and turns maxWidth back from pixels into design
 * units.
 */
package com.bralefen.proom.virtualview.props

import android.graphics.Typeface
import android.view.Gravity
import com.bralefen.GlobalFunctionsLite
import com.bralefen.proom.ProomLayoutUtils
import com.bralefen.proom.virtualview.bean.ProomDyColorBean
import org.json.JSONObject

class ProomDyLabelProps private constructor(widgetJson: JSONObject) : ProomDyBaseViewProps(widgetJson) {
    companion object {
        fun create(widgetJson: JSONObject): ProomDyLabelProps {
            val props = ProomDyLabelProps(widgetJson)
            props.parseJson(widgetJson)
            return props
        }
    }

    /** 文字 */
    var text: String = ""

    /** 文字大小设计稿像素 */
    var textSize: Double = Double.NaN

    /** 文字大小实际像素 */
    var textSizePx: Float = ProomLayoutUtils.getInvalidFloat()

    /** 文字颜色 */
    var textColor: ProomDyColorBean = ProomDyColorBean.createDefault()

    /** 文字最大宽度像素 */
    var maxWidth: Double = Double.NaN

    /** 文字最大宽度实际像素 */
    var maxWidthPx: Int = 0

    /** 文字省略方式 */
    var ellipsize: Int = 0

    /** 文字最大行数，默认为1 */
    var maxLines: Int = 1

    /** 对齐方式：0-左对齐，1-右对齐，2-居中 */
    var gravity: Int = 0

    /** 文字格式 */
    var format: Int = 0

    /** 字体名称 */
    var fontName: String = ""
    /**
     * Any gravity value other than 1 or 2, including the default 0, gives left alignment with
     * vertical centering. A value of 1 gives right alignment with vertical centering, and 2
     * centers both ways.
     */
    fun getTextGravity(): Int {
        var value = Gravity.CENTER_VERTICAL or Gravity.LEFT
        when (gravity) {
            1 -> value = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            2 -> value = Gravity.CENTER
        }
        return value
    }
    /**
     * Only the four listed names select an app typeface; an empty or unknown fontName falls back
     * to Typeface.DEFAULT.
     */
    fun getTypeface(): Typeface? {
        return when (fontName) {
            "italic" -> GlobalFunctionsLite.getRobotoBlackItalicTypeface()
            "archive" -> GlobalFunctionsLite.getComboAnimationTypeface()
            "cyrillic" -> GlobalFunctionsLite.getCyrillicTypeface()
            "bold" -> GlobalFunctionsLite.getLevelNumBoldTypeface()
            else -> {
                Typeface.DEFAULT
            }
        }
    }

    /**
     * 计算2个像素值
     */
    fun computePixels() {
        textSizePx = ProomLayoutUtils.designToPixelsDouble(textSize)
        maxWidthPx = ProomLayoutUtils.designToIntPixels(maxWidth)
    }

    override fun writeProp(prop: String, jsonObj: JSONObject) {
        super.writeProp(prop, jsonObj)
        when (prop) {
            "text" -> jsonObj.put(prop, text)
            "textColor" -> textColor.getCacheJson()?.let { jsonObj.put(prop, it) }
            "maxWidth" -> if (maxWidthPx > 0) {
                // Only a positive pixel width is written. The value written is the pixel width
                // converted back to design units, so it can differ from the maxWidth that was
                // read.
                val px = ProomLayoutUtils.intPixelsToDesign(maxWidthPx)
                jsonObj.put("maxWidth", px)
            }
            "ellipsize" -> jsonObj.put(prop, ellipsize)
            "maxLines" -> jsonObj.put(prop, maxLines)
            "gravity" -> jsonObj.put(prop, gravity)
            "format" -> jsonObj.put(prop, format)
        }
    }

    override fun parseProps(propJson: JSONObject) {
        text = propJson.optString("text", "")
        // A missing textSize stays NaN, the same as the field default.
        textSize = propJson.optDouble("textSize", Double.NaN)
        textSizePx = ProomLayoutUtils.designToPixelsDouble(textSize)
        val textColorJson = propJson.optJSONObject("textColor")
        // A textColor that is missing, or is not a JSON object, gets the default color bean.
        textColor = if (textColorJson != null) {
            ProomDyColorBean(textColorJson)
        } else {
            ProomDyColorBean.createDefault()
        }
        maxWidth = propJson.optDouble("maxWidth", Double.NaN)
        maxWidthPx = ProomLayoutUtils.designToIntPixels(maxWidth)
        ellipsize = propJson.optInt("ellipsize", 0)
        // maxLines falls back to 1 to match its field default, while the other int fields fall
        // back to 0.
        maxLines = propJson.optInt("maxLines", 1)
        gravity = propJson.optInt("gravity", 0)
        format = propJson.optInt("format", 0)
        fontName = propJson.optString("fontName", "")
    }
}
