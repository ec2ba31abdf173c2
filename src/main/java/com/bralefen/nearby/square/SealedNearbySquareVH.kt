/*
 * Groups the nearby-square view holders under one sealed parent, so code that switches on
 * SealedNearbySquareVH covers a fixed set of four cases. NearbySquareItemViewHolder is built
 * through create, which inflates the row layout. Its constructor finds each child view once and
 * attaches two click handlers that read currentItem. bind stores the item there, then fills the
 * avatar, badges, name, tags, city and distance. The tip and random-accost holders hand their item
 * to a custom view only when the root view has that type, and PermissionViewHolder binds nothing.
 */
package com.bralefen.nearby.square

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.engine.imageloader.FrescoImageLoader
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.nearby.live.R
import com.bralefen.nearby.square.SealedNearbySquareData.NearbyAccostAssistantTip
import com.bralefen.nearby.square.SealedNearbySquareData.NearbyRandomAccost
import com.bralefen.nearby.square.SealedNearbySquareData.NearbySquareItemData
import com.bralefen.nearby.square.view.AccostAsistantTipView
import com.bralefen.utils.StringUtilsLite
import com.bralefen.views.SexAgeView

sealed class SealedNearbySquareVH(view: View) : FeedViewHolder(view) {

    class NearbySquareItemViewHolder(
        view: View,
        private val listener: Listener
    ) :
        SealedNearbySquareVH(view) {

        private val contentView = view.findViewById<View>(R.id.g)
        private val avatarView = view.findViewById<ImageView>(R.id.a)
        private val firstBadge = view.findViewById<ImageView>(R.id.s)
        private val secondBadge = view.findViewById<ImageView>(R.id.J)
        private val nicknameView = view.findViewById<TextView>(R.id.H)
        private val statusView = view.findViewById<TextView>(R.id.f)
        private val sexAgeView = view.findViewById<SexAgeView>(R.id.T)
        private val firstTagView = view.findViewById<TextView>(R.id.y)
        private val secondTagView = view.findViewById<TextView>(R.id.z)
        private val distanceView = view.findViewById<TextView>(R.id.U)
        private val cityView = view.findViewById<TextView>(R.id.e0)
        private val actionButton = view.findViewById<ImageView>(R.id.u)

        /**
         * Set by bind and read by both click handlers. It stays null until the first bind, so
         * clicks before then are dropped, and after a rebind clicks report the newest item.
         */
        private var currentItem: NearbySquareItemData? = null

        init {
            FrescoImageLoader.getInstance()
            contentView.setOnClickListener {
                currentItem?.let { listener.onItemClick(view, it) }
            }
            actionButton.setOnClickListener {
                currentItem?.let { listener.onMoreClick(view, it) }
            }
        }

        /**
         * Each call either fills or hides every child view, so a reused holder keeps nothing from
         * its previous item.
         */
        fun bind(nearbyItemData: NearbySquareItemData) {
            currentItem = nearbyItemData
            setBadgeVisibility(nearbyItemData.getOnline())
            loadAvatar(nearbyItemData.getAvatar())
            nicknameView.text = nearbyItemData.getNickname()
            setStatusVisible(nearbyItemData.isRecent())
            sexAgeView.setSexAge(nearbyItemData.getGender(), nearbyItemData.getAge())

            bindTags(nearbyItemData.getSocialTags())
            bindCity(nearbyItemData.getLocation())
            bindDistance(nearbyItemData.getDistance())
        }

        private fun loadAvatar(imgUrl: String?) {
            if (!TextUtils.isEmpty(imgUrl)) {
                // The same drawable serves as placeholder and as error image, so a broken URL
                // looks the same as the empty-URL branch below.
                GlideImageLoader.getInstance().loadImage(imgUrl, avatarView, placeholder = R.drawable.c, error = R.drawable.c)
            } else {
                avatarView.setImageResource(R.drawable.c)
            }
        }

        private fun setStatusVisible(visible: Boolean) {
            statusView.visibility = if (visible) {
                View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the status view's space reserved when it is
                // hidden.
                View.INVISIBLE
            }
        }

        private fun bindTags(tagList: List<String>) {
            // getOrNull tolerates short lists. An empty list hides both tag views, a one-element
            // list shows only the first, and entries past the second are ignored.
            val tag1 = tagList.getOrNull(0)
            val tag2 = tagList.getOrNull(1)
            if (!TextUtils.isEmpty(tag1)) {
                firstTagView.visibility = View.VISIBLE
                firstTagView.text = tag1
            } else {
                firstTagView.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(tag2)) {
                secondTagView.visibility = View.VISIBLE
                secondTagView.text = tag2
            } else {
                secondTagView.visibility = View.GONE
            }
        }

        private fun bindCity(city: String?) {
            if (!city.isNullOrEmpty()) {
                cityView.visibility = View.VISIBLE
                // Names longer than four characters are cut to their first three plus "...". A
                // five-character name shows three characters and the ellipsis, while a
                // four-character name is shown whole.
                cityView.text = if (city.length > 4) {
                    "${city.substring(0, 3)}..."
                } else {
                    city
                }
            } else {
                cityView.visibility = View.GONE
            }
        }

        private fun setBadgeVisibility(online: Int) {
            // Only the value 1 shows the badges, and any other number hides both together.
            if (1 == online) {
                firstBadge.visibility = View.VISIBLE
                secondBadge.visibility = View.VISIBLE
            } else {
                firstBadge.visibility = View.GONE
                secondBadge.visibility = View.GONE
            }
        }

        private fun bindDistance(distance: String?) {
            if (!TextUtils.isEmpty(distance)) {
                distanceView.visibility = View.VISIBLE
                // distance is the format argument of the string resource. A null or empty value
                // hides the view, but as INVISIBLE it keeps its space.
                distanceView.text = StringUtilsLite.getString(R.string.k, distance)
            } else {
                distanceView.visibility = View.INVISIBLE
            }
        }

        companion object {
            /**
             * Passing parent lets the layout's root params resolve, while attachToRoot false
             * leaves adding the view to the caller.
             */
            fun create(parent: ViewGroup, listener: Listener): NearbySquareItemViewHolder {
                return NearbySquareItemViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.s, parent, false),
                    listener
                )
            }
        }

        interface Listener {
            fun onItemClick(view: View, item: NearbySquareItemData)
            fun onMoreClick(view: View, item: NearbySquareItemData)
        }
    }

    class AccostAssistantTipViewHolder(private val view: View) : SealedNearbySquareVH(view) {
        fun bind(item: NearbyAccostAssistantTip) {
            // The cast yields null when the root view is not an AccostAsistantTipView, and bind
            // then does nothing.
            val tipView = view as? AccostAsistantTipView
            tipView?.tip = item
        }

        interface Listener {
            fun onTipClick(view: View, tip: NearbyAccostAssistantTip?)
            fun onCloseClick(view: View)
        }
    }

    class RandomAccostViewHolder(private val view: View) : SealedNearbySquareVH(view) {
        fun bind(item: NearbyRandomAccost) {
            val randomAccostView = view as? RandomAccostView
            randomAccostView?.setAccostInfo(item.getAccostInfo())
            randomAccostView?.bindAccost(item.getAccostInfo())
        }
    }

    class PermissionViewHolder(view: View) : SealedNearbySquareVH(view)
}
