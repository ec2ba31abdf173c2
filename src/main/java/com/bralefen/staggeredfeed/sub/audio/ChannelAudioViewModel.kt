/*
 * Backs an audio channel feed screen with paged loading, and keeps two parallel lists: items, the
 * mixed page shown to the adapter, and feeds, a flattened list of only the LiveFeed entries, each
 * stamped with sources and a running rank. refresh() replaces both lists and restarts ranking at
 * zero, and loadMore() appends deduplicated live rooms using the offset from the last response.
 * saveState and restoreState carry offset, more and both lists across recreation in a Parcelable,
 * honoured only within a time-to-live. loadPartyFeeds is a separate request whose results and
 * errors go to their own LiveData, not to the page stream.
 */
package com.bralefen.staggeredfeed.sub.audio

import android.app.Application
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.bralefen.bean.ActivityBannerFeed
import com.bralefen.bean.applySourcesAndRanks
import com.bralefen.bean.feed.BandstandListLiveFeed
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.FocusData
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.PalRoomListLiveFeed
import com.bralefen.bean.feed.PartyRoomFeed
import com.bralefen.bean.feed.PopularPartyListLiveFeed
import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.rlw.PageFailure
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.feed.rlw.RlwViewModel
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.R
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.lidroid.xutils.BaseBean
import org.json.JSONObject

class ChannelAudioViewModel(application: Application) : RlwViewModel<BaseFeed>(application) {
    var channelId: String? = null
    /**
     * Paging cursor from the last successful response; it is sent only on loadMore, so refresh
     * always asks for the first page.
     */
    private var offset: String? = null
    private var more = true
    /**
     * Flattened LiveFeed list that loadMore dedupes against by relateid; it can differ from items,
     * which also holds containers and banners.
     */
    private var feeds: List<BaseFeed> = emptyList()
    var source: String? = null
    /**
     * Last rank handed out; each ranked LiveFeed gets the incremented value, so ranks run 1, 2, 3
     * across refresh and later appends.
     */
    private var rankCount = 0
    private val liveFeeds = MutableLiveData<ArrayList<LiveFeed>?>()
    private val failureData = MutableLiveData<Failure>()
    /**
     * Wall-clock start of the latest refresh or party request; both overwrite it, and the debug
     * logs print their elapsed time from it.
     */
    private var refreshStartTime: Long = 0
    /**
     * Uses the boot-relative clock, so the age is unaffected by wall-clock changes. Example: saved
     * at 10,000 ms with a 60,000 ms TTL and now 50,000 ms, the age is 40,000 and the cache is
     * valid; a stored 0 or a TTL of 0 or less always means invalid.
     */
    private fun isCacheValid(
        savedInstanceState: Bundle?,
        stateTTLMill: Long
    ): Boolean {
        if (savedInstanceState == null) return false
        val start = savedInstanceState.getLong(
            "key_save_data_timestamp",
            0
        )
        return start != 0L && stateTTLMill > 0 && SystemClock.elapsedRealtime() - start < stateTTLMill
    }

    private fun FocusData.getFeeds(): List<BaseFeed>? {
        return this.feeds
    }

    /**
     * Stores both lists and the cursor together with the save time that restoreState checks
     * against its TTL.
     */
    fun saveState(outState: Bundle) {
        outState.putParcelable(
            "substaggeredfeedpresenter_state_key",
            State(
                offset,
                more,
                items,
                feeds
            )
        )
        outState.putLong(
            "key_save_data_timestamp",
            SystemClock.elapsedRealtime()
        )
    }

    /**
     * Does nothing unless the bundle holds both the State and a fresh timestamp; on success it
     * republishes the restored items as a REFRESH page so observers redraw without a network call.
     */
    fun restoreState(
        savedInstanceState: Bundle?,
        stateTTLMill: Long
    ) {
        if (savedInstanceState == null)
            return
        val savedState: State? = savedInstanceState.getParcelable(
            "substaggeredfeedpresenter_state_key"
        )
        if (savedState == null || !isCacheValid(
                savedInstanceState,
                stateTTLMill
            )
        ) {
            return
        }
        offset = savedState.offset
        more = savedState.more
        items = savedState.baseFeeds
        feeds = savedState.baseFeeds1
        pageListLiveData.value = PageList(
            list = items,
            more = more,
            type = PageListType.REFRESH
        )
    }

    protected fun setFeeds(feeds: List<BaseFeed>) {
        this.feeds = feeds
    }

    fun setRankCount(count: Int) {
        rankCount = count
    }

    /**
     * Fetches the next page from the current offset. Only LiveFeed entries of the page are kept,
     * and those whose relateid is already in feeds are dropped. Example: with rankCount at 12 and
     * two new rooms, they get ranks 13 and 14. offset and more update even when the page has no
     * feeds, and then nothing is posted.
     */
    override fun loadMore() {
        ChannelAudioService.request(buildParams(false)) {
            it.fold({
                failureLiveData.value = PageFailure(PageListType.APPEND, it)
            }, {
                offset = it.offset
                more = it.more
                val old = feeds.filterIsInstance<LiveFeed>().map { it.relateid }.toSet()
                val new = it.getFeeds()?.filterIsInstance<LiveFeed>()?.filter {
                    it.relateid !in old
                }?.onEach {
                    it.firstSource = this@ChannelAudioViewModel.source
                    it.secondSource = "派对房补位"
                    rankCount++
                    it.rankNum = rankCount
                }
                if (new != null) {
                    val mergeItems = items.toMutableList()
                    mergeItems.addAll(new)
                    // items and feeds are both extended, but observers get only the new rooms as
                    // an APPEND page.
                    items = mergeItems
                    pageListLiveData.value = PageList(
                        list = new,
                        more = it.more,
                        type = PageListType.APPEND
                    )
                    val mergeFeeds = feeds.toMutableList()
                    mergeFeeds.addAll(new)
                    feeds = mergeFeeds
                }
            })

        }
    }

    /**
     * Loads the first page through the cached service and rebuilds both lists; a failure posts a
     * REFRESH failure and leaves the current lists as they are.
     */
    override fun refresh() {
        refreshStartTime = System.currentTimeMillis()
        LivingLog.debug("ChannelAudioViewModel", "---refresh--startTime:$refreshStartTime")
        CachedChannelAudioService.request(buildParams(true)) {
            it.fold({
                LivingLog.debug(
                    "ChannelAudioViewModel",
                    "---refresh--failed--diff:" + (System.currentTimeMillis() - refreshStartTime)
                )
                failureLiveData.value = PageFailure(PageListType.REFRESH, it)
            }, {
                LivingLog.debug(
                    "ChannelAudioViewModel",
                    "---refresh--getdata--diff:" + (System.currentTimeMillis() - refreshStartTime)
                )
                offset = it.offset
                more = it.more
                val newFeeds = it.getFeeds()
                if (newFeeds != null) {
                    items = newFeeds
                    // Ranking restarts here, so plain LiveFeed entries are numbered from 1 in page
                    // order; container lists are stamped by applySourcesAndRanks with their own
                    // tab label.
                    rankCount = 0
                    val sources = mutableListOf<BaseFeed>()
                    newFeeds.forEach {
                        if (it is LiveFeed) {
                            it.firstSource = source
                            it.secondSource = "派对房补位"
                            rankCount++
                            it.rankNum = rankCount
                            sources.add(it)
                        } else if (it is PartyRoomFeed && (it.liveFeeds?.isNotEmpty()
                                    ?: false)
                        ) {
                            val tab =
                                it.partyRoomBean.title + "-全部"
                            it.liveFeeds.applySourcesAndRanks(source, tab)
                            sources.addAll(it.liveFeeds)
                        } else if (it is BandstandListLiveFeed && (it.feed_data?.isNotEmpty() ?: false)) {
                            it.feed_data.applySourcesAndRanks(source, it.attr.title)
                            sources.addAll(it.feed_data)
                        } else if (it is PalRoomListLiveFeed && (it.feed_data?.isNotEmpty() ?: false)) {//语音房
                            it.feed_data.applySourcesAndRanks(source, it.attr.title)
                            sources.addAll(it.feed_data)
                        } else if (it is PopularPartyListLiveFeed && (it.feed_data?.isNotEmpty() ?: false)) {//人气派对
                            it.feed_data.applySourcesAndRanks(source, it.attr.title)
                            sources.addAll(it.feed_data)
                        } else if (it is ActivityBannerFeed) {
                            it.cards.forEach { card ->
                                card.firstSource = source
                                card.secondSource = ""
                            }
                        }
                    }
                    // feeds keeps only LiveFeed instances from the collected entries, so the
                    // container objects themselves stay only in items.
                    val feeds1 = sources.filterIsInstance<LiveFeed>()
                    feeds = feeds1
                    pageListLiveData.value = PageList(
                        list = items,
                        more = it.more,
                        type = PageListType.REFRESH
                    )
                } else {
                    pageListLiveData.value = PageList(
                        list = items,
                        more = it.more,
                        type = PageListType.REFRESH
                    )
                }
            })

        }
    }

    fun getFeedCount(): Int {
        return items.size
    }

    /**
     * Returns the flattened LiveFeed list, not the displayed items; use getFeedCount for the size
     * of items.
     */
    fun getFeeds(): List<BaseFeed> {
        return feeds
    }

    fun getOffset2(): String? {
        return offset
    }

    fun getMore2(): Boolean {
        return more
    }

    fun getRankCount(): Int {
        return rankCount
    }

    fun getRefreshStartTime(): Long {
        return refreshStartTime
    }

    fun getLiveFeeds(): MutableLiveData<ArrayList<LiveFeed>?> {
        return liveFeeds
    }

    fun getFailureData(): MutableLiveData<Failure> {
        return failureData
    }

    /**
     * Requests a list of party rooms by name and count. Results go to liveFeeds and errors to
     * failureData, not to the page stream. Without a network connection it posts a message failure
     * at once and sends no request.
     */
    fun loadPartyFeeds(name: String, title: String?, num: Int) {
        val isLandroid = HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())
        if (!isLandroid) {
            failureData.value = Failure.MsgFailure(StringUtilsLite.getString(R.string.h))
            return
        }
        val listener = object : ModelRequestListener<BaseBean> {
            // This callback posts through runOnUiThread to set the LiveData, which shows it runs
            // off the main thread.
            override fun onAsyncResponse(bean: BaseBean?) {
                LivingLog.debug(
                    "ChannelAudioViewModel",
                    "---getMaleFemalePartyData--getdata--diff:" + (System.currentTimeMillis() - refreshStartTime)
                )
                val data = bean?.data
                // A null bean or null data gives a null JSON object, which parseLiveFeeds is then
                // called on directly.
                val json = data?.let { JSONObject(it) }
                val liveFeeds = json.parseLiveFeeds()
                // Ranking restarts for this list, which shares rankCount with the paged feed, so a
                // later loadMore continues from the party list's count.
                setRankCount(0)
                liveFeeds?.applySourcesAndRanks(source, title)
                ThreadUtils.runOnUiThread {
                    LivingLog.debug(
                        "ChannelAudioViewModel",
                        "---getMaleFemalePartyData--getdata--11--diff:" + (System.currentTimeMillis() - refreshStartTime)
                    )
                    this@ChannelAudioViewModel.liveFeeds.value = liveFeeds
                }
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, bean: BaseBean?) {
                LivingLog.debug(
                    "ChannelAudioViewModel",
                    "---getMaleFemalePartyData--failed--diff:" + (System.currentTimeMillis() - refreshStartTime)
                )
                failureData.value = Failure.MsgFailure(msg)
            }

            override fun onResponse(bean: BaseBean?) {}

        }
        val url = HttpConstant.FEED.PARTY_CHANNEL
        val request = ModelRequest(0, url, listener)
        val map = HashMap<String, String>()
        map["name"] = name
        map["num"] = "$num"
        map["feed_type"] = "1"
        request.setGetParameter(map)
        // Timing for this request reuses refreshStartTime, so it overwrites the start time that a
        // running refresh logs against.
        refreshStartTime = System.currentTimeMillis()
        LivingLog.debug("ChannelAudioViewModel", "---getMaleFemalePartyData--startTime:$refreshStartTime")
        HttpClient.addRequest(request)
    }

    /**
     * A refresh omits the offset so the server starts from the top; loadMore passes the stored
     * cursor to continue.
     */
    fun buildParams(isRefresh: Boolean): ChannelAudioParams {
        return if (isRefresh) {
            ChannelAudioParams(channelId)
        } else {
            ChannelAudioParams(channelId, offset)
        }
    }

    /**
     * Parcelable snapshot for saveState; baseFeeds holds the displayed items and baseFeeds1 the
     * flattened LiveFeed list.
     */
    private data class State(
        val offset: String?,
        val more: Boolean,
        val baseFeeds: List<BaseFeed>,
        val baseFeeds1: List<BaseFeed>
    ) : Parcelable {
        /**
         * Reads the fields in the same order writeToParcel writes them; changing either order
         * without the other corrupts restoring. more is stored as 1 or 0, and the lists are read
         * with the BaseFeed class loader so their element types can be rebuilt.
         */
        constructor(source: Parcel) : this(
            source.readString(),
            1 == source.readInt(),
            ArrayList<BaseFeed>().apply {
                source.readList(
                    this,
                    BaseFeed::class.java.classLoader
                )
            },
            ArrayList<BaseFeed>().apply {
                source.readList(
                    this,
                    BaseFeed::class.java.classLoader
                )
            }
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(offset)
            dest.writeInt(if (more) 1 else 0)
            dest.writeList(baseFeeds)
            dest.writeList(baseFeeds1)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android finds this creator by the name CREATOR when it unparcels State from the saved
         * bundle.
         */
        companion object CREATOR : Parcelable.Creator<State> {
            override fun createFromParcel(parcel: Parcel): State {
                return State(parcel)
            }

            override fun newArray(size: Int): Array<State?> {
                return arrayOfNulls(size)
            }
        }
    }
}
