/*
 * Carries a charge scene label together with the anchor and live IDs.
 */
package com.bralefen.finder.event

data class SpecialChargeData(
    val scene: String?,
    val anchorId: String?,
    val liveId: String?
)
