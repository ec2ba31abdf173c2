package com.bralefen.detail.refactor.livefeature.actionbar

import android.content.Context

interface IPlayBottomListener {
    fun getContext(): Context
    fun onLikeState(like: Boolean)
    fun onCommentClick()
    fun onPanelState(visible: Boolean)
    fun onShareClick()
    fun onFollowState(followed: Boolean)
    fun isLoggedIn(): Boolean
    /**
     * Takes a non-null FastGift, unlike onGiftClicked in IPlayBottomAction.
     */
    fun onGiftSelected(gift: FastGift)
}
