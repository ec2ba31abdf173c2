package com.bralefen.profile.me.my

/**
 * Click callbacks for the profile page, one method per tappable element.
 */
interface Listener {
    fun onOptionSelected(option: Int)
    fun onNameClick()
    fun onInfoClick()
    fun onTagClick()
    fun onBadgeClick()
    fun onShareClick()
    fun onQrClick()
    fun onCoverClick()
    fun onMoreClick()
    fun onWalletClick()
    fun onGiftClick()
    fun onMessageClick()
    fun onOrderClick()
    fun onWebClick()
}
