package com.bralefen.detail.refactor.livefeature.actionbar

/** The game room's answer to the bottom bar's game button. */
interface IPlayGameAction {
    fun onGameClick()

    fun onGameMoreClick() {}

    fun toggleDanmaku() {}

    fun shareToChannel(channel: String) {}
}
