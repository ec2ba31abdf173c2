/*
 * Row view holder for a TopAnchor. bind fills the index, avatar, name and live badge, while taps
 * on the avatar, the name or the delete view go to a Listener with the most recently bound anchor.
 * create inflates the row and attaches the listener; taps do nothing before the first bind or
 * while listener is null.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.knightgroup.R

class AnchorViewHolder(view: View) : SealedAnchorViewHolder(view) {

    companion object {
        val layoutRes = R.layout.item_knight_top_anchor

        fun create(parent: ViewGroup, listener: Listener): AnchorViewHolder {
            return AnchorViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    layoutRes,
                    parent,
                    false
                )
            )
                .also {
                    it.listener = listener
                }
        }
    }

    private val indexText = view.findViewById<TextView>(R.id.index_text)
    private val avatarView = view.findViewById<ImageView>(R.id.avatar)
    private val nameText = view.findViewById<TextView>(R.id.name_text)
    private val liveIcon = view.findViewById<View>(R.id.iv_in_living_icon)
    private val actionView =
        view.findViewById<View>(R.id.delete_view).also { deleteView ->
            deleteView.setOnClickListener {
                // The anchor is read at click time, so a recycled row reports whichever anchor it
                // currently shows.
                anchor?.let { listener?.deleteAnchor(it) }
            }
        }
    /**
     * One listener is shared by the avatar and the name, and it is installed in also because both
     * views are initialized before this field.
     */
    private val clickListener = View.OnClickListener { clickedView ->
        anchor?.let { listener?.onItemClick(clickedView, it) }
    }.also {
        this.avatarView.setOnClickListener(it)
        this.nameText.setOnClickListener(it)
    }
    var anchor: TopAnchor? = null
    var listener: Listener? = null

    override fun bind(anchor: SealedAnchor) {
        // Items that are not TopAnchor return early and leave the previous anchor and views
        // untouched.
        val topAnchor = anchor as? TopAnchor ?: return
        this.anchor = anchor
        indexText.text = topAnchor.index.toString()
        GlideImageLoader.getInstance()
            .loadWithPlaceholder(topAnchor.avatar, avatarView, R.drawable.avatar_placeholder)
        nameText.text = topAnchor.name
        // The badge shows only for a non-empty liveId other than "0"; for example, liveId "0" or
        // "" hides it.
        if (!TextUtils.isEmpty(topAnchor.liveId) && !TextUtils.equals(topAnchor.liveId, "0")) {
            liveIcon.visibility = View.VISIBLE
        } else {
            liveIcon.visibility = View.GONE
        }
    }

    interface Listener {

        fun onItemClick(view: View, anchor: TopAnchor)

        fun deleteAnchor(anchor: TopAnchor)
    }
}
