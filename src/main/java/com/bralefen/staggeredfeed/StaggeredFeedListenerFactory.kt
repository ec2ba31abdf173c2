package com.bralefen.staggeredfeed

import android.content.Context

/**
 * Made by the app (the home square or a channel page) and put in InjectHelper.listenerFactory: the
 * staggered lists ask it for the listener that opens what the user clicks.
 */
interface StaggeredFeedListenerFactory {
    fun createListener(context: Context): StaggeredFeedPresenter.Listener
}
