package com.bralefen.live.quit.caption

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.UseCase

/**
 * The closing captions of a live, as the service hands them.
 */
class GetEndCaptionUseCase(private val service: GetService<GetEndCaptionParams, List<CaptionGroup>>) :
    UseCase<List<CaptionGroup>, GetEndCaptionParams>() {

    override fun execute(params: GetEndCaptionParams, onResult: (Either<Failure, List<CaptionGroup>>) -> Unit) {
        service.run(params, onResult) { it }
    }
}
