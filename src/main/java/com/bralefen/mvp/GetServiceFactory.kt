package com.bralefen.mvp

import com.bralefen.kotlin.GetService

/**
 * Hands a use case the service it loads through.
 */
interface GetServiceFactory<P, R> {
    fun get(): GetService<P, R>
}
