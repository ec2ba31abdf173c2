/*
 * Loads a paged list of nearby feeds from the server and keeps the loaded ones in memory for a
 * refreshable list view. refresh reads the last known location and asks for the first page with
 * offset "0"; on success it replaces the stored list. loadMore asks for the next page from the
 * offset the previous response returned, and on success appends to the list. Both overwrite the
 * shared total, offset and more fields from each parsed response, so loadMore relies on a prior
 * refresh for both its location and its offset. Results go to the callback's header method for a
 * refresh and to its footer method for a page load, with null and false on any failure.
 */
package com.bralefen.main.nearby

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.feed.RecyclerListViewWrapper.RefreshCallback
import com.bralefen.nearby.live.LocationHelper
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.utils.LivingLog
import org.json.JSONObject

class NearbyLiveFeedsDataloader : RecyclerListViewWrapper.RefreshListener<List<BaseFeed>, List<BaseFeed>> {
    companion object {
        val TAG: String = NearbyLiveFeedsDataloader::class.java.simpleName
    }

    private val locationHelper = LocationHelper
    /**
     * Coordinates stay 0.0 until the first refresh, and loadMore reuses whatever refresh last
     * read.
     */
    private var lat = 0.0
    private var lng = 0.0
    /**
     * Sent unchanged in every request, so setGender only affects requests built after it is
     * called.
     */
    private var gender: Int = 0


    fun setGender(g: Int) {
        gender = g
    }

    private fun updateLocation() {
        // The cached coordinates are read before requestLocation is called, so this request
        // carries the previously known position.
        lat = locationHelper.getLatitude()
        lng = locationHelper.getLongitude()
        locationHelper.requestLocation()

    }

    private var total: String? = null
    private var more: Boolean = false
    /**
     * Server-supplied paging cursor. optString yields an empty string when the key is missing, and
     * that value is then sent on the next loadMore.
     */
    private var offset: String = "0"

    private val feedList = ArrayList<BaseFeed>()
    val feeds: List<BaseFeed>
        get() = feedList
    /**
     * Keyed by relateid, so a later live feed with the same relateid replaces the earlier entry,
     * while feedList keeps both.
     */
    private val liveFeedMap = HashMap<String, LiveFeed>()
    private fun addFeeds(feeds: List<BaseFeed>) {
        for (feed in feeds) {
            if (feed.type == 1) {
                val liveFeed = feed as LiveFeed
                liveFeedMap.put(liveFeed.relateid, liveFeed)
            }
        }
        feedList.addAll(feeds)
    }

    /**
     * Each successful response is appended after the current list. Each failure leaves feedList
     * and liveFeedMap untouched.
     */
    override fun loadMore(callback: RefreshCallback<List<BaseFeed>, List<BaseFeed>>?) {
        val listener = object : JsonRequestListener {
            override fun onResponse(jsonObject: JSONObject?) {
                LivingLog.debug(TAG, "**footerRefresh.onResponse**jsonObject=" + jsonObject)
                try {
                    // A response without a "data" object is reported to the callback as a
                    // failure.
                    val data = jsonObject?.optJSONObject("data") ?: throw IllegalStateException("no data")
                    // These fields are stored before the feeds array is checked. A response that
                    // has data but no feeds still updates offset and more, yet is reported as a
                    // failure.
                    total = data.optString("total")
                    offset = data.optString("offset")
                    more = data.optBoolean("more")
                    val array = data.optJSONArray("feeds") ?: throw IllegalStateException("no feeds")
                    val results = ArrayList<BaseFeed>()
                    for (i in 0 until array.length()) {
                        val jsonObj = array[i] as JSONObject
                        results.add(BaseFeed.fromJSON(jsonObj))
                    }
                    addFeeds(results)
                    // Only this page's feeds are passed on; the full accumulated list is available
                    // through feeds.
                    callback?.onFooterResult(results, true, more)
                } catch (e: IllegalStateException) {
                    LivingLog.debug(TAG, "Exception Message:" + e.message)
                    callback?.onFooterResult(null, false, false)
                }

            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                LivingLog.debug(TAG, "**footerRefresh.onFailure**errno=$errno,msg=$msg")
                callback?.onFooterResult(null, false, false)
            }
        }
        // Uses the offset saved from the most recent successful or partly parsed response.
        HttpClient.addRequest(createRequest(offset, lat, lng, gender, listener))
    }

    /**
     * Every value is sent as a query parameter in text form. For example, gender 0 and lat 0.0
     * become "0" and "0.0", and num defaults to 20 per page.
     */
    fun createRequest(offset: String?, lat: Double, lng: Double, gender: Int, listener: JsonRequestListener?, num: Int = 20) : JsonRequest {
        var request = JsonRequest(HttpConstant.Nearby.LIVES, listener)
        request.addGetParameter("offset", offset)
        request.addGetParameter("num", num.toString())
        request.addGetParameter("gender", gender.toString())
        request.addGetParameter("lat", lat.toString())
        request.addGetParameter("lng", lng.toString())
        LivingLog.debug(TAG, "**getRequest**offset=" + offset + ",lat=" + lat + ",lng=" + lng + ",gender=" + gender + ",num=" + num)
        return request
    }

    override fun refresh(callback: RefreshCallback<List<BaseFeed>, List<BaseFeed>>?, force: Boolean) {
        updateLocation()
        val listener = object : JsonRequestListener {
            override fun onResponse(jsonObject: JSONObject?) {
                LivingLog.debug(TAG, "**headRefresh.onResponse**jsonObject=" + jsonObject)
                try {
                    val data = jsonObject?.optJSONObject("data") ?: throw IllegalStateException("no data")
                    total = data.optString("total")
                    offset = data.optString("offset")
                    more = data.optBoolean("more")
                    val array = data.optJSONArray("feeds") ?: throw IllegalStateException("no feeds")
                    val results = ArrayList<BaseFeed>()
                    for (i in 0 until array.length()) {
                        val jsonObj = array[i] as JSONObject
                        results.add(BaseFeed.fromJSON(jsonObj))
                    }
                    // Old entries are cleared only after the new page has parsed, so a failed
                    // refresh keeps the previous list.
                    feedList.clear()
                    liveFeedMap.clear()
                    addFeeds(results)
                    callback?.onHeaderResult(results, true, more)
                } catch (e: IllegalStateException) {
                    LivingLog.debug(TAG, "Exception Message:" + e.message)
                    callback?.onHeaderResult(null, false, false)
                }

            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                LivingLog.debug(TAG, "**onFailure**errno=$errno,msg=$msg")
                callback?.onHeaderResult(null, false, false)
            }
        }
        // Always starts from offset "0" to restart paging, ignoring the stored offset.
        HttpClient.addRequest(createRequest("0", lat, lng, gender, listener))
    }
}
