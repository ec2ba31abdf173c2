/*
 * Holds four stream settings read from JSON; a missing or unparsable key leaves its field at 0.
 */
package com.bralefen.proom.virtualview.bean

import org.json.JSONObject

class ProomDyStreamBean(settingJson:JSONObject) {
    var width:Int = settingJson.optInt(P_WIDTH,0)
    var height:Int = settingJson.optInt(P_HEIGHT,0)
    var fps:Int = settingJson.optInt(P_FPS,0)
    var rate:Int = settingJson.optInt(P_RATE,0)

    /**
     * All four must be positive: for example, width 720, height 1280, fps 30 and a missing rate
     * give false.
     */
    fun isValid():Boolean{
        return width > 0 && height > 0 && fps > 0 && rate > 0
    }

    companion object {
        const val P_WIDTH = "width"
        const val P_HEIGHT = "height"
        const val P_FPS = "fps"
        const val P_RATE = "rate"
    }
}
