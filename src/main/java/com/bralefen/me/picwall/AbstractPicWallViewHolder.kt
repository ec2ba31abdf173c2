/*
 * Base holder for picture-wall cells. bind() stores the item, starts an async cover load and sets
 * the level label, audit icon, action button and check mark from the item's wall detail and the
 * isRandom flag, then lets the subclass decide clickability. Clicks on the cell or its action view
 * read the item from the last bind and send it to the adapter's listener with the current adapter
 * position. coverUrl records the URL the cell wants now, so a bitmap that arrives after a rebind
 * is dropped.
 */
package com.bralefen.me.picwall

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.engine.glide.GlideImageLoader
import com.kailintv.xiaotuailiao.R

abstract class AbstractPicWallViewHolder<out T : PicWallItem>(view: View, val listener: PicWallAdapter.Listener) :
    PicWallViewHolder(view) {
    /**
     * Null until the first bind; clicks before then are ignored.
     */
    var item: PicWallItem? = null

    private var coverImage: ImageView? = null
    private var actionView: TextView? = null
    private var checkView: View? = null
    private var levelLabel: TextView? = null

    private var statusIcon: ImageView? = null

    private var coverUrl: String? = null

    init {

        view.setOnClickListener {
            onItemClicked(this, it)
        }
        actionView = view.findViewById(R.id.wh)
        actionView?.setOnClickListener {
            onActionClicked(this, it)
        }
        view.apply {
            coverImage = findViewById(R.id.crb)
            levelLabel = findViewById(R.id.eln)
            statusIcon = findViewById(R.id.bnr)
            checkView = findViewById(R.id.mu)
        }

    }

    /**
     * Avatars and pictures go to onItemClick. The plus placeholder is reported as an action, so
     * tapping anywhere on it acts like the action button. Any other item type is ignored.
     */
    private fun onItemClicked(holder: AbstractPicWallViewHolder<*>, view: View) {
        val item = holder.item
        if (item != null) {
            when (item) {
                is PicWallAvatar -> {
                    holder.listener.onItemClick(holder.adapterPosition, item)
                }
                is PicWallPicture -> {
                    holder.listener.onItemClick(holder.adapterPosition, item)
                }
                is PicWallPlusHolder -> {
                    holder.listener.onActionClick(holder.adapterPosition, item)
                }
                else -> {
                }
            }
        }
    }

    private fun onActionClicked(holder: AbstractPicWallViewHolder<*>, view: View) {
        val item = holder.item
        if (item != null) {
            holder.listener.onActionClick(holder.adapterPosition, item)
        }
    }

    /**
     * No earlier request is cancelled here; the coverUrl check on delivery is what keeps late
     * images out. Only a bitmap that still matches is shown and reported to onCoverLoaded with its
     * pixel width and height.
     */
    private fun loadCover(view: ImageView, s: String) {
        GlideImageLoader.getInstance()
            .loadBitmapTarget(s, view.context, CenterCrop(), object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Example: the cell is bound with URL a, then rebound with URL b before a
                    // arrives; coverUrl is now b, so a's bitmap is dropped.
                    if (coverUrl != s) return
                    view.setImageBitmap(resource)
                    listener.onCoverLoaded(s, resource.width, resource.height)
                }
            })
    }

    fun bind(item: @UnsafeVariance T, isRandom: Boolean) {
        this.item = item
        val detail = item.getWallDetail()
        // With no detail or no img the load is skipped, and the ImageView is cleared.
        coverUrl = detail?.img
        if (coverUrl == null) coverImage?.setImageDrawable(null)
        detail?.img?.let { coverImage?.run { loadCover(this, it) } }

        levelLabel?.run {
            // Falls back to the fixed placeholder text when the detail or its label is null.
            text = detail?.coverLevelLabel ?: "待评估"
            // Level 3 gets the yellow background; any other level, or a missing detail, gets the
            // dark one.
            val res = if (detail?.coverLevel == 3)
                com.qihoo.qchat.R.color.color_yellow_ffa345_alpha85
            else
                com.qihoo.qchat.R.color.color_000000_alpha65
            setBackgroundResource(res)
            // Hidden only outside random mode when the level is exactly 0. A null detail gives a
            // null level, which is not 0, so the label still shows.
            visibility = if (isRandom || detail?.coverLevel != 0) View.VISIBLE else View.GONE
        }

        statusIcon?.run {
            // Only audit status 3 shows the icon; INVISIBLE rather than GONE keeps its space in
            // the layout.
            visibility = if (detail?.auditStatus == 3) View.VISIBLE else View.INVISIBLE
        }
        actionView?.run {
            visibility = if (isRandom) View.VISIBLE else View.GONE
        }

        checkView?.run {
            // Needs random mode plus either the item's own flag or the select-all flag. Example:
            // isChecked true with isRandom false keeps the mark hidden.
            visibility =
                if ((item.isCheckAll || item.isChecked) && isRandom) View.VISIBLE else View.INVISIBLE
        }

        updateClickable(item.isCheckAll)
    }

    /**
     * Called last in every bind with the item's select-all flag, so a subclass can change
     * clickability after the views are set.
     */
    abstract fun updateClickable(isCheckAll: Boolean)
}
