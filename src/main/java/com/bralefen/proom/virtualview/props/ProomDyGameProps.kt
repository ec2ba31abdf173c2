/*
 * A props type with no fields of its own; both overrides only call the base versions, and create
 * builds the instance and then runs parseJson before handing it out.
 */
package com.bralefen.proom.virtualview.props

import org.json.JSONObject

class ProomDyGameProps private constructor(widgetJson: JSONObject) : ProomDyBaseViewProps(widgetJson) {

    override fun writeProp(prop: String, jsonObj: JSONObject) {
        super.writeProp(prop, jsonObj)
    }

    override fun parseProps(propJson: JSONObject) {
        super.parseProps(propJson)
    }

    companion object {
        fun create(widgetJson: JSONObject): ProomDyGameProps {
            val props = ProomDyGameProps(widgetJson)
            props.parseJson(widgetJson)
            return props
        }
    }
}
