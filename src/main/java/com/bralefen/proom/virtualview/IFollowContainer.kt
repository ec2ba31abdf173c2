package com.bralefen.proom.virtualview

/**
 * A group that hosts a seat's follow button, or hands it on to its own parent.
 */
interface IFollowContainer {
    fun attachFollowButton(followButton: ProomFollowButton)
}
