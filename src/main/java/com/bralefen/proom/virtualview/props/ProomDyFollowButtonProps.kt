/*
 * Props for a follow button that carry one src string. parseProps reads it after the base fields,
 * and writeProp writes it back under the same key when asked for "src". create calls parseJson
 * after construction, so the src = "" initializer has already run and cannot overwrite the parsed
 * value.
 */
package com.bralefen.proom.virtualview.props

import org.json.JSONObject

class ProomDyFollowButtonProps private constructor(widgetJson: JSONObject) : ProomDyBaseViewProps(widgetJson) {
    var src: String = ""

    override fun writeProp(prop: String, jsonObj: JSONObject) {
        super.writeProp(prop, jsonObj)
        when (prop) {
            "src" -> {
                jsonObj.put("src", src)
            }
            else -> {
            }
        }
    }

    override fun parseProps(propJson: JSONObject) {
        super.parseProps(propJson)
        // A missing src becomes an empty string rather than null, so writeProp always writes a
        // string.
        src = propJson.optString("src", "")
    }

    companion object {
        fun create(widgetJson: JSONObject): ProomDyFollowButtonProps {
            val props = ProomDyFollowButtonProps(widgetJson)
            props.parseJson(widgetJson)
            return props
        }
    }
}
