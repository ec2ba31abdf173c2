/*
 * Loads welcome videos through WelcomeVideoService, with processFocusData turning the response
 * into a list. The companion also keeps a process-wide cache of videos.
 */
package com.bralefen.welcome.video

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase

class GetWelcomeVideoUseCase : UseCase<List<WelcomeVideo>, WelcomeVideoRequestParams>() {

    override fun execute(params: WelcomeVideoRequestParams, onResult: (Either<Failure, List<WelcomeVideo>>) -> Unit) {
        WelcomeVideoService.fetchWelcomeVideos(params, onResult, ::processFocusData)
    }

    companion object {
        /**
         * Starts empty; the getter returns this list directly.
         */
        private var cachedVideos: List<WelcomeVideo> = emptyList()

        var videos : List<WelcomeVideo>
            get() = cachedVideos
            @JvmStatic set(value) {
                val list = ArrayList<WelcomeVideo>()
                list.addAll(value)
                cachedVideos = list
            }
    }
}
