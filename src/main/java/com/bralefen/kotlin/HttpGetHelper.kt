/*
 * Builds a GET request around a listener that turns the parsed response into an Either, then hands
 * the request to HttpClient for sending.
 */
package com.bralefen.kotlin

import com.bralefen.bean.feed.IParser
import com.bralefen.network.HttpClient
import com.bralefen.network.Request.ModelAdapterRequest

object HttpGetHelper {

    fun <T, O, S> get(url: String, params: Params, parser: IParser<O>,
                             onResult: (Either<Failure, T>) -> Unit,
                             transForm: (O) -> T,
                             classInfo: Class<S>) {
        val requestListener = ModelRequestListenerHelper.createListener(onResult, transForm)
        val request = ModelAdapterRequest(url, requestListener)
        request.setClassInfo(classInfo)
        request.setParser(parser)
        // Parameters with empty values are left out of the query rather than sent blank.
        for ((key, value) in params.toMap().asSequence().filter {
            it.value.isNotEmpty()
        }) {
            request.addGetParameter(key, value)
        }

        HttpClient.send(request)


    }
}
