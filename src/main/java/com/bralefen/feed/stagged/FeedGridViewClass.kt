/*
 * Holds the data for one staggered feed cell and derives View visibility constants from it. The
 * left-corner slots follow a precedence: a non-blank cover mask hides the left corner image, and
 * either of those hides leftCornerTextAbove, so at most one of the three is visible.
 */
package com.bralefen.feed.stagged

import android.view.View

data class FeedGridViewClass(
    val cover: String,
    val coverMask: String?,
    val rtopText: String,
    val rightCornerText: CharSequence,
    val leftCornerText: CharSequence,
    val leftCornerImage: String?,
    val leftCornerTextAbove: String?,

    val leftCornerTextAbove1: String?,

    val id: String?,

    val width: Int,

    val height: Int,

) {

    val coverMaskVisibility: Int
        get() = if (coverMask.isNullOrBlank()) View.GONE else View.VISIBLE

    // Only shown when the cover mask is hidden
    val leftCornerImageVisibility: Int
        get() = if (coverMaskVisibility == View.GONE && !leftCornerImage.isNullOrBlank()) {
            View.VISIBLE
        } else View.GONE

    // Only shown when neither the cover mask nor the left corner image is visible
    val leftCornerTextAboveVisibility: Int
        get() = if (coverMaskVisibility == View.GONE && leftCornerImageVisibility == View.GONE && !leftCornerTextAbove.isNullOrBlank()) {
            View.VISIBLE
        } else View.GONE

    /**
     * Outside the precedence chain above, this is shown whenever its text is non-blank.
     */
    val leftCornerTextAbove1Visibility: Int
        get() = if (leftCornerTextAbove1.isNullOrBlank()) {
            View.GONE
        } else View.VISIBLE

}
