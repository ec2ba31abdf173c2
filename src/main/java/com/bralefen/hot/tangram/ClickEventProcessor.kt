/*
 * Handles clicks from VirtualView templates. process reads the action on the view base, sends
 * "feed_item" to feed handling and every other action to banner handling. For feed items, type 1
 * looks up a LiveFeed in liveFeeds by the item's relateid, and types 2 to 4 build a BaseFeed from
 * the event JSON. Banner clicks report the ad, log a JSON event and open the link. All navigation
 * goes through InjectHelper.tangramInterface, so nothing opens while it is null; bannerName and
 * liveFeeds are shared state read on each click.
 */
package com.bralefen.hot.tangram

import android.content.Context
import android.text.TextUtils
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.utils.JumpUtils
import com.tmall.wireless.vaf.virtualview.event.EventData
import com.tmall.wireless.vaf.virtualview.event.IEventProcessor
import org.json.JSONObject

object ClickEventProcessor : IEventProcessor {
    /**
     * Written into every banner event as first_button_name and passed to openLive. It is distinct
     * from the local bannerName in handleBanner, which is the clicked banner's title.
     */
    var bannerName: String? = null
    /**
     * Keyed by relateid. When this is null or lacks the key, a type-1 click opens nothing but is
     * still reported as handled.
     */
    var liveFeeds: Map<String, LiveFeed>? = null

    private fun openUrl(scheme: String?, context: Context) {
        if (scheme == null) return
        InjectHelper.tangramInterface?.openAction(scheme, context)
    }

    private fun isDeepLink(scheme: String?) =
        scheme != null && (scheme.startsWith("bralefen://") || scheme.startsWith("http://") || scheme.startsWith(
            "https://"
        ))


    /**
     * Returns false when the view has no context, when the component data is not a JSONObject, or
     * when feed_type is missing (read as -1) or outside 1 to 4.
     */
    private fun handleFeedItem(data: EventData): Boolean {
        val context = data.mView?.context ?: return false
        val eventJson = data.toJsonObject() ?: return false
        return when (eventJson.optInt("feed_type", -1)) {
            1 -> {
                val relateid = eventJson.optJSONObject("feed")?.optString("relateid")

                val liveFeed = liveFeeds?.get(relateid)
                reportLiveClick(data.paramMap, context, liveFeed)
            }

            2, 3, 4 -> {
                dispatchFeed(eventJson, context, eventJson.optInt("feed_type", -1))
            }
            else -> {
                false
            }
        }
    }

    /**
     * Returns true even when liveFeed is null and nothing opens. When a statistic is present,
     * openLive also receives the whole live list so the viewer can move between entries.
     */
    fun reportLiveClick(
        paramMap: HashMap<String, Any?>,
        context: Context,
        liveFeed: LiveFeed?
    ): Boolean {
        if (liveFeed != null) {
            // Entries that are not LiveFeed are dropped, and a missing list becomes empty.
            val liveFeeds =
                (paramMap["key_live_list"] as? List<*>)?.filterIsInstance<LiveFeed>() ?: emptyList()
            val statistic = paramMap["key_tangram_live_statistic"] as? TangramLiveStatistic
            if (statistic != null) {
                InjectHelper.tangramInterface?.openLive(
                    liveFeed,
                    liveFeeds,
                    statistic.source(),
                    statistic.category(),
                    statistic.position(),
                    context, bannerName
                )
            } else
                InjectHelper.tangramInterface?.openFeed(liveFeed, context)
        }
        return true
    }

    private fun adParam(eventJson: JSONObject) = eventJson.optString("ad_param")

    private fun notifyBannerClick(paramUrl: String, adParams: String?) {
        InjectHelper.tangramInterface?.reportAd(paramUrl, adParams)
    }

    private fun handleBanner(scheme: String?, data: EventData): Boolean {
        if (scheme == null || !isDeepLink(scheme)) return false
        val context = data.mView?.context ?: return false
        val eventJson = data.toJsonObject() ?: return false
        // The ad is reported only when ad_param is non-empty. The banner_page entry is passed
        // along if it is a String, otherwise null.
        adParam(eventJson)?.takeIf { it.isNotEmpty() }?.let { params ->
            notifyBannerClick(params, data.paramMap["banner_page"] as? String)
        }
        // A failure while building or reporting the event is swallowed, so the link below still
        // opens.
        try {
            val jumpUrl = eventJson.optString("target")
            val imgUrl = eventJson.optString("image")
            val bannerName = eventJson.optString("title")
            val rankNum = eventJson.optInt("index")
            val json = JSONObject()
            json.put("first_button_name", this.bannerName)
            json.put("jump_link", jumpUrl)
            json.put("img_url", imgUrl)
            json.put("banner_name", bannerName)
            // Converts the zero-based index to a one-based rank, e.g. index 0 is reported as 1.
            json.put("rank_num", rankNum + 1)
            FinderEventsManager.reportJsonEvent(json)
        } catch (e: Exception) {

        }
        openUrl(JumpUtils.buildUrl(if (TextUtils.isEmpty(scheme)) "" else scheme, "Banner", ""), context)
        return true
    }

    override fun process(data: EventData?): Boolean {
        data ?: return false
        // A null action falls through to handleBanner, which rejects it.
        val scheme = data.mVB?.action
        return when (scheme) {
            "feed_item" -> handleFeedItem(data)
            else -> handleBanner(scheme, data)
        }
    }

    /**
     * Writes the type into the event JSON so that BaseFeed.fromJSON builds the matching feed
     * subtype. That JSON is a copy made by toJsonObject.
     */
    private fun dispatchFeed(json: JSONObject, context: Context, type: Int): Boolean {
        json.put("type", type)
        val feed = BaseFeed.fromJSON(json)
        InjectHelper.tangramInterface?.openFeed(feed, context)
        return true
    }
}
