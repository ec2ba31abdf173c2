@file:JvmName("LinearHeaderImplKt")

package com.bralefen.main.feed.linear.impl

import com.bralefen.feeds.header.LinearHeaderView
import com.bralefen.feeds.mvvm.HeaderParams

/**
 * A card header's listener: follow events are labelled with the list's tag, live rooms opened
 * from the avatar get its from and title.
 */
fun createHeaderListener(params: HeaderParams): LinearHeaderView.Listener {
    val info = params.statisticInfo
    return LinearHeaderImpl(info.tag, info.from ?: "", params.onFollowResult, info.title)
}
