/*
 * Builds a BaseFeedItem row from a focus feed. For mystery-online authors the nick is the author's
 * verifiedName. Otherwise a non-empty remark for the author id wins, then verifiedName, then an
 * empty string. Sizes that do not parse as integers become 0, so "720" gives 720 and "abc" gives
 * 0. LiveFeed adds its sn, relay channel and usign, tjdot, and game and public-room flags;
 * ReplayFeed adds only its game flag.
 */
@file:JvmName("GetStaggeredLivesUseCaseKt")

package com.bralefen.staggeredfeed

import android.text.TextUtils
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.ReplayFeed
import com.bralefen.user.UserRemarkUtils

fun BaseFocusFeed.toFeedItem(isShowFeedBottomTitle: Boolean = false): BaseFeedItem {
    val nick = if (this.author?.isMysteryOnline() == true) {
        this@toFeedItem.author?.verifiedName ?: ""
    } else {
        if (!TextUtils.isEmpty(UserRemarkUtils.getRemark(this@toFeedItem.authorId))) {
            UserRemarkUtils.getRemark(this@toFeedItem.authorId)
        } else {
            this@toFeedItem.author?.verifiedName ?: ""
        }
    }
    val item = BaseFeedItem(this.relateid, this.image, this.corner_full, this.current_heat, nick,
            this.corner_small, (this as? LiveFeed)?.corner_text ?: "", this.title, isShowFeedBottomTitle, this.rtop,
            this.ss_width.toIntOrNull() ?: 0, this.ss_height.toIntOrNull() ?: 0, this.authorId ?: "")
    if (this is LiveFeed) {
        item.sn = this.sn
        this.relay?.let {
            item.channel = it.channel
            item.usign = it.usign
        }
        item.tjdot = this.tjdot
        item.isGame = this.isGame()
        item.isPublicRoom = this.isPRoom
    }
    if (this is ReplayFeed) {
        item.isGame = this.isGame()
    }
    item.location = this.locationText
    item.school = this.author?.vs_school ?: ""
    return item
}
