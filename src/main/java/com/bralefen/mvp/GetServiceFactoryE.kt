package com.bralefen.mvp

import com.bralefen.kotlin.GetServiceE

/**
 * Hands a use case the service (with Either results) it loads through.
 */
interface GetServiceFactoryE<P, R> {
    fun get(): GetServiceE<P, R>
}
