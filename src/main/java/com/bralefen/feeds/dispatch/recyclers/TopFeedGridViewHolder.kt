/*
 * Binds one grid card of a top feed onto an existing ConstraintLayout: it loads the cover and its
 * optional overlays, sets the corner texts and decides which corner views show.
 * TopFeedGridViewModel holds the raw card data and works out each corner view's visibility from
 * which fields are filled. bind copies that data into the cached child views and applies the
 * holder's bottomVisible flag last. Builder gathers optional callbacks, and build wraps them in an
 * Action. When a callback is unset, DefaultBuilder's callbacks run in its place.
 */
package com.bralefen.feeds.dispatch.recyclers

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.engine.glide.GlideImageLoader
import com.bralefen.feeds.R
import com.bralefen.utils.LivingLog

/**
 * Finds every child view once, at construction, so rootView must already contain all of the listed
 * ids.
 */
class TopFeedGridViewHolder protected constructor(
    val rootView: ConstraintLayout,
    overlayColor: Int?,
    private val showBottom: Boolean,
    private val action: Action
) {

    /**
     * Starts as the constructor's showBottom and is read only inside bind.
     */
    private var bottomVisible: Boolean = showBottom

    private val cover: ImageView = rootView.findViewById(R.id.cover_view)
    private val coverMask: ImageView = rootView.findViewById(R.id.cover_mask)
    private val top: TextView = rootView.findViewById(R.id.icon_view)
    private val vTag: TextView = rootView.findViewById(R.id.right_corner_text)
    private val vCity: TextView = rootView.findViewById(R.id.left_corner_text)
    private val vTopLeft: ImageView = rootView.findViewById(R.id.left_corner_image)
    protected val vBottomBelow: TextView = rootView.findViewById(R.id.left_corner_text_above)
    val vBottomAbove1: TextView = rootView.findViewById(R.id.left_corner_text_above1)

    /**
     * Cover clicks always go through action, so the handler the Builder picks is used.
     */
    init {
        cover.setOnClickListener { view ->
            action.onClick(view)
        }
    }

    /**
     * Stores the flag without touching any view; the change shows only on the next bind call.
     */
    fun setBottomVisible(bottomVisible: Boolean) {
        this.bottomVisible = bottomVisible
    }

    open fun bind(data: TopFeedGridViewModel, isTagOver: Boolean) {
        // Picks the placeholder from the aspect ratio. For example, 300x200 gives horizontal,
        // 200x200 or 200x300 gives vertical, and a zero on either side gives square.
        val placeholder = when {
            data.width == 0 || data.height == 0 -> R.drawable.placeholder_square
            data.width > data.height -> R.drawable.placeholder_horizontal
            else -> R.drawable.placeholder_vertical
        }

        cover.visibility = View.VISIBLE
        cover.alpha = 1f
        // The cover is made visible and fully opaque before loading, so a recycled view that was
        // hidden or faded elsewhere is reset.
        GlideImageLoader.instance.loadImage(data.cover, cover, GlideImageLoader.ImageFitType.CenterCrop, placeholder)
        action.onCoverViewUpdate(cover)

        // Clones the layout's current constraints, sets cover_container to a 1:1 ratio, and
        // applies them back; this runs on every bind.
        ConstraintSet().also {
            it.clone(rootView)
            it.setDimensionRatio(R.id.cover_container, "w,1:1")
            it.applyTo(rootView)
        }

        when {
            // An empty rTopText hides the top label. Otherwise it is shown with that text.
            data.rTopText.isEmpty() -> top.visibility = View.GONE
            else -> {
                top.visibility = View.VISIBLE
                top.text = data.rTopText
            }
        }

        vTag.text = data.rightCornerText
        vCity.text = data.leftCornerText

        // The image loads only when the mask is to be shown, and visibility is set after that, on
        // both paths, so a reused view never keeps an old state.
        with(coverMask) {
            if (data.coverMaskVisibility == View.VISIBLE) {
                GlideImageLoader.instance.loadImage(data.coverMask ?: "", coverMask)
            }

            visibility = data.coverMaskVisibility
        }

        with(vTopLeft) {
            if (data.leftCornerImageVisibility == View.VISIBLE) {
                GlideImageLoader.instance.loadImage(data.leftCornerImage ?: "", vTopLeft)
            }
            visibility = data.leftCornerImageVisibility
        }

        // When hidden, the text keeps its old value and only the visibility changes.
        with(vBottomBelow) {
            if (data.leftCornerTextVisibility == View.VISIBLE) {
                vBottomBelow.text = data.leftCornerTextAbove
            }
            visibility = data.leftCornerTextVisibility
        }

        with(vBottomAbove1) {
            if (data.leftCornerTextAboveVisibility == View.VISIBLE) {
                vBottomAbove1.text = data.leftCornerTextAbove1
            }
            visibility = data.leftCornerTextAboveVisibility
        }

        when {
            // Runs after the per-view visibility blocks, so hiding the bottom overrides what the
            // model chose for these views. vCity is left as it is.
            !bottomVisible -> {
                vBottomAbove1.visibility = View.GONE
                vBottomBelow.visibility = View.GONE
                vTag.visibility = View.GONE
            }

            else -> vTag.visibility = View.VISIBLE
        }
    }

    /**
     * Holds the raw card fields; the visibility getters are worked out again from them on each
     * read.
     */
    class TopFeedGridViewModel(
        val cover: String,
        val coverMask: String?,
        val rTopText: String,
        val rightCornerText: CharSequence,
        val leftCornerText: CharSequence,
        val leftCornerImage: String?,
        val leftCornerTextAbove: String?,
        val leftCornerTextAbove1: String?,
        private val isHideCity: Boolean,
        private val isCity: Boolean,
        val width: Int,
        val height: Int
    ) {
        /**
         * Only a non-null, non-blank coverMask shows the mask. It comes first in a chain where
         * each later corner view gives way to the ones before it.
         */
        val coverMaskVisibility: Int
            get() = if (coverMask.isNullOrBlank()) View.GONE else View.VISIBLE

        /**
         * Shown only when there is no mask and leftCornerImage is not blank. For example,
         * coverMask "m" with image "i" shows the mask and hides the image.
         */
        val leftCornerImageVisibility: Int
            get() = when {
                coverMaskVisibility == View.GONE && !leftCornerImage.isNullOrBlank() -> View.VISIBLE
                else -> View.GONE
            }

        /**
         * Needs a non-city card with no mask, no corner image and a non-blank leftCornerTextAbove.
         */
        val leftCornerTextVisibility: Int
            get() = when {
                !isCity && coverMaskVisibility == View.GONE && leftCornerImageVisibility == View.GONE && !leftCornerTextAbove.isNullOrBlank() -> View.VISIBLE
                else -> View.GONE
            }

        /**
         * isHideCity hides it first of all. A non-city card then shows it whenever
         * leftCornerTextAbove1 is filled, even with a mask. A city card shows it only when neither
         * the mask nor the corner image is showing.
         */
        val leftCornerTextAboveVisibility: Int
            get() {
                if (isHideCity) {
                    return View.GONE
                }
                val hasAbove1 = !leftCornerTextAbove1.isNullOrBlank()
                return when {
                    !isCity && hasAbove1 -> View.VISIBLE
                    isCity && coverMaskVisibility == View.GONE && leftCornerImageVisibility == View.GONE -> {
                        if (hasAbove1) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                    else -> View.GONE
                }
            }

        /**
         * Compares all twelve constructor fields, including the two private flags. The visibility
         * getters come from these fields, so equal models always give the same visibilities.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TopFeedGridViewModel) return false

            if (cover != other.cover) return false
            if (coverMask != other.coverMask) return false
            if (rTopText != other.rTopText) return false
            if (rightCornerText != other.rightCornerText) return false
            if (leftCornerText != other.leftCornerText) return false
            if (leftCornerImage != other.leftCornerImage) return false
            if (leftCornerTextAbove != other.leftCornerTextAbove) return false
            if (leftCornerTextAbove1 != other.leftCornerTextAbove1) return false
            if (isHideCity != other.isHideCity) return false
            if (isCity != other.isCity) return false
            if (width != other.width) return false
            if (height != other.height) return false

            return true
        }

        /**
         * Same fields as equals, each folded in with a factor of 31. A null string counts as 0 and
         * true counts as 1.
         */
        override fun hashCode(): Int {
            var result = cover.hashCode()
            result = 31 * result + (coverMask?.hashCode() ?: 0)
            result = 31 * result + rTopText.hashCode()
            result = 31 * result + rightCornerText.hashCode()
            result = 31 * result + leftCornerText.hashCode()
            result = 31 * result + (leftCornerImage?.hashCode() ?: 0)
            result = 31 * result + (leftCornerTextAbove?.hashCode() ?: 0)
            result = 31 * result + (leftCornerTextAbove1?.hashCode() ?: 0)
            result = 31 * result + (if (isHideCity) 1 else 0)
            result = 31 * result + (if (isCity) 1 else 0)
            result = 31 * result + width
            result = 31 * result + height
            return result
        }

        override fun toString(): String =
            "TopFeedGridViewModel(cover=$cover, coverMask=$coverMask, rTopText=$rTopText, rightCornerText=$rightCornerText" +
                ", leftCornerText=$leftCornerText, leftCornerImage=$leftCornerImage, leftCornerTextAbove=$leftCornerTextAbove" +
                ", leftCornerTextAbove1=$leftCornerTextAbove1, isHideCity=$isHideCity, isCity=$isCity, width=$width" +
                ", height=$height)"
    }

    /**
     * Gives the holder its cover callbacks: onCoverViewUpdate after each load request in bind, and
     * onClick on a cover tap.
     */
    interface Action {
        fun onCoverViewUpdate(cover: View)
        fun onClick(view: View)
    }

    /**
     * Keeps optional callbacks. Only onClick has a setter here, so subclasses read
     * onCoverViewUpdate through the protected getter.
     */
    open class AbstractBuilder {
        private var mOnClick: ((View) -> Unit)? = null
        private var mOnCoverViewUpdate: ((View) -> Unit)? = null

        protected val onClick: ((View) -> Unit)?
            get() = mOnClick

        protected val onCoverViewUpdate: ((View) -> Unit)?
            get() = mOnCoverViewUpdate

        fun setOnClick(onClick: (View) -> Unit) {
            mOnClick = onClick
        }
    }

    class Builder(
        private val view: ConstraintLayout,
        private val overlayColor: Int?,
        private val showBottom: Boolean
    ) : AbstractBuilder() {

        /**
         * The Action reads the Builder's callbacks when each event fires, not when build runs. So
         * a later setOnClick on this Builder changes holders that are already built.
         */
        fun build(): TopFeedGridViewHolder {
            return TopFeedGridViewHolder(
                view,
                overlayColor,
                showBottom,
                action = object : Action {
                    // The elvis falls back only when the callback is null. A set lambda returns
                    // Unit, which is never null, so the default does not also run.
                    override fun onCoverViewUpdate(cover: View) {
                        onCoverViewUpdate?.invoke(cover)
                            ?: DefaultBuilder.defaultOnCoverViewUpdate.invoke(cover)
                    }

                    override fun onClick(view: View) {
                        onClick?.invoke(view) ?: DefaultBuilder.defaultOnClick.invoke(view)
                    }
                }
            )

        }

    }

    /**
     * Shared fallback callbacks. Each one uses DefaultBuilder's own callback when set, or else a
     * built-in one.
     */
    object DefaultBuilder : AbstractBuilder() {
        val defaultOnClick: (View) -> Unit = {
            (onClick ?: { _: View -> }).invoke(it)
        }

        /**
         * With no callback set, it only writes a debug log line.
         */
        val defaultOnCoverViewUpdate: (View) -> Unit = {
            (onCoverViewUpdate ?: { _: View ->
                LivingLog.d(
                    "dd",
                    "mOnCoverViewUpdate"
                )
            }).invoke(it)
        }
    }
}
