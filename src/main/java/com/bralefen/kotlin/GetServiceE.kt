package com.bralefen.kotlin

/**
 * A service that fetches a T for the params and hands it (or the Failure) to onResult.
 */
interface GetServiceE<in P, out T> {
    fun request(params: P, onResult: (Either<Failure, T>) -> Unit)
}
