/*
 * Holds the two image sources of a seat mute button, one for each state. Both are read in
 * parseProps, defaulting to empty strings, and writeProp puts either one back by name.
 */
package com.bralefen.proom.virtualview.props

import org.json.JSONObject

/**
 * 麦位静音按钮属性
 */
class ProomDyMuteButtonProps private constructor(widgetJson: JSONObject) : ProomDyBaseViewProps(widgetJson) {

    /** 开启状态图片 */
    var onSrc: String = ""
        /**
         * Outside code can read both sources, but only parseProps changes them.
         */
        private set

    /** 关闭状态图片 */
    var offSrc: String = ""
        private set

    override fun writeProp(prop: String, jsonObj: JSONObject) {
        super.writeProp(prop, jsonObj)
        when (prop) {
            "onSrc" -> {
                jsonObj.put(prop, onSrc)
            }
            "offSrc" -> {
                jsonObj.put(prop, offSrc)
            }
        }
    }

    override fun parseProps(propJson: JSONObject) {
        onSrc = propJson.optString("onSrc", "")
        offSrc = propJson.optString("offSrc", "")
    }

    companion object {
        fun create(widgetJson: JSONObject): ProomDyMuteButtonProps {
            val props = ProomDyMuteButtonProps(widgetJson)
            props.parseJson(widgetJson)
            return props
        }
    }
}
