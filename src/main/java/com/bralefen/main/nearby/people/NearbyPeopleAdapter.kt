/*
 * Turns a list of SealedNearbyPeople into RecyclerView rows: a location permission prompt (type 1)
 * or a person card (type 2). getItemType and createItemHolder share these numbers, so both must
 * change together. Events from both kinds of row go to the single Listener passed in. Person rows
 * refresh their avatar ratio each time they are attached to the window.
 */
package com.bralefen.main.nearby.people

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.main.explore.activity.LocationPermissionRequestView
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter
import com.bralefen.nearby.live.R

class NearbyPeopleAdapter(
    private val listener: Listener,
    loadingListener: AdapterLoadingView.Listener,
    context: Context
) : ListAdapter<SealedNearbyPeople>(loadingListener, context) {

    private val horizontalMargin = context.resources.getDimensionPixelOffset(R.dimen.nearby_people_margin_horizontal)

    /**
     * This when has no else branch, so it compiles only while these two subtypes cover
     * SealedNearbyPeople.
     */
    override fun getItemType(position: Int): Int = when (getItems()[position]) {
        is NearbyPermission -> 1
        is NearbyPeople -> 2
    }

    override fun bindItem(holder: FeedViewHolder, position: Int) {
        // A recycled view may still carry an attach-state listener in its tag from an earlier
        // bind, and it is removed before rebinding. The tag is cast without a check, so it must
        // only ever hold such a listener.
        if (holder.itemView.tag != null) {
            (holder.itemView.tag as View.OnAttachStateChangeListener).let { listener ->
                holder.itemView.removeOnAttachStateChangeListener(listener)
            }
        }
        if (holder is PeopleViewHolder) {
            (getItems()[position] as? NearbyPeople)
                ?.also {
                    holder.bindPosition = position
                    holder.bind(it, holder)
                }
        }
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val context = parent.context
        val layoutInflater = LayoutInflater.from(context)
        // Unknown view types get a bare TextView holder instead of throwing.
        return when (viewType) {
            1 -> PermissionViewHolder(
                LocationPermissionRequestView(context, style = 1)
                    .apply {
                        // Qualified to reach the adapter's listener, because the apply receiver
                        // has its own listener property.
                        this.listener = this@NearbyPeopleAdapter.listener
                        layoutParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
                        ).also { it.setMargins(horizontalMargin, 0, horizontalMargin, 0) }
                    }
            )

            2 -> PeopleViewHolder(
                listener = listener,
                view = layoutInflater.inflate(
                    PeopleViewHolder.layoutId,
                    parent,
                    false
                )
            )

            else -> FeedViewHolder(TextView(context))
        }
    }

    override fun onViewAttachedToWindow(holder: FeedViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is PeopleViewHolder) {
            holder.refreshAvatarRatio()
        }
    }

    override fun onViewDetachedFromWindow(holder: FeedViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    interface Listener : LocationPermissionRequestView.Listener, PeopleViewHolder.Listener
}
