/*
 * A list holder for a single picture item. It loads the image with a placeholder, shows the
 * distance or city, and reports clicks to a Listener.
 */
package com.bralefen.nearby.explore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.manager.ImageUrlManager
import com.bralefen.nearby.live.R

class PictureViewHolder(view: View, val listener: Listener) :
    SealedNearbyExploreViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup, listener: Listener): PictureViewHolder {
            // attachToRoot is false, which leaves attaching the view to the list.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.nearby_explore_picture_item, parent, false)
            return PictureViewHolder(view, listener)
        }
    }

    private val picView = view.findViewById<ImageView>(R.id.picView)
    private val distanceOrCityView = view.findViewById<TextView>(R.id.distance_or_city)

    private val distanceHelper = NearbyDistanceHelper(distanceOrCityView)
    private var picture: SealedNearbyExploreItem.Picture? = null

    init {
        // The listener is set only once and reads the picture field at click time. After each
        // rebind, clicks report the latest item, and clicks before the first bind do nothing.
        view.setOnClickListener { v ->
            picture?.let {
                listener.onPictureClick(v, it)
            }
        }
    }


    fun bind(pic: SealedNearbyExploreItem.Picture) {
        picture = pic
        GlideImageLoader.getInstance()
            .loadFull(ImageUrlManager.getPictureUrl(pic.getPic()), picView, null, R.drawable.nearby_picture_placeholder)
        distanceHelper.bindDistance(pic.getDistance(), pic.getLocation(), pic.isShowCity())
    }

    interface Listener {
        fun onPictureClick(view: View, picture: SealedNearbyExploreItem.Picture)
    }
}
