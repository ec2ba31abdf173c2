package com.bralefen.nearby.explore

import android.view.View
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.nearby.InjectHelper
import com.bralefen.utils.JumpUtils

/**
 * Clicks of the nearby discovery list: lives open with the whole list (liveList) to swipe through,
 * pictures open the live or the profile, banners and ads their page; the location request's
 * result goes to onPermissionResult.
 */
class NearbyExploreListenerImpl(
    private val liveList: () -> List<LiveFeed>,
    private val onPermissionResult: (Boolean) -> Unit
) : NearbyExploreAdapter.Listener {

    override fun onBannerClick(view: View, banner: SealedNearbyExploreItem.Banner, position: Int) {
        JumpUtils.H5Inner.url(banner.getSchema()).startActivity(view.context)
    }

    override fun onLiveSmallClick(view: View, item: SealedNearbyExploreItem.LiveSmall, position: Int) {
        InjectHelper.nearbyInterface?.openLiveSmall(view.context, item, liveList(), FIRST_BUTTON_NAME, position)
    }

    override fun onPictureClick(view: View, picture: SealedNearbyExploreItem.Picture) {
        InjectHelper.nearbyInterface?.openPicture(view.context, picture)
    }

    override fun onAdClick(view: View, ads: SealedNearbyExploreItem.Ads) {
        JumpUtils.H5Inner.url(ads.getSchema()).startActivity(view.context)
    }

    override fun onLiveBigClick(itemView: View, item: SealedNearbyExploreItem.LiveBig, position: Int) {
        InjectHelper.nearbyInterface?.openLiveBig(itemView.context, item, liveList(), FIRST_BUTTON_NAME, position)
    }

    override fun onLocationResult(bean: CityIconManager.CityIconBean?, success: Boolean) {
        onPermissionResult(success)
    }

    companion object {
        /** The source the lives of this list are stamped with (see NearbyExploreFragment). */
        private const val FIRST_BUTTON_NAME = "附近"
    }
}
