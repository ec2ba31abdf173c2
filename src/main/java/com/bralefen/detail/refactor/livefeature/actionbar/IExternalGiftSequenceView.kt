/*
 * Contract for an external gift entry view, implemented by ExternalGiftSequenceView: binding or
 * clearing data, starting or cancelling a cooldown, and refreshing its bubble tip.
 */
package com.bralefen.detail.refactor.livefeature.actionbar

import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean

interface IExternalGiftSequenceView {
    val data: ExternalGiftSequenceBean?

    fun showOneUsable()

    fun setData2(data: ExternalGiftSequenceBean?)

    fun isCoolingDown(): Boolean

    fun cancelCountDown()

    fun clearData()

    fun startCoolDownIfNeeded(bean: ExternalGiftSequenceBean?)

    fun setManager(manager: ExternalGiftSequenceManager?)

    fun refreshBubble()
}
