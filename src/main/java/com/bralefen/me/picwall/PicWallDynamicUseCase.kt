/*
 * Syncs the picture wall by turning the use-case params into service params and passing the
 * service result straight to the caller's callback.
 */
package com.bralefen.me.picwall

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase

/**
 *   同步照片墙/封面
 */
class PicWallDynamicUseCase : UseCase<Unit, PicWallDynamicParams>() {
    override fun execute(params: PicWallDynamicParams, onResult: (Either<Failure, Unit>) -> Unit) {
        PicWallDynamicService.request(params.toServiceParams(), onResult)
    }
}
