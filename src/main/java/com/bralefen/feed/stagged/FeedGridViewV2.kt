/*
 * Inflates feed_grid_view_v2 into itself and keeps its eight child views. bind then copies one
 * FeedGridViewClass into them, loading the cover, mask and corner images with Glide and setting
 * each part's visibility from the data, so the same view can be bound again for another item.
 */
package com.bralefen.feed.stagged

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bralefen.baseui.R

/**
 * One live cover of a feed grid: cover and mask images, the top-right tag (rtop), the corner
 * image and texts of FeedGridViewClass, each shown as its visibility rule says.
 */
class FeedGridViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val coverView: ImageView
    private val coverMask: ImageView
    private val rtopView: TextView
    private val leftCornerImage: ImageView
    private val leftCornerTextAbove: TextView
    private val leftCornerTextAbove1: TextView
    private val leftCornerText: TextView
    private val rightCornerText: TextView

    /**
     * findViewById runs right after inflate, so every view field is set before bind can be called;
     * each id must exist in the layout.
     */
    init {
        inflate(context, R.layout.feed_grid_view_v2, this)
        coverView = findViewById(R.id.cover_view)
        coverMask = findViewById(R.id.cover_mask)
        rtopView = findViewById(R.id.icon_view)
        leftCornerImage = findViewById(R.id.left_corner_image)
        leftCornerTextAbove = findViewById(R.id.left_corner_text_above)
        leftCornerTextAbove1 = findViewById(R.id.left_corner_text_above1)
        leftCornerText = findViewById(R.id.left_corner_text)
        rightCornerText = findViewById(R.id.right_corner_text)
    }

    fun bind(data: FeedGridViewClass) {
        Glide.with(this).load(data.cover).into(coverView)
        // Visibility is set first and then read back, so the mask image is loaded only when the
        // data asks for VISIBLE.
        coverMask.visibility = data.coverMaskVisibility
        if (coverMask.visibility == VISIBLE) {
            Glide.with(this).load(data.coverMask).into(coverMask)
        }
        // The same rule as the mask: the corner image is loaded only when its visibility is
        // VISIBLE.
        leftCornerImage.visibility = data.leftCornerImageVisibility
        if (leftCornerImage.visibility == VISIBLE) {
            Glide.with(this).load(data.leftCornerImage).into(leftCornerImage)
        }
        rtopView.text = data.rtopText
        // The tag hides on blank text, so both "" and "  " give GONE and no empty badge is shown.
        rtopView.visibility = if (data.rtopText.isBlank()) GONE else VISIBLE
        leftCornerTextAbove.text = data.leftCornerTextAbove
        leftCornerTextAbove.visibility = data.leftCornerTextAboveVisibility
        leftCornerTextAbove1.text = data.leftCornerTextAbove1
        leftCornerTextAbove1.visibility = data.leftCornerTextAbove1Visibility
        // The bottom-left and right corner texts have no visibility rule; only their text changes,
        // and they keep the visibility the layout gives them.
        leftCornerText.text = data.leftCornerText
        rightCornerText.text = data.rightCornerText
    }
}
