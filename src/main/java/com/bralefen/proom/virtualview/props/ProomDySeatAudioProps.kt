/*
 * Props for an occupied audio seat: a view group that knows its seat number and builds extra child
 * types by name.
 */
package com.bralefen.proom.virtualview.props

import org.json.JSONObject

class ProomDySeatAudioProps private constructor(widgetJson: JSONObject) : ProomDyViewGroupProps(widgetJson) {
    companion object {
        fun create(jsonObj: JSONObject, seatIndex: Int): ProomDySeatAudioProps {
            val props = ProomDySeatAudioProps(jsonObj)
            // seatIndex is set before parseJson, so it is already in place while parsing runs.
            props.seatIndex = seatIndex
            props.parseJson(jsonObj)
            return props
        }
    }

    /** 座位号 */
    var seatIndex: Int = -1

    override fun addChild(childName: String, childJson: JSONObject, childList: MutableList<ProomDyBaseViewProps>) {
        // The base class handles the child first. Each of the four names below then adds its own
        // typed props, and any other name adds nothing here.
        super.addChild(childName, childJson, childList)
        when (childName) {
            "muteButton" -> childList.add(ProomDyMuteButtonProps.create(childJson))
            "audioAnim" -> childList.add(ProomDyLottieAnimProps.create(childJson))
            "selectBgView" -> childList.add(ProomDyViewGroupProps.create(childJson))
            "stampView" -> childList.add(ProomDyImageProps.create(childJson))
        }
    }

}
