/*
 * Row view holder for AnchorSearchV2 items that uses the same row layout as AnchorViewHolder. It
 * adds a live badge, and it wires the avatar to onAvatarClick as well as the add button to
 * onAddClick. Both click handlers read the item stored by the latest bind, so taps before any bind
 * do nothing.
 */
package com.bralefen.knightgroup.fragment.anchor.search

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.engine.glide.GlideImageLoader
import com.bralefen.knightgroup.R

class AnchorViewHolderV2(view: View, val listener: KnightAnchorSearchAdapter.Listener) :
    SealedAnchorViewHolder(view) {
    companion object {
        val layoutId: Int
            get() = R.layout.item_knight_anchor_search

        fun create(parent: ViewGroup, listener: KnightAnchorSearchAdapter.Listener): AnchorViewHolderV2 {
            return AnchorViewHolderV2(
                LayoutInflater.from(parent.context).inflate(layoutId, parent, false),
                listener
            )
        }

        private fun onAvatarClick(holder: AnchorViewHolderV2, view: View) {
            val anchorSearch = holder.anchorSearch ?: return
            holder.listener.onAvatarClick(view, anchorSearch)
        }

        private fun onActionClick(holder: AnchorViewHolderV2, view: View) {
            val anchorSearch = holder.anchorSearch ?: return
            holder.listener.onAddClick(view, anchorSearch)
        }
    }

    val avatarView: ImageView = view.findViewById(R.id.avatar)
    val nameView: TextView = view.findViewById(R.id.name_text)
    /**
     * Badge that is shown only while the bound item's live id is neither empty nor "0".
     */
    val liveIcon: View = view.findViewById(R.id.iv_in_living_icon)
    val actionView: TextView = view.findViewById(R.id.add_button)

    private var anchorSearch: AnchorSearchV2? = null

    init {
        avatarView.setOnClickListener {
            onAvatarClick(this, it)
        }
        actionView.setOnClickListener {
            onActionClick(this, it)
        }
    }

    override fun bind(sealedAnchorSearch: SealedAnchorSearch) {
        // A non-V2 item returns early and keeps the previously stored item and view contents.
        val anchorSearch = sealedAnchorSearch as? AnchorSearchV2 ?: return
        this.anchorSearch = anchorSearch
        // Unlike AnchorViewHolder, this call passes no placeholder drawable to the loader.
        GlideImageLoader.getInstance().loadCircle(anchorSearch.avatar, avatarView)
        nameView.text = anchorSearch.name
        actionView.apply {
            // Both branches set the enabled state and the text, so a recycled row never keeps the
            // previous item's button state.
            if (anchorSearch.isTopAnchor) {
                isEnabled = false
                text = "已添加"
            } else {
                isEnabled = true
                text = "添加"
            }
        }

        // a live id of "0" means the anchor is not live
        if (TextUtils.isEmpty(anchorSearch.liveId) || TextUtils.equals(anchorSearch.liveId, "0")) {
            liveIcon.visibility = View.GONE
        } else {
            liveIcon.visibility = View.VISIBLE
        }
    }
}
