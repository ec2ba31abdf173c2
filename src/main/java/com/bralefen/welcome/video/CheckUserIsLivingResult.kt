package com.bralefen.welcome.video

import com.bralefen.bean.feed.LiveFeed

/**
 * Says whether a user is live and holds the live feed, if there is one.
 */
class CheckUserIsLivingResult(
        val isLiving: Boolean,
        val liveFeed: LiveFeed?
)
