/*
 * Holds the parsed properties of an image widget: source, placeholder, crop mode and blur flag.
 * create builds the object and runs parseJson on the widget JSON. parseProps fills each field,
 * with a default for any missing key, and writeProp puts one named field back into a JSON object.
 * The numeric mode is turned into both a Glide transformation and a matching ImageView scale type.
 */
package com.bralefen.proom.virtualview.props

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.UnitTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bralefen.proom.ProomLayoutUtils
import org.json.JSONObject

class ProomDyImageProps private constructor(widgetJson: JSONObject) : ProomDyBaseViewProps(widgetJson) {
    companion object {
        fun create(widgetJson: JSONObject): ProomDyImageProps {
            val props = ProomDyImageProps(widgetJson)
            props.parseJson(widgetJson)
            return props
        }
    }

    /** 图片地址 */
    var src: String = ""

    /** 默认占位图 */
    var defaultSrc: String = ""

    /** 图片裁剪模式 */
    var mode: Int = 0
    /**
     * A new object is built on each read. Mode 1 gives FitCenter, 2 gives Glide's no-op
     * UnitTransformation, and 0 or any other value gives CenterCrop.
     */
    val transformation: Transformation<Bitmap>
        get() = when (mode) {
            1 -> FitCenter()
            2 -> UnitTransformation.get()
            else -> CenterCrop()

        }

    /**
     * Uses the same mode cases as transformation, except that mode 2 maps to FIT_XY.
     */
    val scaleType: ImageView.ScaleType
        get() = when (mode) {
            1 -> ImageView.ScaleType.FIT_CENTER
            2 -> ImageView.ScaleType.FIT_XY
            else -> ImageView.ScaleType.CENTER_CROP
        }



    /** 图片是否毛玻璃显示 */
    var blur: Boolean = false

    override fun writeProp(prop: String, jsonObj: JSONObject) {
        // The base class writes first; a prop name not listed below adds nothing at this level.
        super.writeProp(prop, jsonObj)
        when (prop) {
            "src" -> jsonObj.put(prop, src)
            "blur" -> jsonObj.put(prop, blur)
            "mode" -> jsonObj.put(prop, mode)
            "defaultSrc" -> jsonObj.put(prop, defaultSrc)
        }
    }

    override fun parseProps(propJson: JSONObject) {
        src = propJson.optString("src", "")
        defaultSrc = propJson.optString("defaultSrc", "")
        mode = propJson.optInt("mode", 0)
        // blur 以字符串读取后转换为布尔值
        blur = ProomLayoutUtils.parseBooleanOrDefault(propJson.optString("blur", "0"), false)
    }
}
