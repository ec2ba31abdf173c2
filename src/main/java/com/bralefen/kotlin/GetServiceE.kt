package com.bralefen.kotlin

/**
 * A service that fetches a T for the params and hands it (or the Failure) to onResult.
 * Implementations override one of request, run, fetch and get; the others call it.
 */
interface GetServiceE<in P, out T> {
    fun request(params: P, onResult: (Either<Failure, T>) -> Unit) {
        run(params, onResult)
    }

    fun run(params: P, onResult: (Either<Failure, T>) -> Unit) {
        fetch(params, onResult)
    }

    fun fetch(params: P, onResult: (Either<Failure, T>) -> Unit) {
        get(params, onResult)
    }

    fun get(params: P, onResult: (Either<Failure, T>) -> Unit) {
        request(params, onResult)
    }
}
