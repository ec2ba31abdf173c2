package com.bralefen.profile.me.my

/**
 * Click callbacks of the "me" page's two tabs (MyUserFragment, MyAnchorFragment), one method per
 * entry; MyFragment implements them.
 */
interface Listener {
    fun onOpenAccount()
    fun onHelpClick()
    fun onEquipmentClick()
    fun onTaskClick()
    fun onEditProfileClick()
    fun onVirtualImageClick()
    fun onMessageClick()
    fun onAchievementClient()
    fun onWalletClick()
    fun onFansGroupClick(anchorGroupJoin: Int)
    fun onLabClick()
    fun onH5Click()
    fun onLocalVideoClick()
    fun onDynamicClick()
}
