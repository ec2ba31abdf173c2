/*
 * Holds static live-feature hooks; isProomAvailable is true only when XpackConfig is enabled and
 * the ProomStateGetter instance reports being on stage.
 */
package com.bralefen.detail.refactor.livefeature

import com.bralefen.XpackConfig
import com.bralefen.proom.ProomStateGetter
import com.prinono.zego.widgets.PopularityAnimView

object LiveBaseHook {

    @JvmStatic
    fun isProomAvailable(): Boolean {
        return XpackConfig.isEnabled() && ProomStateGetter.getInstance().isOnStage()
    }

    @JvmStatic
    fun updatePopularityAnim(popularityAnimView: PopularityAnimView?, flag: Boolean) {

    }
}
