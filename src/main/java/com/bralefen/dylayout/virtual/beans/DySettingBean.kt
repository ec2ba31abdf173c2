/*
 * Reads layout options from a settings JSON object, falling back to defaults when a key is
 * missing. Content height is converted from dp to pixels, while the minimum gradual height is only
 * truncated.
 */
package com.bralefen.dylayout.virtual.beans

import com.bralefen.dylayout.utils.DyUtils
import org.json.JSONObject

class DySettingBean(settingJson: JSONObject) {

    var contentHeight: Int = 0//减去头部高度的内容高度,最少大于1
    var minGradualLayoutHeight = 0//最小GradualMsgsLayout高度,最少大于1
    var fullScreen: Boolean = false//GradualMsgsLayout全屏,默认false
    var showRotate: Boolean = false//是否显示Rotate动画，默认为false

    init {
        var anInt = settingJson.optDouble(P_CONTENT_HEIGHT, 0.0)
        // Values of 1 or less, including the 0.0 default, leave contentHeight at 0.
        if (anInt > 1) {
            contentHeight = DyUtils.dpToPxInt(anInt)
        }
        anInt = settingJson.optDouble(P_MIN_GRADUAL_HEIGHT, 0.0)
        if (anInt > 1) {
            // Not passed through dpToPxInt; toInt truncates, so 2.9 becomes 2.
            minGradualLayoutHeight = anInt.toInt()
        }

        fullScreen = settingJson.optBoolean(P_FULLSCREEN, false)

        showRotate = settingJson.optBoolean(P_SHOWROTATE, false)
    }

    companion object {
        const val P_CONTENT_HEIGHT = "contentHeight"
        /**
         * The JSON key differs from the field name minGradualLayoutHeight.
         */
        const val P_MIN_GRADUAL_HEIGHT = "minMsgsViewHeight"
        const val P_FULLSCREEN = "fullScreen"
        const val P_SHOWROTATE: String = "showRotate"
    }
}
