package com.bralefen.nearby.explore

import com.bralefen.bean.ActivityBannerFeed
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map
import com.bralefen.main.feed.rlw.CommonPageModel

class GetNearbyExploreUseCase : UseCase<CommonPageModel<SealedNearbyExploreItem>, NearbyExploreParam>() {
    companion object {
        /**
         * Three entries keep the default a multiple of three, matching what normalizeLayout
         * produces.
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
     * Kept across pages so later pages append to the same queue; replaced whenever a first page
     * (empty offset) loads.
     */
    private var arranger: NearbyLiveArranger? = null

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
     * A lone title divider means nothing to show, so run returns an empty item list instead.
     */
    private fun isTitleOnly(items: List<SealedNearbyExploreItem>): Boolean {
        return items.size == 1 && items[0] is SealedNearbyExploreItem.TitleDivider
    }

    private fun buildCurrentLayout(): List<String> {
        return arranger?.allItems?.collectIds() ?: emptyList()
    }

    /**
     * Size 7 gives its first 6 entries, size 2 or 0 gives defaultLayout, size 6 is kept whole.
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

    override fun run(
        params: NearbyExploreParam,
        onResult: (Either<Failure, CommonPageModel<SealedNearbyExploreItem>>) -> Unit
    ) {
        NearbyExploreService.instance.getNearbyDiscovery(params.toServiceParam()) {
            val result = it.map {
                // Later pages pass the shown live ids plus the arranger's collected ids to wash.
                if (!params.isOffsetEmpty) {
                    it.wash(params.currentLiveIds + buildCurrentLayout())
                }
                val banner = it.feeds?.banner
                // Location, banner and title items are only added on the first page.
                val list = if (params.isOffsetEmpty) {
                    buildItems(banner, params, it.title)
                } else {
                    emptyList()
                }
                var arran = arranger
                if (arran == null || params.isOffsetEmpty) {
                    val layout = normalizeLayout(it.layout ?: defaultLayout)
                    arran = NearbyLiveArranger(layout).also {
                        arranger = it
                    }
                }
                it.feeds?.also { feed ->
                    arran.enqueue(
                        feed.ad.adItems(),
                        feed.photo.photoItems(!params.hasPermission),
                        feed.small.smallItems(!params.hasPermission),
                        feed.big.bigItems(params.myCity, !params.hasPermission)
                    )
                }
                val result = list + arran.adsQueue
                val emptyItems = isTitleOnly(result)
                CommonPageModel(it.more(), it.offset, if (emptyItems) emptyList() else result)
            }
            onResult(result)
        }
    }
}
