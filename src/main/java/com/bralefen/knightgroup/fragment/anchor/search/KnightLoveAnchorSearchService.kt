/*
 * Binds the love-anchor search endpoint to KnightLoveAnchorSearchInfo parsing and string-only
 * failure wrapping, with the app channel passed as query parameter f.
 */
package com.bralefen.knightgroup.fragment.anchor.search

import com.bralefen.XpackConfig
import com.bralefen.knightgroup.fragment.recruit.usercase.ClubServiceX
import com.bralefen.kotlin.Failure

object KnightLoveAnchorSearchService : ClubServiceX<KnightLoveAnchorSearchInfo, KnightLoveAnchorSearchParams>(
    path = "/Knight/Club/searchLoveAuthor?f=${XpackConfig.channel}",
    parse = { KnightLoveAnchorSearchInfo.fromJSON(it) },
    failureFun = { e, errno, errmsg, data ->
        Failure.FailureWrapper(
            e?.toString() ?: "",
            errno.toString(),
            errmsg ?: "",
            data?.toString() ?: ""
        )
    }
)
