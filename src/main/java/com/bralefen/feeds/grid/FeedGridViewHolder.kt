/*
 * Binds a FeedGridViewModel into a feed grid cell built on a ConstraintLayout: cover and mask
 * images, corner texts, and a dimension ratio for the cover container. Cover taps and long presses
 * go through an Action. Builder assembles that Action from lambdas registered through
 * AbstractBuilder, falling back to DefaultBuilder's lambdas. A long press may add a "not like"
 * layer on top of the root layout. notLikeShowing ensures only one layer is added, and it is
 * cleared when the layer is tapped or onNotLike removes it. The model's computed visibilities pick
 * which one of mask, left corner image or left text is shown.
 */
package com.bralefen.feeds.grid

import android.content.Context
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.engine.glide.GlideImageLoader
import com.bralefen.feeds.R
import com.bralefen.utils.LivingLog

/**
 * The constructor is protected, so outside subclasses instances come from Builder.build.
 */
open class FeedGridViewHolder protected constructor(
    val rootLayout: ConstraintLayout,
    private var showNotLike: Boolean,
    overlayColor: Int?,
    private val showBottom: Boolean,
    private val action: Action
) : NotLikeInterface {

    // true while the "not like" layer is shown above the cover
    private var notLikeShowing = false

    override fun isNotLiked(): Boolean = notLikeShowing
    /**
     * Set once from showBottom; when false, bind hides the bottom texts after all other
     * visibilities are applied.
     */
    private var bottomVisible = showBottom

    private val coverView = rootLayout.findViewById<ImageView>(R.id.cover_view)
    private val coverMaskView = rootLayout.findViewById<ImageView>(R.id.cover_mask)

    private val iconView = rootLayout.findViewById<TextView>(R.id.icon_view)
    val rightCornerText = rootLayout.findViewById<TextView>(R.id.right_corner_text)
    val leftCornerText = rootLayout.findViewById<TextView>(R.id.left_corner_text)
    private val leftCornerImage = rootLayout.findViewById<ImageView>(R.id.left_corner_image)

    protected val leftCornerTextAbove = rootLayout.findViewById<TextView>(R.id.left_corner_text_above)
    val leftCornerTextAbove1 = rootLayout.findViewById<TextView>(R.id.left_corner_text_above1)

    init {
        coverView.setOnClickListener { onCoverClick(it) }
        coverView.setOnLongClickListener { onCoverLongClick(it) }
    }


    open fun bind(data: FeedGridViewModel, showNotLike: Boolean) {
        // Stored on every bind, so the long-press check uses the value from the latest bind.
        this.showNotLike = showNotLike
        // A missing dimension gives the default placeholder; for example 1080x720 gives landscape,
        // while 720x1080 or a square gives portrait.
        val placeholderRes = when {
            data.width == 0 || data.height == 0 -> {
                R.drawable.feed_cover_placeholder_default
            }

            data.width > data.height -> {
                R.drawable.feed_cover_placeholder_landscape
            }

            else -> {
                R.drawable.feed_cover_placeholder_portrait
            }
        }
        // Load failures are swallowed so the rest of the cell still binds.
        try {
            GlideImageLoader.getInstance().loadImage(
                data.cover,
                coverView,
                GlideImageLoader.ImageFitType.CenterCrop,
                placeholderRes
            )
        } catch (_: Exception) {
        }
        action.onCoverViewUpdate(coverView)

        // Example: 600x1000 has a ratio of 1.67, which is above 1.33, so tall covers are capped at
        // "w,4:3". 600x700 has a ratio of 1.17, giving "w,700:600". A zero side falls back to
        // "w,1:1".
        val ratio = when {
            data.width == 0 || data.height == 0 -> {
                "w,1:1"
            }

            data.height.toFloat() / data.width > 4f / 3f -> {
                "w,4:3"
            }

            else -> {
                "w,${data.height}:${data.width}"
            }
        }
        // The current constraints are cloned, only cover_container's ratio is changed, and the
        // result is written back. This runs on every bind so a reused cell never keeps the
        // previous item's ratio.
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootLayout)
        constraintSet.setDimensionRatio(R.id.cover_container, ratio)
        constraintSet.applyTo(rootLayout)

        // The text is set only when shown; an empty rTopText hides the icon.
        if (data.rTopText.isEmpty()) {
            iconView.visibility = View.GONE
        } else {
            iconView.visibility = View.VISIBLE
            iconView.text = data.rTopText
        }

        rightCornerText.text = data.rightCornerText

        leftCornerText.text = data.leftCornerText

        val maskVisibility = data.coverMaskVisibility
        // The mask loads only when visible, which already implies coverMask is non-blank, so the
        // empty-string fallback is not reached.
        if (maskVisibility == View.VISIBLE) {
            try {
                GlideImageLoader.getInstance().loadImage(data.coverMask ?: "", coverMaskView)
            } catch (_: Exception) {
            }
        }
        coverMaskView.visibility = maskVisibility

        val iconVisibility = data.leftCornerImageVisibility
        // This is visible only when the mask is hidden and leftCornerImage is non-blank.
        if (iconVisibility == View.VISIBLE) {
            try {
                GlideImageLoader.getInstance().loadImage(data.leftCornerImage ?: "", leftCornerImage)
            } catch (_: Exception) {
            }
        }
        leftCornerImage.visibility = iconVisibility

        // leftCornerTextVisibility drives leftCornerTextAbove, and leftCornerTextAboveVisibility
        // drives leftCornerTextAbove1. Text is assigned only when visible, so a hidden view keeps
        // its old text.
        val leftCornerTextAboveVisibility = data.leftCornerTextVisibility
        if (leftCornerTextAboveVisibility == View.VISIBLE) {
            leftCornerTextAbove.text = data.leftCornerTextAbove
        }
        leftCornerTextAbove.visibility = leftCornerTextAboveVisibility

        val leftCornerTextAboveVisibility1 = data.leftCornerTextAboveVisibility
        if (leftCornerTextAboveVisibility1 == View.VISIBLE) {
            leftCornerTextAbove1.text = data.leftCornerTextAbove1
        }
        leftCornerTextAbove1.visibility = leftCornerTextAboveVisibility1
        // This overrides the model: the two upper left texts and the right corner text are hidden
        // even if the model marks them visible. leftCornerText, the icon and the mask are
        // untouched.
        if (!bottomVisible) {
            leftCornerTextAbove1.visibility = View.GONE
            leftCornerTextAbove.visibility = View.GONE
            rightCornerText.visibility = View.GONE
        }
    }

    fun onIndexChanged(index: Int) {
    }

    private fun onCoverClick(v: View) {
        action.onClick(v)
    }

    /**
     * Returns true, consuming the long press, only when a new layer is shown. The checks run in
     * order: the bind flag, then the Action's veto, then whether a layer is already up.
     */
    private fun onCoverLongClick(v: View): Boolean {
        if (!showNotLike) {
            return false
        }
        if (!action.canShowNotLike(v)) {
            return false
        }
        if (!notLikeShowing) {
            notLikeShowing = true
            (v.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(200)
            // rootLayout is passed only for layout params; the layer is attached explicitly below.
            val layerView =
                LayoutInflater.from(v.context).inflate(R.layout.feed_grid_not_like_layer, rootLayout, false) as? FrameLayout
            layerView?.let {
                rootLayout.addView(layerView)
                // Tapping the layer outside the button removes it and clears the flag.
                layerView.setOnClickListener {
                    dismissNotLikeLayer(layerView, it)
                }
                // The button only forwards to the Action; the layer stays until onNotLike runs.
                layerView.findViewById<View>(R.id.not_like_button).setOnClickListener {
                    onNotLikeClick(it)
                }
            }
            return true
        }
        return false
    }

    private fun dismissNotLikeLayer(layerView: FrameLayout, v: View) {
        rootLayout.removeView(layerView)
        notLikeShowing = false
    }

    private fun onNotLikeClick(v: View) {
        action.onNotLikeClicked(v)
    }

    /**
     * Finds the layer by R.id.not_like_layer and removes it if present; the flag is cleared either
     * way.
     */
    override fun onNotLike() {
        val layerView = rootLayout.findViewById<View>(R.id.not_like_layer)
        layerView?.let {
            rootLayout.removeView(layerView)
        }
        notLikeShowing = false
    }

    interface Action {
        fun onCoverViewUpdate(coverView: View)

        fun onClick(v: View)

        fun canShowNotLike(v: View): Boolean

        fun onNotLikeClicked(v: View)
    }

    /**
     * Register lambdas with the AbstractBuilder setters. The Action built here reads them on each
     * call, so a lambda set after build still takes effect.
     */
    class Builder(
        private val view: ConstraintLayout,
        private val showNotLike: Boolean = false,
        private val overlayColor: Int? = null,
        private val showBottom: Boolean = true
    ) : AbstractBuilder() {

        fun build(): FeedGridViewHolder {
            return FeedGridViewHolder(view, showNotLike, overlayColor, showBottom, object : Action {
                override fun onCoverViewUpdate(coverView: View) {
                    (onCoverViewUpdate ?: DefaultBuilder.defaultOnCoverViewUpdate)(coverView)
                }

                override fun onClick(v: View) {
                    (onClick ?: DefaultBuilder.defaultOnClick)(v)
                }

                override fun canShowNotLike(v: View): Boolean {
                    // This falls back to DefaultBuilder when unset, which itself defaults to true.
                    return (canShowNotLike ?: DefaultBuilder.defaultCanShowNotLike)(v)
                }

                override fun onNotLikeClicked(v: View) {
                    (onNotLikeClicked ?: DefaultBuilder.defaultOnNotLikeClick)(v)
                }

            })
        }
    }

    data class FeedGridViewModel(
        val cover: String,
        val coverMask: String?,
        val rTopText: String,
        val rightCornerText: CharSequence,
        val leftCornerText: CharSequence,
        val leftCornerImage: String?,
        val leftCornerTextAbove: String? = null,
        val leftCornerTextAbove1: String? = null,
        val isHideCity: Boolean = false,
        val isCity: Boolean = false,
        val width: Int = 0,
        val height: Int = 0,
    ) {

        /**
         * Priority chain: mask first, then left corner image, then left text, so at most one of
         * the three is visible.
         */
        val coverMaskVisibility: Int
            get() = if (coverMask.isNullOrBlank()) View.GONE else View.VISIBLE

        val leftCornerImageVisibility: Int
            get() = if (coverMaskVisibility == View.GONE && !leftCornerImage.isNullOrBlank()) View.VISIBLE else View.GONE

        /**
         * Example: coverMask null, leftCornerImage "", isCity false and leftCornerTextAbove "x"
         * make this VISIBLE.
         */
        val leftCornerTextVisibility: Int
            get() = if (!isCity && coverMaskVisibility == View.GONE && leftCornerImageVisibility == View.GONE && !leftCornerTextAbove.isNullOrBlank()) View.VISIBLE else View.GONE

        /**
         * isHideCity hides it outright. Non-city items show it whenever the text is non-blank,
         * even beside a mask. City items show it only when both mask and image are hidden.
         */
        val leftCornerTextAboveVisibility: Int
            get() {
                if (isHideCity) return View.GONE
                val visible = !leftCornerTextAbove1.isNullOrBlank()
                return if (!isCity) {
                    if (visible) View.VISIBLE else View.GONE
                } else {
                    if (coverMaskVisibility == View.GONE && leftCornerImageVisibility == View.GONE && visible) View.VISIBLE else View.GONE
                }
            }
    }

    /**
     * This is a singleton. Its fallbacks consult its own registered lambdas, so setting one on
     * DefaultBuilder changes the default for every Builder that left that lambda unset.
     */
    object DefaultBuilder : AbstractBuilder() {
        val defaultOnCoverViewUpdate: (View) -> Unit = {
            onCoverViewUpdate?.invoke(it) ?: LivingLog.log("dd", "mOnCoverViewUpdate")
        }

        val defaultOnClick: (View) -> Unit = {
            onClick?.invoke(it) ?: Unit
        }

        val defaultCanShowNotLike: (View) -> Boolean = {
            canShowNotLike?.invoke(it) ?: true
        }

        val defaultOnNotLikeClick: (View) -> Unit = {
            onNotLikeClicked?.invoke(it) ?: Unit
        }
    }


    /**
     * Setters are public, but the stored lambdas are readable only by subclasses and writable only
     * through these setters. Each setter replaces any earlier lambda.
     */
    open class AbstractBuilder {
        protected var onCoverViewUpdate: ((View) -> Unit)? = null
            private set

        protected var onClick: ((View) -> Unit)? = null
            private set

        protected var canShowNotLike: ((View) -> Boolean)? = null
            private set

        protected var onNotLikeClicked: ((View) -> Unit)? = null
            private set

        fun canShowNotLike(canShowNotLike: (View) -> Boolean) {
            this.canShowNotLike = canShowNotLike
        }

        fun onClick(onClick: (View) -> Unit) {
            this.onClick = onClick
        }

        fun onCoverViewUpdate(onCoverViewUpdate: (View) -> Unit) {
            this.onCoverViewUpdate = onCoverViewUpdate
        }

        fun onNotLikeClicked(onNotLikeClicked: (View) -> Unit) {
            this.onNotLikeClicked = onNotLikeClicked
        }
    }
}
