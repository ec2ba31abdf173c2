/*
 * Requests the favourite anchors with empty params. On success, it maps them into exactly
 * MAX_TOP_ANCHOR slot entries numbered from 1; a failure passes through untouched. defaultAnchors
 * gives the all-placeholder list.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import com.bralefen.bean.AuchorBean
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.ParamsAny
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

/**
 * The user's favourite anchors, in their MAX_TOP_ANCHOR slots: the anchors first, then a
 * placeholder for each free slot.
 */
class KnightTopAnchorUseCase : UseCase<List<SealedAnchor>, Unit>() {

    override fun execute(params: Unit, onResult: (Either<Failure, List<SealedAnchor>>) -> Unit) {
        GetTopAnchorService.request(ParamsAny()) { result -> onResult(result.map { toSlots(it) }) }
    }

    companion object {
        fun defaultAnchors(): List<SealedAnchor> = toSlots(emptyList())

        /**
         * Slots are 1-based but getOrNull(index - 1) reads the 0-based list. If MAX_TOP_ANCHOR
         * were 3 and two anchors came back, the result would be TopAnchor 1, TopAnchor 2,
         * PlaceHolder 3; anchors beyond the slot count are dropped.
         */
        private fun toSlots(anchors: List<AuchorBean>): List<SealedAnchor> =
            (1..SealedAnchor.MAX_TOP_ANCHOR).map { index ->
                val anchor = anchors.getOrNull(index - 1)
                if (anchor == null) {
                    PlaceHolder(index)
                } else {
                    // Null fields become empty strings, and every filled slot is typed AUTHOR.
                    TopAnchor(index, anchor.avatar ?: "", anchor.getVerifiedName() ?: "", anchor.uid ?: "",
                        anchor.live_id ?: "", "AUTHOR")
                }
            }
    }
}
