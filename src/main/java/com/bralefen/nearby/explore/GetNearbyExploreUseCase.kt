/*
 * Loads one page of the nearby explore feed from the service and turns the response into list
 * items. Parsing extensions build a discovery entity from the JSON. Its feed groups are mapped to
 * item lists and fed into a NearbyLiveArranger, and the arranger's output follows the header
 * items. The first page, which has an empty offset, rebuilds the arranger and the header. Later
 * pages reuse the arranger and first pass the known ids to wash.
 */
package com.bralefen.nearby.explore

import com.bralefen.bean.ActivityBannerFeed
import com.bralefen.bean.feed.ActivityInfo
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.ImageFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map
import com.bralefen.main.feed.rlw.CommonPageModel
import com.bralefen.nearby.explore.entity.NearbyAd
import com.bralefen.nearby.explore.entity.NearbyBig
import com.bralefen.nearby.explore.entity.NearbyDiscoveryEntity
import com.bralefen.nearby.explore.entity.NearbyFeedsEntity
import com.bralefen.nearby.explore.entity.NearbyPhoto
import com.bralefen.nearby.explore.entity.NearbySmall
import org.json.JSONArray
import org.json.JSONObject

class GetNearbyExploreUseCase : UseCase<CommonPageModel<SealedNearbyExploreItem>, NearbyExploreParam>() {
    companion object {
        /**
         * This fallback layout of three "2" entries is used whenever the server's layout has fewer
         * than three entries, including when it has none.
         */
        private val defaultLayout = ArrayList<String>(3).apply {
            repeat(3) {
                add("2")
            }
        }

        fun getDefaultLayout(): List<String> {
            return defaultLayout
        }
    }

    /**
     * The arranger is kept between calls so that later pages keep using the same one. It is
     * replaced whenever a request has an empty offset.
     */
    private var arranger: NearbyLiveArranger? = null

    /**
     * Header items for the first page come in this order: a Location item only when the caller
     * lacks permission, then the first three banner cards when at least three exist (fewer gives
     * no banners), then the title divider.
     */
    private fun buildItems(
        banner: ActivityBannerFeed?,
        param: NearbyExploreParam,
        title: String
    ): List<SealedNearbyExploreItem> {
        return listOf(
            if (param.hasPermission) {
                emptyList()
            } else {
                listOf(SealedNearbyExploreItem.Location)
            },
            if (banner == null || banner.cards == null || banner.cards.size < 3) {
                null
            } else {// only has 3 banners
                banner.cards.subList(0, 3).map {
                    SealedNearbyExploreItem.Banner(it.image, it.target)
                }
            } ?: emptyList(),
            listOf(SealedNearbyExploreItem.TitleDivider(title))
        ).flatten()
    }

    /**
     * Returns true when the page holds only the title divider, so that execute returns an empty
     * list instead of a lone header.
     */
    private fun isTitleOnly(items: List<SealedNearbyExploreItem>): Boolean {
        return items.size == 1 && items[0] is SealedNearbyExploreItem.TitleDivider
    }

    private fun buildCurrentLayout(): List<String> {
        return arranger?.getAllItems()?.collectIds() ?: emptyList()
    }

    /**
     * Keeps the layout length a multiple of three. Fewer than three entries fall back to the
     * default, and otherwise the remainder is dropped: seven entries become the first six, while
     * six stay as they are.
     */
    private fun normalizeLayout(origin: List<String>): List<String> {
        val size = origin.size
        val mod = size % 3
        return when {
            size < 3 -> defaultLayout
            mod != 0 -> origin.subList(0, size - mod)
            else -> origin
        }
    }

    override fun execute(
        params: NearbyExploreParam,
        onResult: (Either<Failure, CommonPageModel<SealedNearbyExploreItem>>) -> Unit
    ) {
        NearbyExploreService.instance.getNearbyDiscovery(params.toServiceParam()) {
            val result = it.map {
                // On later pages, wash receives the caller's current live ids plus every id
                // collected from the arranger's items.
                if (!params.isOffsetEmpty) {
                    it.wash(params.currentLiveIds + buildCurrentLayout())
                }
                val banner = it.feeds?.banner
                val list = if (params.isOffsetEmpty) {
                    buildItems(banner, params, it.title)
                } else {
                    emptyList()
                }
                var arran = arranger
                // A new arranger is built on the first call or on any empty offset, which restarts
                // the arrangement for a refreshed list.
                if (arran == null || params.isOffsetEmpty) {
                    val layout = normalizeLayout(it.layout ?: defaultLayout)
                    arran = NearbyLiveArranger(layout).also {
                        arranger = it
                    }
                }
                // Each group mapping turns a missing group into an empty list. The city flag
                // passed in is true when permission is missing.
                it.feeds?.also { feed ->
                    arran.enqueue(
                        feed.ad.adItems(),
                        feed.photo.photoItems(!params.hasPermission),
                        feed.small.smallItems(!params.hasPermission),
                        feed.big.bigItems(params.myCity, !params.hasPermission)
                    )
                }
                val result = list + arran.arrange()
                val emptyItems = isTitleOnly(result)
                CommonPageModel(it.more(), it.offset, if (emptyItems) emptyList() else result)
            }
            onResult(result)
        }
    }
}

fun NearbyExploreParam.toServiceParam(): NearbyExploreService.Param = NearbyExploreService.Param(
  filterParam = filterParam,
  offset = offset
)


/**
 * Gathers the getTjdots values of every item into one flat list.
 */
fun List<SealedNearbyExploreItem>.collectIds(): ArrayList<String> =
  map { it.getTjdots() }.flatten() as ArrayList<String>

/**
 * Keeps only ActivityInfo feeds and turns each into an ad tile, using an empty string for a
 * missing background or URL. A null ad group gives an empty list.
 */
fun NearbyAd?.adItems(): List<SealedNearbyExploreItem.Ads> =
  this?.feeds?.asSequence()?.filterIsInstance<ActivityInfo>()
    ?.map {
      SealedNearbyExploreItem.Ads(it.background ?: "", it.url ?: "")

    }?.toList() ?: emptyList()

fun NearbyBig?.bigItems(
  myCity: String, showCity: Boolean
): List<SealedNearbyExploreItem.LiveBig> =
  this?.feeds?.asSequence()?.filterIsInstance<LiveFeed>()?.map {
    SealedNearbyExploreItem.LiveBig(
      SealedNearbyExploreItem.NearbyLive(it, showCity), myCity
    )
  }?.toList() ?: emptyList()

fun NearbyPhoto?.photoItems(showCity: Boolean): List<SealedNearbyExploreItem.Picture> =
  this?.feeds?.asSequence()?.filterIsInstance<ImageFeed>()?.map {
    SealedNearbyExploreItem.Picture(it, showCity)
  }?.toList() ?: emptyList()

fun NearbySmall?.smallItems(showCity: Boolean): List<SealedNearbyExploreItem.LiveSmall> =
  this?.feeds?.asSequence()?.filterIsInstance<LiveFeed>()?.map {
    SealedNearbyExploreItem.LiveSmall(SealedNearbyExploreItem.NearbyLive(it, showCity))
  }?.toList() ?: emptyList()

/**
 * Reads the feeds array and skips entries for which BaseFeed.fromJSON returns null. A null object
 * or a missing array leaves an empty list rather than null. parseBig, parsePhoto and parseSmall
 * follow the same steps.
 */
fun JSONObject?.parseAd(): NearbyAd = NearbyAd().also { ad ->
  this?.optJSONArray("feeds")?.let { feeds ->
    val list = ArrayList<BaseFeed>()
    repeat(feeds.length()) { index ->
      BaseFeed.fromJSON(feeds.optJSONObject(index))?.let {
        list.add(it)
      }
    }
    ad.feeds = list
  } ?: run {
    ad.feeds = ArrayList()
  }
}

fun JSONObject?.parseBanner(): ActivityBannerFeed? {
  return ActivityBannerFeed.fromJSON(this)
}

fun JSONObject?.parseBig(): NearbyBig = NearbyBig().also { big ->
  this?.optJSONArray("feeds")?.let { feeds ->
    val list = ArrayList<BaseFeed>()
    repeat(feeds.length()) { index ->
      BaseFeed.fromJSON(feeds.optJSONObject(index))?.let {
        list.add(it)
      }
    }
    big.feeds = list
  }?: run {
    big.feeds = ArrayList()
  }
}

/**
 * Collects the layout strings and skips empty ones. A null array gives an empty list, which
 * normalizeLayout later replaces with the default.
 */
fun JSONArray?.parseLayout(): List<String> {
  this ?: return emptyList()
  val list = ArrayList<String>()
  repeat(length()) {
    optString(it)?.let { layout ->
      if (layout.isNotEmpty())
        list.add(layout)
    }
  }
  return list
}

fun JSONObject.parseDiscovery(): NearbyDiscoveryEntity = NearbyDiscoveryEntity().also {
  it.layout = optJSONArray("layout").parseLayout()
  it.title = optString("title", "")
  it.feeds = optJSONObject("feeds").parseFeeds()
  it.offset = optString("offset", "")
}

/**
 * Each group is parsed only when its key holds an object, so a missing key sets that field to
 * null. A null input gives an entity with no groups set.
 */
fun JSONObject?.parseFeeds(): NearbyFeedsEntity = NearbyFeedsEntity().also { feeds ->
  this?.let {
    feeds.banner = it.optJSONObject("banner")?.parseBanner()
    feeds.ad = it.optJSONObject("ad")?.parseAd()
    feeds.small = it.optJSONObject("small")?.parseSmall()
    feeds.big = it.optJSONObject("big")?.parseBig()
    feeds.photo = it.optJSONObject("photo")?.parsePhoto()
  }
}

fun JSONObject?.parsePhoto(): NearbyPhoto = NearbyPhoto().also { photo ->
  this?.optJSONArray("feeds")?.let { feeds ->
    val list = ArrayList<BaseFeed>()
    repeat(feeds.length()) { index ->
      BaseFeed.fromJSON(feeds.optJSONObject(index))?.let {
        list.add(it)
      }
    }
    photo.feeds = list
  }?: run {
    photo.feeds = ArrayList()
  }
}

fun JSONObject?.parseSmall(): NearbySmall = NearbySmall().also { small ->
  this?.optJSONArray("feeds")?.let { feeds ->
    val list = ArrayList<BaseFeed>()
    repeat(feeds.length()) { index ->
      BaseFeed.fromJSON(feeds.optJSONObject(index))?.let {
        list.add(it)
      }
    }
    small.feeds = list
  }?: run {
    small.feeds = ArrayList()
  }
  // The more flag defaults to false when the object or the key is missing.
  small.more = this?.optBoolean("more", false)?: false
}
