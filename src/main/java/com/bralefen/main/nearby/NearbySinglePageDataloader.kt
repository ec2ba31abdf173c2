/*
 * Loads the nearby single-page feed list for a RecyclerListViewWrapper. refresh requests offset
 * "0" at the current location and gender, splits the response into a banner, a live grid trimmed
 * to whole rows of three and other feeds, and hands them to the header callback. loadMore then
 * pages on from the offset saved from the previous response and hands non-banner, non-live feeds
 * to the footer callback. After a head refresh, a second request through NearbyLiveFeedsDataloader
 * fetches up to 50 more live feeds into the shared liveFeeds list and liveFeedMap, which
 * getLiveFeeds exposes. Offset and more are overwritten by each response that has data, so
 * loadMore depends on an earlier refresh.
 */
package com.bralefen.main.nearby

import android.content.Context
import android.text.TextUtils
import com.bralefen.bean.ActivityBannerFeed
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.main.feed.FeedBeanHelper
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.manager.EventBusManager
import com.bralefen.nearby.live.LocationHelper
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.utils.LivingLog
import com.bralefen.voice.VoicePlayViewCloseEvent
import com.bralefen.xiehou.utils.XiehouUtils
import org.json.JSONObject

class NearbySinglePageDataloader(private val context: Context) :
    RecyclerListViewWrapper.RefreshListener<NearbySinglePageHeadFeedsWrap, NearbySinglePageFootFeedsWrap> {

    companion object {
        private val TAG = NearbySinglePageDataloader::class.java.simpleName
        /**
         * Width of the live grid; the header live list is cut to a multiple of this.
         */
        private const val COLUMN_COUNT = 3
        /**
         * Count asked for by the extra live-feed load; the page requests use the default of 20
         * from buildRequest.
         */
        private const val PAGE_SIZE = 50
    }

    /**
     * Coordinates sent with every page request; only updateLocation changes them, so loadMore
     * reuses the values taken at the last refresh.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    private var gender = 0

    /**
     * Set on each head response and passed to loadMoreLiveFeeds as its lbsType; org.json optString
     * gives an empty string for a missing key, which makes that load do nothing.
     */
    private var liveOffset: String? = null
    /**
     * Paging cursor from the last response that had data; null until one arrives, then the value
     * loadMore sends.
     */
    private var offset: String? = null
    private var total: String? = null
    private var more = false

    private var hasHeadLoaded = false
    private val locationHelper: LocationHelper = LocationHelper

    /**
     * Live feeds in arrival order; cleared and refilled by a head refresh that has live feeds,
     * then extended by loadMoreLiveFeeds.
     */
    private val liveFeeds = ArrayList<LiveFeed>()
    /**
     * Live feeds keyed by relateid; a later feed with the same relateid replaces the earlier one,
     * and nothing here clears the map.
     */
    private val liveFeedMap = HashMap<String, LiveFeed>()

    private var liveFeedsDataloader: NearbyLiveFeedsDataloader? = NearbyLiveFeedsDataloader()

    /**
     * Reads the coordinates the helper already holds before asking it for a new fix, so this
     * refresh sends the previous reading.
     */
    private fun updateLocation() {
        latitude = locationHelper.getLatitude()
        longitude = locationHelper.getLongitude()
        locationHelper.requestLocation()
    }

    private fun appendLiveFeeds(liveFeeds: List<LiveFeed>) {
        for (feed in liveFeeds) {
            liveFeedMap[feed.relateid] = feed
        }
        // The map is filled from the incoming list as passed in; then the stored and incoming
        // lists go through FeedBeanHelper.removeDuplicates before the incoming feeds are appended.
        FeedBeanHelper.removeDuplicates(this.liveFeeds, liveFeeds)
        this.liveFeeds.addAll(liveFeeds)
    }

    /**
     * Does nothing when lbsType is null or empty. There is no callback, so results are seen only
     * through getLiveFeeds, and failures are only logged.
     */
    fun loadMoreLiveFeeds(lbsType: String?, latitude: Double, longitude: Double, gender: Int, num: Int) {
        if (liveFeedsDataloader != null && !TextUtils.isEmpty(lbsType)) {
            val headRefresh = object : JsonRequestListener {
                override fun onFailure(error: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                    LivingLog.d(TAG, "**loadMoreLiveFeeds**onFailure**errno=$errno,msg=$msg")
                }

                override fun onResponse(jsonObject: JSONObject?) {
                    LivingLog.d(TAG, "**loadMoreLiveFeeds**headRefresh.onResponse**jsonObject=$jsonObject")
                    try {
                        val data = jsonObject?.optJSONObject("data") ?: return
                        val jsonFeeds1 = data.optJSONArray("feeds") ?: return
                        val liveFeeds1 = ArrayList<LiveFeed>()
                        var i = 0
                        val n = jsonFeeds1.length()
                        while (i < n) {
                            val feed: BaseFeed = BaseFeed.fromJSON(jsonFeeds1[i] as JSONObject)

                            // Only type 1 is kept; feeds of other types are parsed and then
                            // dropped.
                            when (feed.type) {
                                // live feed
                                1 -> liveFeeds1.add(feed as LiveFeed)
                            }
                            i++
                        }
                        // An empty page still calls appendLiveFeeds, which then adds nothing.
                        appendLiveFeeds(liveFeeds1)
                    } catch (e: IllegalStateException) {
                        LivingLog.e(TAG, "**loadMoreLiveFeeds**Exception Message:" + e.message)
                    }
                }
            }
            val request = liveFeedsDataloader?.createRequest(lbsType, latitude, longitude, gender, headRefresh, num)
            HttpClient.addRequest(request!!)
        }
    }

    fun setGender(gender: Int) {
        this.gender = gender
    }

    /**
     * Requests the next page from the saved offset; on failure or missing data the callback gets a
     * wrap with null feeds, succ false and more false.
     */
    override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<NearbySinglePageHeadFeedsWrap, NearbySinglePageFootFeedsWrap>?) {
        val footerRefresh = object : JsonRequestListener {
            override fun onFailure(error: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                LivingLog.d(TAG, "**footerRefresh.onFailure**errno=$errno,msg=$msg")

                notifyFooterResult(callback, null, false, false)
            }

            override fun onResponse(jsonObject: JSONObject?) {
                LivingLog.d(TAG, "**footerRefresh.onResponse**jsonObject=$jsonObject")
                val data = jsonObject?.optJSONObject("data") ?: return notifyFooterResult(callback, null, false, false)

                // Paging state is overwritten before the feeds array is checked, so a response
                // with data but no feeds still moves the offset and then reports failure.
                hasHeadLoaded = false
                total = data.optString("total")
                offset = data.optString("offset")
                more = data.optBoolean("more")

                val jsonFeeds = data.optJSONArray("feeds") ?: return notifyFooterResult(callback, null, false, false)
                var i = 0
                val baseFeeds = ArrayList<BaseFeed>()
                val n = jsonFeeds.length()
                while (i < n) {
                    val feed: BaseFeed = BaseFeed.fromJSON(jsonFeeds[i] as JSONObject)

                    when (feed.type) {
                        // banner (13) and live (1) feeds are not shown in the footer
                        13, 1 -> {
                        }

                        else -> baseFeeds.add(feed)
                    }
                    i++
                }

                notifyFooterResult(callback, baseFeeds, true, more)
            }
        }

        HttpClient.addRequest(buildRequest(offset, latitude, longitude, gender, footerRefresh))
    }

    /**
     * Starts again from offset "0" after reading the location; onlyCache is not read here.
     */
    override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<NearbySinglePageHeadFeedsWrap, NearbySinglePageFootFeedsWrap>?, onlyCache: Boolean) {
        updateLocation()

        // Posted before the request is sent, so the event goes out even if the refresh later
        // fails.
        EventBusManager.getInstance().getDefaultBus().post(VoicePlayViewCloseEvent())

        val headRefresh = object : JsonRequestListener {
            override fun onFailure(error: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                LivingLog.d(TAG, "**onFailure**errno=$errno,msg=$msg")

                notifyHeadResult(callback, null, null, null, null, null, false, false)
            }

            override fun onResponse(jsonObject: JSONObject?) {
                LivingLog.d(TAG, "**headRefresh.onResponse**jsonObject=$jsonObject")
                // Null data reports failure without touching the paging state.
                val data = jsonObject?.optJSONObject("data") ?: return notifyHeadResult(callback, null, null, null, null, null, false, false)

                hasHeadLoaded = true
                total = data.optString("total")
                offset = data.optString("offset")
                more = data.optBoolean("more")
                liveOffset = data.optString("liveOffset")

                val jsonFeeds = data.optJSONArray("feeds") ?: return notifyHeadResult(callback, null, null, null, null, null, false, false)
                var i = 0
                var activityBannerFeed: ActivityBannerFeed? = null
                var liveTitle: NearbyLiveTitle? = null
                var feedsLive: MutableList<LiveFeed> = ArrayList<LiveFeed>()
                val otherFeeds = ArrayList<LiveFeed>()
                val dynamicFeeds = ArrayList<BaseFeed>()
                val n = jsonFeeds.length()
                while (i < n) {
                    val feed: BaseFeed = BaseFeed.fromJSON(jsonFeeds[i] as JSONObject)

                    when (feed.type) {
                        // If several type-13 feeds arrive, the last one is the banner that is
                        // passed on.
                        13 -> activityBannerFeed = feed as ActivityBannerFeed
                        1 -> otherFeeds.add(feed as LiveFeed)
                        else -> dynamicFeeds.add(feed)
                    }
                    i++
                }
                val headerFeeds = otherFeeds

                // The live title and grid are built only when at least one type-1 feed came back;
                // otherwise liveTitle stays null and liveFeeds keeps its earlier contents.
                if (headerFeeds.size > 0) {
                    liveTitle = NearbyLiveTitle()

                    // The extra card goes in at index 0 of the same list that holds the parsed
                    // live feeds, so it counts towards the row trimming below.
                    if (XiehouUtils.isXiehouEnabled()) {
                        val xiehouCard = LiveFeed()
                        xiehouCard.relateid = "xiehou_relateid"
                        headerFeeds.add(0, xiehouCard)
                    }

                    // only keep complete rows
                    val count = headerFeeds.size / COLUMN_COUNT * COLUMN_COUNT
                    // Example: 7 live feeds plus the extra card make 8; 8 / 3 * 3 = 6, so the
                    // first 6 are shown and the last 2 are dropped. With 1 or 2 entries the count
                    // is 0, and the live list is empty though liveTitle is set.
                    for (j in 0 until count) {
                        feedsLive.add(headerFeeds[j])
                    }

                    // Clearing first makes liveFeeds match the trimmed header grid before the
                    // extra live load appends to it.
                    clearLiveFeeds()
                    appendLiveFeeds(feedsLive)
                }

                // The dynamic title is set only when feeds other than banner and live feeds came
                // back.
                val dynamicTitle = if (dynamicFeeds.size > 0) NearbyDynamicTitle() else null
                notifyHeadResult(callback, activityBannerFeed, liveTitle, feedsLive, dynamicTitle, dynamicFeeds, true, more)

                // Runs only after the header callback, with the coordinates and gender this
                // refresh sent.
                loadMoreLiveFeeds(liveOffset, latitude, longitude, getGender(), PAGE_SIZE)
            }
        }

        HttpClient.addRequest(buildRequest("0", latitude, longitude, gender, headRefresh))
    }

    fun clearLiveFeeds() {
        liveFeeds.clear()
    }

    fun getLiveFeeds(): ArrayList<LiveFeed> {
        return liveFeeds
    }

    fun getGender(): Int {
        return gender
    }

    fun getOffset(): String? {
        return offset
    }

    /**
     * @param num 默认值是 20.
     */
    fun buildRequest(offset: String?, lat: Double, lng: Double, gender: Int, listener: JsonRequestListener?,
                     num: Int = 20): JsonRequest {
        val url = HttpConstant.Nearby.NEARBY_FEEDS

        val request = JsonRequest(url, listener)

        // Passed as given: refresh sends "0", loadMore the saved value.
        request.addGetParameter("offset", offset)
        request.addGetParameter("num", num.toString())
        request.addGetParameter("gender", gender.toString() + "")
        request.addGetParameter("lat", lat.toString())
        request.addGetParameter("lng", lng.toString())
        request.addGetParameter("data_mode", null)
        // Retry is turned on for every request built here, both refresh and page requests.
        request.setRetry(true)
        LivingLog.d(TAG, "**getRequest**offset=$offset,lat=$lat,lng=$lng,gender=$gender,num=$num")

        return request
    }

    fun notifyFooterResult(callback: RecyclerListViewWrapper.RefreshCallback<NearbySinglePageHeadFeedsWrap, NearbySinglePageFootFeedsWrap>?,
                           feeds: List<BaseFeed>?, succ: Boolean, more: Boolean) {
        // A wrap is built even on failure, then holding null feeds.
        val footerWrap = NearbySinglePageFootFeedsWrap( feeds)
        callback?.onFooterResult(footerWrap, succ, more)
    }

    fun notifyHeadResult(callback: RecyclerListViewWrapper.RefreshCallback<NearbySinglePageHeadFeedsWrap, NearbySinglePageFootFeedsWrap>?,
                         banner: ActivityBannerFeed?, liveTitle: NearbyLiveTitle?, liveFeeds: List<LiveFeed>?,
                         dynamicTitle: NearbyDynamicTitle?, dynamicFeeds: List<BaseFeed>?,
                         succ: Boolean, more: Boolean) {
        val headWrap = NearbySinglePageHeadFeedsWrap(banner, liveTitle, liveFeeds, dynamicTitle, dynamicFeeds)
        callback?.onHeaderResult(headWrap, succ, more)
    }
}
