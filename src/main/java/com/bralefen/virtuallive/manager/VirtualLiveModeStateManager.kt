package com.bralefen.virtuallive.manager

/**
 * Whether the user is on a mic link in virtual (ar) mode. A link's end leaves that mode.
 */
object VirtualLiveModeStateManager {

    @JvmStatic
    var inLinkVirtualMode: Boolean = false

    @JvmStatic
    fun onLinkEnd() {
        inLinkVirtualMode = false
    }
}
