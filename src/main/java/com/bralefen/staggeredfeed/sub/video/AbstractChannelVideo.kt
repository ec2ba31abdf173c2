package com.bralefen.staggeredfeed.sub.video

/**
 * An item of the video channel grid; sealed so the adapter gives every kind its view type.
 */
sealed class AbstractChannelVideo {
    /** The feed's relateid, used to skip videos already in the list. */
    abstract fun getRelateId(): String?
}
