/*
 * Binds one nearby live item into a given view: loads its cover, shows or hides its tag and fills
 * the distance or city text. It can also fade the cover in or out.
 */
package com.bralefen.nearby.explore

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.manager.ImageUrlManager
import com.bralefen.nearby.live.R

class NearbyLiveHolder(private val asBig: Boolean, view: View) {

    private val coverView = view.findViewById<ImageView>(R.id.cover_view)
    private val liveTagView = view.findViewById<TextView>(R.id.live_tag)
    private val distanceOrCityView = view.findViewById<TextView>(R.id.distance_or_city)

    private val distanceHelper = NearbyDistanceHelper(distanceOrCityView)

    fun bind(nearbyLive: SealedNearbyExploreItem.NearbyLive, glideHashKey: String? = null) {
        // The picWith argument is 2 for the big layout and 3 otherwise.
        val url = ImageUrlManager.getLiveCoverUrl(nearbyLive.getImage(), picWith = if (asBig) 2 else 3, isStream = true)
        GlideImageLoader.getInstance().loadFull(url, coverView)
        val filterTagName = nearbyLive.getLiveTag()
        // A null or empty tag hides the tag view with GONE, so it takes up no space.
        if (!filterTagName.isNullOrEmpty()) {
            liveTagView.text = filterTagName
            liveTagView.visibility = View.VISIBLE
        } else {
            liveTagView.visibility = View.GONE
        }
        distanceHelper.bindDistance(nearbyLive.getDistance(), nearbyLive.getLocation(), nearbyLive.isShowCity())
    }

    /**
     * With animation the cover's alpha moves to 0 over 500 ms; without it, the alpha is set at
     * once. fadeInCover does the same toward 1.
     */
    fun fadeOutCover(animation: Boolean) {
        if (animation) {
            coverView.animate().alpha(0f).setDuration(500).start()
        } else {
            coverView.alpha = 0f
        }
    }

    fun fadeInCover(animation: Boolean) {
        if (animation) {
            coverView.animate().alpha(1f).setDuration(500).start()
        } else {
            coverView.alpha = 1f
        }
    }
}
