/*
 * Holds the URL, loop flag and id of a Lottie animation widget. parseProps fills them after the
 * base class parses its own props, and writeProp writes url or uid back by property name.
 */
package com.bralefen.proom.virtualview.props

import org.json.JSONObject

/**
 * Lottie动画属性
 */
class ProomDyLottieAnimProps private constructor(widgetJson: JSONObject) : ProomDyBaseViewProps(widgetJson) {

    /** 是否循环 */
    var loop: Boolean = true
        /**
         * Only parseProps sets loop, and it stays true when the key is missing.
         */
        private set

    /** 播放地址 */
    var url: String = ""

    /** 动画id */
    private var uid: String = ""

    override fun writeProp(prop: String, jsonObj: JSONObject) {
        super.writeProp(prop, jsonObj)
        when (prop) {
            "url" -> {
                jsonObj.put(prop, url)
            }
            "uid" -> {
                // uid is private, so writing it into JSON is the only way it leaves this class.
                jsonObj.put(prop, uid)
            }
        }
    }

    override fun parseProps(propJson: JSONObject) {
        super.parseProps(propJson)
        loop = propJson.optBoolean("loop", true)
        url = propJson.optString("url", "")
        uid = propJson.optString("uid", "")
    }

    companion object {
        fun create(widgetJson: JSONObject): ProomDyLottieAnimProps {
            val props = ProomDyLottieAnimProps(widgetJson)
            props.parseJson(widgetJson)
            return props
        }
    }
}
