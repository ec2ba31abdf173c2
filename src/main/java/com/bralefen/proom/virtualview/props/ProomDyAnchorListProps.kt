/*
 * A props holder that adds nothing to the base class; create constructs it and then runs parseJson
 * before returning it.
 */
package com.bralefen.proom.virtualview.props

import org.json.JSONObject

class ProomDyAnchorListProps private constructor(widgetJson: JSONObject) : ProomDyBaseViewProps(widgetJson) {

    companion object {
        fun create(widgetJson: JSONObject): ProomDyAnchorListProps {
            val props = ProomDyAnchorListProps(widgetJson)
            props.parseJson(widgetJson)
            return props
        }
    }
}
