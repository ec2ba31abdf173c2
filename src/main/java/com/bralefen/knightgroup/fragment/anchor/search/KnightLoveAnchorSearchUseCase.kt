/*
 * Runs the anchor search through KnightLoveAnchorSearchService and passes the caller an Either
 * whose successful info is mapped into KnightLoveAnchorSearchResult.
 */
package com.bralefen.knightgroup.fragment.anchor.search

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

class KnightLoveAnchorSearchUseCase : UseCase<KnightLoveAnchorSearchResult, KnightLoveAnchorSearchParams>() {

    override fun execute(params: KnightLoveAnchorSearchParams, onResult: (Either<Failure, KnightLoveAnchorSearchResult>) -> Unit) {
        return KnightLoveAnchorSearchService.request(params) { either ->
            onResult.invoke(either.map {
                // Only the author and public-room lists are carried over from the parsed info.
                KnightLoveAnchorSearchResult(it.authorList, it.publicRoomList)
            })
        }
    }

}
