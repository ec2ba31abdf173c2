/*
 * Shows one activity banner image in the nearby explore list. The click listener is set once on
 * the image in init. It reports the last banner passed to bind together with the holder's adapter
 * position. Taps before any bind are ignored because currentBanner is still null.
 */
package com.bralefen.nearby.explore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.engine.glide.GlideImageLoader
import com.bralefen.nearby.live.R

class BannerViewHolder(view: View, val listener: Listener) : SealedNearbyExploreViewHolder(view) {
    private val bannerView: ImageView = view.findViewById(R.id.banner_view)
    private var currentBanner: SealedNearbyExploreItem.Banner? = null

    init {
        bannerView.setOnClickListener {
            currentBanner?.let { cur ->
                listener.onBannerClick(it, cur, adapterPosition)
            }
        }
    }

    fun bind(banner: SealedNearbyExploreItem.Banner) {
        currentBanner = banner
        // The banner picture URL is loaded exactly as given, without the ImageUrlManager
        // conversion that the ad tile applies.
        GlideImageLoader.getInstance().loadPlain(banner.getPic(), bannerView)
    }

    interface Listener {
        fun onBannerClick(view: View, banner: SealedNearbyExploreItem.Banner, position: Int)
    }

    companion object {
        fun create(parent: ViewGroup, listener: Listener): BannerViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.nearby_explore_item_banner, parent, false)
            return BannerViewHolder(view, listener)
        }
    }
}
