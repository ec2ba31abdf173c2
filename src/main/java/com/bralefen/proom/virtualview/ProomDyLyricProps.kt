/*
 * Holds the lyric widget's props: highlight and normal colors, text sizes, row count, uid and
 * request id. Each size is kept twice, as the raw design value and as the pixel value derived from
 * it. create builds the object and runs parseJson. writeProp copies one named prop back into a
 * JSON object under the same key it is read from.
 */
package com.bralefen.proom.virtualview

import com.bralefen.proom.ProomLayoutUtils
import com.bralefen.proom.virtualview.bean.ProomDyColorBean
import com.bralefen.proom.virtualview.props.ProomDyBaseViewProps
import org.json.JSONObject

class ProomDyLyricProps private constructor(widgetJson: JSONObject) : ProomDyBaseViewProps(widgetJson) {

    // 高亮行文字颜色
    var highlightColor: ProomDyColorBean = ProomDyColorBean.defaultHightlight()
    // 普通颜色
    var normalColor: ProomDyColorBean = ProomDyColorBean.defaultNormal()

    // 高亮行文字字号(单位：像素)
    var highlightTextSize: Float = ProomLayoutUtils.getInvalidFloat()
    // 普通文字字号(单位：像素)
    var normalTextSize: Float = ProomLayoutUtils.getInvalidFloat()
    // 字号
    var highlightFontSize: Double = Double.NaN
    var normalFontSize: Double = Double.NaN
    // 歌词显示的行数
    var numberOfRows: Int = 2
    //歌词uid
    var uid: String = ""

    //request id
    var requestId: String = ""

    companion object {
        fun create(widgetJson: JSONObject): ProomDyLyricProps {
            val props = ProomDyLyricProps(widgetJson)
            props.parseJson(widgetJson)
            return props
        }
    }

    /**
     * Writes the current value for one prop name. Colors are written only when their cacheJson is
     * non-null, and unknown names add nothing beyond what the base class writes.
     */
    override fun writeProp(prop: String, jsonObj: JSONObject) {
        super.writeProp(prop, jsonObj)
        when(prop) {
            // 下面是歌词独有的属性
            "highlightTextColor" -> highlightColor.cacheJson?.let { jsonObj.put("highlightTextColor", it) }
            "normalTextColor" -> normalColor.cacheJson?.let { jsonObj.put("normalTextColor", it) }
            "highlightTextSize" -> jsonObj.put("highlightTextSize", highlightTextSize)
            "normalTextSize" -> jsonObj.put("normalTextSize", normalTextSize)
            "numberOfRows" -> jsonObj.put("numberOfRows", numberOfRows)
            "uid"-> jsonObj.put("uid", uid)
            "request_id"-> jsonObj.put("request_id", requestId)
        }
    }

    override fun parseProps(propJson: JSONObject) {
        super.parseProps(propJson)
        // 字号
        highlightFontSize = propJson.optDouble("highlightTextSize", 20.0)
        normalFontSize = propJson.optDouble("normalTextSize", 17.0)
        highlightTextSize = ProomLayoutUtils.designToPixelsDouble(highlightFontSize)
        normalTextSize = ProomLayoutUtils.designToPixelsDouble(normalFontSize)
        // 颜色
        val hightlightJson: JSONObject? = propJson.optJSONObject("highlightTextColor")
        //高亮颜色不正常就取默认的
        highlightColor = if (hightlightJson == null) ProomDyColorBean.defaultHightlight() else ProomDyColorBean(hightlightJson)
        val normalColorJson: JSONObject? = propJson.optJSONObject("normalTextColor")
        //普通文字颜色不正常就取默认的
        normalColor = if (normalColorJson == null) ProomDyColorBean.defaultNormal() else ProomDyColorBean(normalColorJson)

        // Shows 2 lyric rows unless the JSON says otherwise.
        numberOfRows = propJson.optInt("numberOfRows", 2)
        uid = propJson.optString("uid", "")
        requestId = propJson.optString("request_id", "")
    }
}
