/*
 * Props for an empty seat slot, carrying its index plus the occupied and visible flags supplied by
 * the caller.
 */
package com.bralefen.proom.virtualview.props

import org.json.JSONObject

/**
 * 空麦位
 */
class ProomDySeatEmptyProps private constructor(widgetJson: JSONObject) : ProomDyViewGroupProps(widgetJson) {

    /** 麦位索引 */
    var seatIndex: Int = -1

    /** 是否有人占有麦位 */
    var occupied = false

    /** 是否显示 */
    var visible: Boolean = true

    companion object {
        fun create(jsonObj: JSONObject, seatIndex: Int, occupied: Boolean, visible: Boolean): ProomDySeatEmptyProps {
            val props = ProomDySeatEmptyProps(jsonObj)
            // The caller's values replace the field defaults before parseJson runs on the JSON.
            props.seatIndex = seatIndex
            props.occupied = occupied
            props.visible = visible
            props.parseJson(jsonObj)
            return props
        }
    }
}
