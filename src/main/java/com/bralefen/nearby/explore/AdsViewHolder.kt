/*
 * Shows one advertisement tile in the nearby explore list and passes taps on the whole item view
 * to a listener. The holder is built through create. bind stores the ad, and the click handler set
 * once in init reports whichever ad was bound last. Taps before any bind do nothing because
 * currentAd is still null.
 */
package com.bralefen.nearby.explore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.engine.glide.GlideImageLoader
import com.bralefen.manager.ImageUrlManager
import com.bralefen.nearby.live.R

class AdsViewHolder(view: View, val listener: Listener) :
    SealedNearbyExploreViewHolder(view) {
    private val picView: ImageView = view.findViewById(R.id.picView)
    private var currentAd: SealedNearbyExploreItem.Ads? = null

    init {
        view.setOnClickListener {
            currentAd?.let { ad ->
                listener.onAdClick(it, ad)
            }
        }
    }

    fun bind(ad: SealedNearbyExploreItem.Ads) {
        // The ad is stored before the image load so that a tap reports this ad rather than the one
        // bound earlier to this reused view.
        currentAd = ad
        GlideImageLoader.getInstance().loadPlaceholder(ImageUrlManager.convertUrl(ad.getPic()), picView, null,
            R.drawable.nearby_explore_ads_placeholder
        )
    }

    interface Listener {
        fun onAdClick(view: View, ads: SealedNearbyExploreItem.Ads)
    }

    companion object {
        fun create(parent: ViewGroup, listener: Listener): AdsViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.nearby_explore_item_ads, parent, false)
            return AdsViewHolder(view, listener)
        }
    }
}
