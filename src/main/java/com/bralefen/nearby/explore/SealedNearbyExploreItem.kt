/*
 * Models each kind of entry in the nearby explore list as a subtype of one sealed class, from
 * single cards (pictures, live cards, ads, banners, dividers, a location entry) to composite rows
 * holding one big live card and two small entries. Every entry reports its tjdots, and
 * toLiveFeeds() yields the live feeds it carries. The two row types build their feed list once at
 * construction from their parts' toLiveFeeds(), and combine their parts' tjdots on each call, in
 * an order that differs between the two rows. A live card has a feed only when its NearbyLive was
 * built from a LiveFeed.
 */
package com.bralefen.nearby.explore

import com.bralefen.bean.feed.ImageFeed
import com.bralefen.bean.feed.LiveFeed

sealed class SealedNearbyExploreItem {

    abstract fun getTjdots(): List<String>

    /** The live feeds an entry shows, in its order; null for an entry with no live. */
    fun toLiveFeeds(): List<LiveFeed>? = when (this) {
        is LiveBig -> getNearbyLive().feed?.let { listOf(it) }
        is LiveSmall -> getNearbyLive().feed?.let { listOf(it) }
        is Row1With2 -> getFeeds()
        is Row2With1 -> getFeeds()
        else -> null
    }

    // 图片
    data class Picture(
        private val uid: String,
        private val pic: String,
        private val living: Long,
        private val showCity: Boolean,
        private val location: String,
        private val distance: Double) : SealedNearbyExploreItem() {

        constructor(imageFeed: ImageFeed, showCity: Boolean) : this(imageFeed.authorId ?: "", imageFeed.image ?: "", imageFeed.author?.living ?: 0, showCity, imageFeed.location ?: "", imageFeed.distance)

        /**
         * Declared in the body, so it takes no part in the data class's equals, hashCode or
         * toString; it always holds exactly one element, the uid, even when the fallback replaced
         * a null authorId.
         */
        private val uidList = listOf(uid)

        override fun getTjdots(): List<String> = uidList

        fun getDistance(): Double {
            return distance
        }

        fun getLiving(): Long {
            return living
        }

        fun getLocation(): String {
            return location
        }

        fun getPic(): String {
            return pic
        }

        fun isShowCity(): Boolean {
            return showCity
        }

        fun getUid(): String {
            return uid
        }

        /**
         * True for any non-zero living value, negative ones included; the ImageFeed constructor
         * stores 0 when the author or its living is null, so such pictures count as not living.
         */
        fun isLiving() = living != 0L
    }

    // 附近直播数据
    data class NearbyLive(
        private val image: String,
        private val location: String,
        private val relatedId: String,
        private val distance: Double,
        private val liveTag: String?,
        private val showCity: Boolean) {

        /**
         * Only this constructor sets feed; a NearbyLive made with the primary constructor keeps
         * feed null, so a LiveBig or LiveSmall wrapping it has no tjdots and yields no live feeds.
         */
        constructor(liveFeed: LiveFeed, showCity: Boolean) : this(liveFeed.image ?: "",
            liveFeed.location ?: "",
            liveFeed.relateid ?: "",
            liveFeed.distance,
            liveFeed.corner_text,
            showCity) {
            this.feed = liveFeed
        }

        /**
         * As a body property, feed is left out of equals, hashCode and toString, so two NearbyLive
         * values with the same display fields compare equal even when their feeds differ.
         */
        var feed: LiveFeed? = null
            private set

        fun getDistance(): Double {
            return distance
        }

        fun getImage(): String {
            return image
        }

        fun getLiveTag(): String? {
            return liveTag
        }

        fun getLocation(): String {
            return location
        }

        fun isShowCity(): Boolean {
            return showCity
        }

    }

    // 广告位
    data class Ads(private val pic: String, private val schema: String) : SealedNearbyExploreItem() {

        override fun getTjdots(): List<String> = emptyList()

        fun getPic(): String {
            return pic
        }

        fun getSchema(): String {
            return schema
        }

    }

    // 位置相关
    object Location : SealedNearbyExploreItem() {

        /**
         * A single shared instance with no tjdots and, through toLiveFeeds(), no live feeds.
         */
        override fun getTjdots(): List<String> = emptyList()

    }

    // 一个直播大卡 + 两个小卡
    data class Row1With2(
        private val big: LiveBig,
        private val small_1: SealedNearbyExploreItem,
        private val small_2: SealedNearbyExploreItem
    ) : SealedNearbyExploreItem() {

        /**
         * Big card first, then whatever live feeds each small entry yields; small entries without
         * a live, or a big card whose NearbyLive has no feed, add nothing.
         */
        private val feeds: List<LiveFeed>

        init {
            val arrayListOf = ArrayList<LiveFeed>()
            big.getNearbyLive().feed?.let {
                arrayListOf.add(it)
            }
            small_1.toLiveFeeds()?.also {
                arrayListOf.addAll(it)
            }
            small_2.toLiveFeeds()?.also {
                arrayListOf.addAll(it)
            }
            feeds = arrayListOf
        }

        /**
         * Concatenates in the same big-then-small order as feeds, built anew on each call; its
         * length can differ from feeds, since a Picture adds a tjdot but no feed.
         */
        override fun getTjdots(): List<String> {
            val arrayListOf = ArrayList<String>()
            arrayListOf.addAll(big.getTjdots())
            arrayListOf.addAll(small_1.getTjdots())
            arrayListOf.addAll(small_2.getTjdots())
            return arrayListOf
        }

        fun getBig(): LiveBig {
            return big
        }

        fun getFeeds(): List<LiveFeed> {
            return feeds
        }

        fun getFirst(): SealedNearbyExploreItem {
            return small_1
        }

        fun getSecond(): SealedNearbyExploreItem {
            return small_2
        }
    }

    // 两个小卡 + 一个直播大卡
    data class Row2With1(
        private val small_1: SealedNearbyExploreItem,
        private val small_2: SealedNearbyExploreItem,
        private val big: LiveBig
    ) : SealedNearbyExploreItem() {

        /**
         * Same collection as in Row1With2 but with the big card last. Example: small_1 a LiveSmall
         * with feed A, small_2 a Picture, big with feed B gives feeds [A, B], while getTjdots()
         * gives [A's authorId when set, the picture's uid, B's authorId when set].
         */
        private val feeds: List<LiveFeed>

        init {
            val arrayListOf = ArrayList<LiveFeed>()

            small_1.toLiveFeeds()?.also {
                arrayListOf.addAll(it)
            }

            small_2.toLiveFeeds()?.also {
                arrayListOf.addAll(it)
            }

            big.getNearbyLive().feed?.let {
                arrayListOf.add(it)
            }

            feeds = arrayListOf
        }

        override fun getTjdots(): List<String> {
            val arrayListOf = ArrayList<String>()
            arrayListOf.addAll(small_1.getTjdots())
            arrayListOf.addAll(small_2.getTjdots())
            arrayListOf.addAll(big.getTjdots())
            return arrayListOf
        }

        fun getBig(): LiveBig {
            return big
        }

        fun getFeeds(): List<LiveFeed> {
            return feeds
        }

        fun getFirst(): SealedNearbyExploreItem {
            return small_1
        }

        fun getSecond(): SealedNearbyExploreItem {
            return small_2
        }
    }

    // banner
    data class Banner(private val pic: String, private val schema: String) : SealedNearbyExploreItem() {

        override fun getTjdots(): List<String> = emptyList()

        fun getPic(): String {
            return pic
        }

        fun getSchema(): String {
            return schema
        }
    }

    // 直播大卡
    data class LiveBig(
        private val nearbyLive: NearbyLive,
        private val myCity: String) : SealedNearbyExploreItem() {

        /**
         * Computed once at construction from the feed's authorId; a missing feed or a null
         * authorId leaves it empty.
         */
        private val authorIds = nearbyLive.feed?.authorId?.let { listOf(it) } ?: emptyList()

        init {
            nearbyLive.getImage()
            nearbyLive.getLocation()
        }

        override fun getTjdots(): List<String> = authorIds

        fun getMyCity(): String {
            return myCity
        }

        fun getNearbyLive(): NearbyLive {
            return nearbyLive
        }

    }

    // 直播小卡
    data class LiveSmall(private val nearbyLive: NearbyLive) : SealedNearbyExploreItem() {

        /**
         * Same rule as in LiveBig: one element when the feed and its authorId are present,
         * otherwise empty.
         */
        private val authorIds = nearbyLive.feed?.authorId?.let { listOf(it) } ?: emptyList()

        init {
            nearbyLive.getImage()
            nearbyLive.getLocation()
        }

        override fun getTjdots(): List<String> = authorIds

        fun getNearbyLive(): NearbyLive {
            return nearbyLive
        }

    }

    // 分割线
    data class TitleDivider(private val text: String) : SealedNearbyExploreItem() {

        override fun getTjdots(): List<String> = emptyList()

        fun getText(): String {
            return text
        }

    }
}
