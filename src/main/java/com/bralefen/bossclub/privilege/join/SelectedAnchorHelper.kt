package com.bralefen.bossclub.privilege.join

/**
 * Remembers, per room, which anchor the viewer picked to join the boss club of.
 */
interface SelectedAnchorHelper {
    fun getSelectedAnchor(roomId: String): String?

    fun setSelectedAnchor(roomId: String, anchorId: String)
}
