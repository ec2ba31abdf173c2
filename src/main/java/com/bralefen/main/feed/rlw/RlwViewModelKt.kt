/*
 * Helper that turns a use-case result into a published page or failure, using caller-supplied
 * functions to extract the items and the more flag.
 */
@file:JvmName("RlwViewModelKt")

package com.bralefen.main.feed.rlw

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure

fun <R, S> RlwViewModel<S>.mapEitherToPage(either: Either<Failure, R>, type: PageListType, map: (R) -> List<S>, more: (R) -> Boolean) {
    either.fold({
        failureLiveData.value = PageFailure(type, it)
    }, {
        pageListLiveData.value = PageList(map(it), more(it), type)
    })
}
