package com.bralefen.virtualimage

/**
 * What the virtual-image live drawer shows: the image itself, the list of received gifts, or the
 * goods of one received gift to put on.
 */
enum class LiveVirtualType {
    virtual,
    list,
    modify
}
