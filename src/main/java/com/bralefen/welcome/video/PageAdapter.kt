/*
 * Gives the background URL and author id for each page from a fixed list; a position outside the
 * list throws IndexOutOfBoundsException.
 */
package com.bralefen.welcome.video

import com.bralefen.video.adapter.BaseLoadingsAdapter

class PageAdapter(private val videos: List<WelcomeVideo>) : BaseLoadingsAdapter<WelcomeVideo>() {

    override fun getBackgroundUrl(position: Int): String {
        return videos[position].videoBg
    }

    override fun getAuthorId2(position: Int): String {
        return videos[position].authorId
    }
}
