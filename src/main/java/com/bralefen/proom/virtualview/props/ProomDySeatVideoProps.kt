/*
 * Builds the layout for a seat's video state. The base parseChildren handles the common widget
 * names and passes any other name to addChild, and this class turns four seat-specific names into
 * the matching props. Any other name is dropped.
 */
package com.bralefen.proom.virtualview.props

import org.json.JSONObject

class ProomDySeatVideoProps private constructor(widgetJson: JSONObject) : ProomDyViewGroupProps(widgetJson) {

    /**
     * This runs only for names that the base parseChildren does not match. A name outside these
     * four adds nothing, because the base addChild is empty.
     */
    override fun addChild(childName: String, childJson: JSONObject, childList: MutableList<ProomDyBaseViewProps>) {
        super.addChild(childName, childJson, childList)
        when (childName) {
            "audioAnim" -> {
                childList.add(ProomDyLottieAnimProps.create(childJson))
            }
            "muteButton" -> {
                childList.add(ProomDyMuteButtonProps.create(childJson))
            }
            "stampView" -> {
                childList.add(ProomDyImageProps.create(childJson))
            }
            "selectBgView" -> {
                childList.add(ProomDyViewGroupProps.create(childJson))
            }
        }
    }

    fun setIndex(index: Int) {

    }

    companion object {
        fun create(jsonObj: JSONObject, index: Int): ProomDySeatVideoProps {
            return ProomDySeatVideoProps(jsonObj).apply {
                setIndex(index)
                parseJson(jsonObj)
            }
        }
    }
}
