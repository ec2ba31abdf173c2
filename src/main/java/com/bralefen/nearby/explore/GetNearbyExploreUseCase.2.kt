package com.bralefen.nearby.explore

import com.bralefen.bean.ActivityBannerFeed
import com.bralefen.bean.feed.ActivityInfo
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.ImageFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.nearby.explore.entity.NearbyAd
import com.bralefen.nearby.explore.entity.NearbyBig
import com.bralefen.nearby.explore.entity.NearbyDiscoveryEntity
import com.bralefen.nearby.explore.entity.NearbyFeedsEntity
import com.bralefen.nearby.explore.entity.NearbyPhoto
import com.bralefen.nearby.explore.entity.NearbySmall
import org.json.JSONArray
import org.json.JSONObject

fun NearbyExploreParam.toServiceParam(): NearbyExploreService.Param = NearbyExploreService.Param(
  filterParam = filterParam,
  offset = offset
)


/**
 * Joins every item's tjdots into one list, in item order.
 */
fun List<SealedNearbyExploreItem>.collectIds(): ArrayList<String> =
  map { it.tjdots }.flatten() as ArrayList<String>

/**
 * Only ActivityInfo feeds become ads, with a null background or url turned into an empty string. A
 * null receiver or null feeds gives an empty list.
 */
fun NearbyAd?.adItems(): List<SealedNearbyExploreItem.Ads> =
  this?.feeds?.asSequence()?.filterIsInstance<ActivityInfo>()
    ?.map {
      SealedNearbyExploreItem.Ads(it.background ?: "", it.url ?: "")

    }?.toList() ?: emptyList()

/**
 * Every big item carries the same myCity.
 */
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
 * Entries that BaseFeed.fromJSON returns null for are dropped, and a missing "feeds" array gives
 * an empty list, so feeds is never left null.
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
 * Empty strings are skipped, including the "" that optString gives for a missing value.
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

/**
 * Even without a "feeds" object this returns an entity whose sections are all null.
 */
fun JSONObject.parseDiscovery(): NearbyDiscoveryEntity = NearbyDiscoveryEntity().also {
  it.layout = optJSONArray("layout").parseLayout()
  it.title = optString("title", "")
  it.feeds = optJSONObject("feeds").parseFeeds()
  it.offset = optString("offset", "")
}

/**
 * A null receiver leaves every section unset, and an absent key leaves only that section null. A
 * present section with no "feeds" array gets an empty list instead.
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
  // False when the key is absent or the receiver is null.
  small.more = this?.optBoolean("more", false)?: false
}
