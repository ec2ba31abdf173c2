/*
 * Loads a paged JSON list of cards for one category, fetches the layout templates the response
 * names, and keeps lookup maps of live feeds and banner items that drive exposure reporting and
 * dislike requests. setup must run first because it fills the lateinit names used by loading and
 * statistics, and attachViewManager must run before any load or dislike callback fires. A first
 * load (start, or onResume when nothing is held) requests with an empty cursor and only stores the
 * result and hands it to the view once the template fetch succeeds. loadMore continues from the
 * stored cursor, and both loads feed parseItems, whose maps reportItemExposure then reads by
 * relateid or image key.
 */
package com.bralefen.hot.tangram

import com.bralefen.bean.applySourcesAndRanks
import com.bralefen.bean.reportBannerExposure
import com.bralefen.bean.reportLiveFeedExposure
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.banner.BannerItem
import com.bralefen.feeds.banner.BannerItemImage
import com.bralefen.feeds.banner.BaseBannerInfo
import com.bralefen.home.notlike.NotLikeParams
import com.bralefen.home.notlike.PostNotLikeUseCase
import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.bralefen.tangram.template.GetTemplateParams
import com.bralefen.utils.LivingLog
import org.json.JSONArray
import org.json.JSONObject

class PresenterImpl(
    private val getTangramHotUseCase: GetTangramHotUseCase,
    private val getTemplateUseCase: GetTemplateUseCase,
    private val postNotLikeUseCase: PostNotLikeUseCase
) : Contract.Presenter {

    /**
     * Assigned only after the template fetch succeeds; getCount and onResume read it, so it stays
     * null after any failed first load.
     */
    private var hotResult: GetTangramHotResult? = null
    private var tabId: String? = null
    /**
     * Offset from the last successful response; loadData ignores it and always asks for the first
     * page with an empty cursor.
     */
    private var cursor: String = ""

    private lateinit var categoryName: String
    private lateinit var bannerName: String
    private lateinit var displayName: String

    private var statisticRouter: DisplayStatisticRouter = DisplayStatisticRouter

    private lateinit var viewManager: Contract.ViewManager

    /**
     * Keyed by relateid; a later item with the same key replaces the earlier one. bannerItems
     * below is keyed by image URL the same way.
     */
    private val liveFeeds = mutableMapOf<String, LiveFeed>()
    private val bannerItems = mutableMapOf<String, BannerItem>()

    override fun setup(tabId: String?, categoryName: String, bannerName: String, displayName: String) {
        this.tabId = tabId
        this.categoryName = categoryName
        this.bannerName = bannerName
        this.displayName = displayName
        getTangramHotUseCase.tag = tabId
    }

    override fun getLiveStatistic(): TangramLiveStatistic = TangramLiveStatistic(displayName, categoryName, -1)

    override fun getLiveFeeds(): Map<String, LiveFeed> = liveFeeds

    override fun loadMore(onLoad: (JSONArray?, Boolean) -> Unit) {
        // Example: cards [{items:[a,b]},{items:[c]}] hand only [a,b] to onLoad, while parseItems
        // still registers a, b and c. On failure onLoad receives null with more set to true.
        getTangramHotUseCase.execute(GetTangramHotParams(cursor, categoryName, bannerName)) {
            it.fold({
                onLoad(null, true)
            }, { result ->
                cursor = result.offset
                // Only the items of the first card are handed to the caller
                val items = result.jsonArray.takeIf { cards -> cards.length() > 0 }?.let { cards ->
                    try {
                        (cards.get(0) as? JSONObject)?.optJSONArray("items")
                    } catch (e: Exception) {
                        // A first card that is not an object, lacks items or throws becomes an
                        // empty array instead of null.
                        null
                    }
                } ?: JSONArray()
                // Unlike loadData, the maps are not cleared here, so entries accumulate across
                // pages.
                parseItems(result.jsonArray)
                onLoad(items, result.more)
            })
        }
    }

    override fun start() {
        loadData()
    }

    override fun dislike(item: JSONObject?) {
        // Null items are ignored; a successful request needs no view update, so only errors reach
        // the view manager.
        item ?: return
        jsonToLiveFeed(item)?.let { feed ->
            postNotLikeUseCase.execute(NotLikeParams(feed.relateid, feed.getAuthorId())) {
                it.fold({
                    viewManager.showNetworkError()
                }, {
                })
            }
        }
    }

    override fun resetExposure() {
        statisticRouter.uploadAndClear(categoryName)
    }

    override fun getCount(): Int {
        // Counts cards, not the items inside them, and is zero until templates have loaded.
        return hotResult?.jsonArray?.length() ?: 0
    }

    override fun onExposure(tjdot: String) {
        LivingLog.debug(TAG, "onExposure ${tjdot}")
        statisticRouter.onViewAppear(categoryName, tjdot)
    }

    override fun reportItemExposure(jsonObject: JSONObject) {
        try {
            // Type 1 is looked up by the nested feed's relateid and type 13 by image; other types
            // and unknown keys report nothing.
            when (jsonObject.optInt("feed_type")) {
                1 -> {
                    val feed = jsonObject.optJSONObject("feed")
                    feed?.optString("relateid")?.let { relateId ->
                        liveFeeds[relateId]?.let {
                            if (it.isAllowReport()) {
                                it.reportExposure()
                                it.reportLiveFeedExposure()
                            }
                        }
                    }
                }
                13 -> {
                    jsonObject.optString("image")?.let { image ->
                        val index = jsonObject.optInt("index") + 1
                        bannerItems[image]?.let {
                            // Reports only when the stored show time has expired, refreshing it
                            // first, so repeated exposures in that window are dropped.
                            if (it.isShowTimeExpired()) {
                                it.updateShowTime()
                                it.reportBannerExposure(index)
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Any failure is printed and swallowed so exposure tracking never breaks the caller.
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        statisticRouter.removeManager(categoryName)
    }

    override fun onResume() {
        // Reloads only when there are no cards; since a failed template fetch leaves hotResult
        // null, the next resume retries.
        if (hotResult == null || hotResult?.jsonArray?.length() == 0) {
            loadData()
        }
    }

    private fun loadData() {
        LivingLog.debug(TAG, "loadData")
        statisticRouter.setSelected(categoryName, true)
        getTangramHotUseCase.execute(GetTangramHotParams("", categoryName, bannerName)) {
            it.fold({
                viewManager.onLoadFailed()
            }, { result ->
                cursor = result.offset
                // The template request is started here, and the maps are cleared and refilled
                // regardless of its outcome.
                checkTemplates(result)
                liveFeeds.clear()
                bannerItems.clear()
                parseItems(result.jsonArray)
            })
        }
    }

    override fun attachViewManager(viewManager: Contract.ViewManager) {
        this.viewManager = viewManager
    }

    private fun checkTemplates(result: GetTangramHotResult) {
        LivingLog.debug(TAG, "checkTemplates")
        val templateParams = result.templateFileInfo
        val getTemplateParams = GetTemplateParams(templateParams.version, templateParams.url)
        LivingLog.debug(TAG, "GetTemplateParams:$getTemplateParams")
        getTemplateUseCase.execute(getTemplateParams) {
            it.fold({
                viewManager.onLoadFailed()
            }, {
                // A template failure reports onLoadFailed even though feed data arrived, and the
                // feed result is then not kept.
                hotResult = result
                viewManager.setTemplates(it)
                viewManager.onDataLoaded(result.jsonArray)
            })
        }
    }

    private fun parseItems(array: JSONArray?) {
        array?.let {
            // Outer loop walks cards, inner loop their items; an empty array gives the empty range
            // 0..-1, and cards without items are skipped.
            for (i in 0..it.length() - 1) {
                val item = it.optJSONObject(i)
                val items = item?.optJSONArray("items")
                items?.let {
                    for (i in 0..it.length() - 1) {
                        val content = items.optJSONObject(i)
                        content ?: continue
                        when (content.optInt("feed_type")) {
                            1 -> {
                                val feed = jsonToLiveFeed(content)
                                feed ?: continue
                                liveFeeds[feed.relateid] = feed
                            }
                            13 -> {
                                //"image", "ad_param", "target", "title"
                                val image = content.optString("image")
                                val target = content.optString("target")
                                val adParam = content.optString("ad_param")
                                val title = content.optString("title")
                                val index = content.optInt("index")
                                // Banners missing either an image or a target are not stored and
                                // so can never be reported.
                                if (!image.isNullOrEmpty() && !target.isNullOrEmpty()) {
                                    val baseBannerInfo = BaseBannerInfo(image, target, adParam, title, "", tabId, "")
                                    bannerItems[image] = BannerItemImage(baseBannerInfo)
                                }
                            }
                            else -> {
                                continue
                            }
                        }
                    }
                }
            }
        }
        // Runs over every stored feed, including those kept from earlier pages after loadMore.
        liveFeeds.values.applySourcesAndRanks(tabId, "")
    }

    companion object {
        val TAG = "tangram.PresenterImpl"
    }
}
