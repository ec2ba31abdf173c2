/*
 * Props for an avatar frame, built only through create, which constructs the instance and then
 * calls parseJson. Both the parse and the write overrides just delegate to the base class, so they
 * add no behaviour of their own.
 */
package com.bralefen.proom.virtualview.props

import org.json.JSONObject

class ProomDyAvatarFrameProps private constructor(widgetJson: JSONObject) : ProomDyBaseViewProps(widgetJson) {
    var frame: String? = null
    var frameValue = ""

    override fun writeProp(prop: String, jsonObj: JSONObject) {
        super.writeProp(prop, jsonObj)
    }

    override fun parseProps(propJson: JSONObject) {
        super.parseProps(propJson)
    }

    companion object {
        fun create(widgetJson: JSONObject): ProomDyAvatarFrameProps {
            val props = ProomDyAvatarFrameProps(widgetJson)
            props.parseJson(widgetJson)
            return props
        }
    }
}
