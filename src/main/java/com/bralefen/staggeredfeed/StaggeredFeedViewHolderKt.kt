/*
 * Converts a staggered dispatch channel feed into a DispatchChannelModel from its dcf title,
 * subtitle and time_threshold plus its dispatch items.
 */
@file:JvmName("StaggeredFeedViewHolderKt")

package com.bralefen.staggeredfeed

import com.bralefen.feeds.dispatch.DispatchChannelModel

fun StaggeredDispatchChannelFeed.toDispatchChannelModel():DispatchChannelModel{
    return DispatchChannelModel(dcf.title, dcf.subtitle, dcf.time_threshold, dispatchItems)
}
