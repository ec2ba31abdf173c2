/*
 * Props that hold one url string. parseProps reads it after the base fields, and writeProp emits
 * it when asked for "url", after the base class has written its own output. create calls parseJson
 * only once construction has finished, so the url initializer cannot reset the parsed value.
 */
package com.bralefen.proom.virtualview.props

import org.json.JSONObject

class ProomDyFrameProps private constructor(widgetJson: JSONObject) : ProomDyBaseViewProps(widgetJson) {
    var url: String = ""

    override fun writeProp(prop: String, jsonObj: JSONObject) {
        super.writeProp(prop, jsonObj)
        when (prop) {
            "url" -> {
                jsonObj.put("url", url)
            }
            else -> {
            }
        }
    }

    override fun parseProps(propJson: JSONObject) {
        super.parseProps(propJson)
        // A missing url falls back to an empty string, so writeProp always writes a non-null value.
        url = propJson.optString("url", "")
    }

    companion object {
        fun create(widgetJson: JSONObject): ProomDyFrameProps {
            val props = ProomDyFrameProps(widgetJson)
            props.parseJson(widgetJson)
            return props
        }
    }
}
