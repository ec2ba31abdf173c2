/*
 * Parcelable record for one feed channel that holds its paging state and a list of live feeds.
 * appendLiveList adds a page to the end and updates the more flag. updateLiveList replaces the
 * whole list. dispatchFeeds is declared in the class body, not the constructor, so Parcelize does
 * not write it to the parcel.
 */
package com.bralefen.detail

import android.os.Parcelable
import com.bralefen.bean.feed.LiveFeed
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DispatchChannelInfo @JvmOverloads constructor(
    val name: String,//编辑时频道的名字
    val title: String,//间获时展示的名字
    val position: Int,//频道在列表中的位置
    var feedTime: Long = 0,//频道刷新的时间
    val offset: String = "",//服务器分页需要的offset
    var more: Boolean = true,//服务器标记还可以分页
    val rlwState: Parcelable? = null,//状态
    val from: String = "",//来源
    val livingBack: Boolean = false,//闭关官推，需要判断的背景色，是黑色样式
) : Parcelable {
    var dispatchFeeds = emptyList<LiveFeed>()
    /**
     * Gives null when the list is empty, so callers can use a null check instead of checking size.
     */
    val validateLives: List<LiveFeed>?
        get() {
            return if (!isValidate() || dispatchFeeds.isEmpty()) {
                null
            } else {
                dispatchFeeds
            }
        }

    fun appendLiveList(liveList: List<LiveFeed>, more: Boolean) {
        // Builds a new list rather than changing the old one in place.
        this.dispatchFeeds = this.dispatchFeeds + liveList
        this.more = more
    }

    fun isValidate(): Boolean {
        return true
    }

    @JvmOverloads
    fun updateLiveList(liveList: List<LiveFeed>, updateTime: Boolean = feedTime == 0L) {
        this.dispatchFeeds = liveList
        if (updateTime) {
            this.feedTime = System.currentTimeMillis()
        }
    }

    companion object {
        const val VALIDATE_DURATION = 20 * 60 * 1000L
    }

}
