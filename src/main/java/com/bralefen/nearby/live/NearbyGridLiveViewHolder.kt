/*
 * Binds a live feed into a NearbyGridView card and reports cover clicks to a
 * NearbyGridLiveListener. The constructor wires the click. When withName is on, it also rebuilds
 * the card's constraints once so the name view sits on the distance view's baseline. bindFeed then
 * fills the cover, corner text, distance or location, name and enter view for each feed. Holders
 * are reused across feeds, so every branch sets both content and visibility. That way nothing from
 * an earlier feed stays on screen.
 */
package com.bralefen.nearby.live

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.View

import androidx.constraintlayout.widget.ConstraintSet

import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feed.list.formatKm
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.manager.ImageUrlManager
import com.bralefen.nearby.live.views.NearbyGridView
import com.bralefen.utils.DisplayUtils

import kotlin.jvm.JvmOverloads

class NearbyGridLiveViewHolder @JvmOverloads constructor(
    listener: NearbyGridLiveListener?,
    gridView: NearbyGridView,
    tag: String? = null,
    withName: Boolean = NearbyGridAbTest.isEnabled
) : FeedViewHolder(
    gridView,
    tag
) {
    private val gridView: NearbyGridView
    /**
     * Last feed passed to bindFeed; null until the first bind.
     */
    var feed: BaseFeed? = null
        private set
    /**
     * 是否需要瀑布流昵称样式
     */
    var isWithName = false
        private set
    /**
     * Pixel sizes read once from dimension resources in init and used only by the withName
     * constraint rewrite.
     */
    private val cornerMargin: Int
    private val sideMargin: Int
    private val gapMargin: Int
    /**
     * additionalPadding is passed unchanged to formatKm along with the distance.
     */
    fun bindFeed(feed: LiveFeed, additionalPadding: Double) {
        this.feed = feed
        // TextUtils.isEmpty treats null as empty, so a missing image clears the drawable instead
        // of leaving the previous cover.
        if (!TextUtils.isEmpty(feed.image)) {
            // imageView!! throws a NullPointerException if the card has no image view.
            GlideImageLoader.Companion.getInstance().loadFull(
                ImageUrlManager.buildImageUrl(
                    feed.image, 3, true
                ), gridView.imageView!!
            )
        } else {
            gridView.imageView?.setImageDrawable(null)
        }
        if (!TextUtils.isEmpty(feed.corner_text)) {
            gridView.cornerTextView?.setVisibility(View.VISIBLE)
            gridView.cornerTextView?.setText(feed.corner_text)
        } else {
            gridView.cornerTextView?.setVisibility(View.GONE)
        }
        gridView.distanceView?.let {
            val distance = feed.distance
            // Distances below 0.001, negatives included, show the location text. For example, 0.0
            // gives the location in 10sp with the default typeface, while 1.2 gives formatKm's
            // text in 14sp with the getDinCondBlackTypeface typeface.
            if (distance < 0.001) {
                it.setText(feed.location)
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                // Resetting the typeface to null matters on a reused view, which may still carry
                // the special typeface from a distance bind.
                it.setTypeface(null)
            } else {
                it.setText(formatKm(distance, additionalPadding))
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                it.setTypeface(GlobalFunctionsLite.getDinCondBlackTypeface())
            }
        }
        gridView.nameView?.let {
            val name = feed.author?.verifiedName
            // A null author yields a null name, so the name hides both then and when the holder
            // was built without withName.
            if (isWithName && !name.isNullOrEmpty()) {
                it.setText(name)
                it.setVisibility(View.VISIBLE)
            } else {
                it.setVisibility(View.GONE)
            }
        }
        // TextUtils.equals treats two nulls as equal but a null against this literal as different,
        // so a null relateid hides the enter view.
        if (TextUtils.equals(feed.relateid, "xiehou_relateid")) {
            gridView.enterView?.setVisibility(View.VISIBLE)
        } else {
            gridView.enterView?.setVisibility(View.GONE)
        }
    }

    /**
     * The adapter position is read at click time, not bind time. A null listener turns the click
     * into a no-op.
     */
    private fun dispatchClick(
        listener: NearbyGridLiveListener?,
        holder: NearbyGridLiveViewHolder,
        view: View
    ) {
        if (listener != null) {
            listener.onItemClick(view, holder.getAdapterPosition())
        }
    }

    init {
        this.gridView = gridView
        this.isWithName = withName
        // Only the cover image forwards clicks to the listener.
        gridView.imageView?.setOnClickListener(View.OnClickListener { view: View ->
            dispatchClick(
                listener,
                this@NearbyGridLiveViewHolder,
                view
            )
        })
        val context = gridView.getContext()
        cornerMargin = DisplayUtils.getDimensionPixelSize(context, R.dimen.c)
        sideMargin = DisplayUtils.getDimensionPixelSize(context, R.dimen.d)
        gapMargin = DisplayUtils.getDimensionPixelSize(context, R.dimen.e)
        // Rewrites the constraints so the name view (I) shares the distance view's (Q) bottom and
        // stretches from the parent start to Q's start. The corner view (E) is pinned to the top.
        // Cloning first keeps every untouched constraint at its XML value.
        if (withName) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(gridView.contentLayout)
            // Clearing start, end and top drops I's original anchors, so only the connects below
            // apply.
            constraintSet.clear(R.id.I, ConstraintSet.START)
            constraintSet.clear(R.id.I, ConstraintSet.END)
            constraintSet.clear(R.id.I, ConstraintSet.TOP)
            constraintSet.connect(R.id.I, ConstraintSet.BOTTOM, R.id.Q, ConstraintSet.BOTTOM, 0)
            // 数字和昵称之间的距离
            constraintSet.connect(R.id.I, ConstraintSet.RIGHT, R.id.Q, ConstraintSet.LEFT, gapMargin)
            // 数字的左对齐昵称的右
            constraintSet.connect(R.id.I, ConstraintSet.END, R.id.Q, ConstraintSet.START, gapMargin)
            // 名称的左对齐parent
            constraintSet.connect(R.id.I, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, sideMargin)
            constraintSet.constrainWidth(R.id.I, ConstraintSet.MATCH_CONSTRAINT)
            // Padding and text color are set on the view directly, outside the constraint set.
            gridView.nameView?.setPadding(0, 0, 0, 0)
            gridView.nameView?.setTextColor(Color.WHITE)
            // 重新设置corner的顶部对齐
            constraintSet.connect(R.id.E, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, cornerMargin)
            constraintSet.clear(R.id.E, ConstraintSet.BOTTOM)
            // Q loses its start anchor and wraps its content, so its width follows its text.
            constraintSet.clear(R.id.Q, ConstraintSet.START)
            constraintSet.constrainWidth(R.id.Q, ConstraintSet.WRAP_CONTENT)
            // None of the constraint changes take effect until applyTo writes them onto
            // contentLayout.
            constraintSet.applyTo(gridView.contentLayout)
        }
    }
}
