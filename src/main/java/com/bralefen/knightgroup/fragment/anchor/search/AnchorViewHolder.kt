/*
 * Row view holder for AnchorSearch items. create inflates the shared search row layout, and bind
 * fills the avatar, the name and the add button. A tap on the add button goes to the listener's
 * onAddClick with the item from the latest bind, so taps before any bind are dropped.
 */
package com.bralefen.knightgroup.fragment.anchor.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.engine.glide.GlideImageLoader
import com.bralefen.knightgroup.R

class AnchorViewHolder(view: View, val listener: KnightAnchorSearchAdapter.Listener) :
    SealedAnchorViewHolder(view) {
    companion object {
        val layoutId: Int
            get() = R.layout.item_knight_anchor_search

        fun create(parent: ViewGroup, listener: KnightAnchorSearchAdapter.Listener): AnchorViewHolder {
            return AnchorViewHolder(
                LayoutInflater.from(parent.context).inflate(layoutId, parent, false),
                listener
            )
        }

        /**
         * Reads the item stored on the holder instead of capturing it in the click lambda, so a
         * recycled holder reports whatever item was bound last.
         */
        private fun onItemClick(holder: AnchorViewHolder, view: View) {
            val anchorSearch = holder.anchorSearch ?: return
            holder.listener.onAddClick(view, anchorSearch)
        }
    }

    val avatarView: ImageView = view.findViewById(R.id.avatar)
    val nameView: TextView = view.findViewById(R.id.name_text)
    val actionView: TextView = view.findViewById(R.id.add_button)

    private var anchorSearch: AnchorSearch? = null

    init {
        actionView.setOnClickListener {
            onItemClick(this, it)
        }
    }

    override fun bind(sealedAnchorSearch: SealedAnchorSearch) {
        // Any other SealedAnchorSearch subtype returns here and leaves the stored item and the
        // views unchanged.
        val anchorSearch = sealedAnchorSearch as? AnchorSearch ?: return
        this.anchorSearch = anchorSearch
        GlideImageLoader.getInstance().loadCircle(anchorSearch.avatar, avatarView, R.drawable.default_avatar)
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
    }
}
