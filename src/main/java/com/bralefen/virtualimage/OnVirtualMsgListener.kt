package com.bralefen.virtualimage

import com.bralefen.virtualimage.info.VirtualReceiveMsgInfo

/**
 * Events of the received-gift list in the virtual-image live drawer.
 */
interface OnVirtualMsgListener {
    /** A message of the list was tapped. */
    fun onMessageClick(msg: VirtualReceiveMsgInfo?)

    /** The number of unread messages changed. */
    fun onUnreadCountChanged(unreadCount: Int)
}
