/*
 * Declares what a live-feed player must offer: start, pause and stop controls for a given play
 * view, and callbacks for buffering and errors.
 */
package com.bralefen.nearby.explore

import android.content.Context
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.play.BralefenPlayView

interface AutoPlayHelper {

    val liveFeed: LiveFeed?

    fun startPlay()
    fun pausePlay()

    fun getContext(): Context

    fun setPlayView(playView: BralefenPlayView)

    fun isPlaying() : Boolean

    /**
     * By default, stopping also asks for the view to be cleared.
     */
    fun stopPlay(isClearView: Boolean = true)

    fun onBufferingStart()

    fun onBufferingStop()

    /**
     * 失败
     */
    fun onError(what: Int, extra: Int)

}
