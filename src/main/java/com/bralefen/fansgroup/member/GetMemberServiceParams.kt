/*
 * Paging parameters for the member request; a start offset of zero marks the first page.
 */
package com.bralefen.fansgroup.member

import com.bralefen.kotlin.Params

class GetMemberServiceParams(
    val anchorUid: String,
    val clubId: String,
    val start: Int,
    length: Int
) : Params() {
    fun isFirstPage(): Boolean {
        return start == 0
    }
}
