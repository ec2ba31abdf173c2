package com.bralefen.kotlin

/**
 * A service that fetches an R for the params and hands onResult what transform makes of it.
 * Implementations override one of get, run and request; the other two call it.
 */
interface GetService<P, R> {
    fun <T> get(params: P, onResult: (Either<Failure, T>) -> Unit, transform: (R) -> T) {
        run(params, onResult, transform)
    }

    fun <T> run(params: P, onResult: (Either<Failure, T>) -> Unit, transform: (R) -> T) {
        request(params, onResult, transform)
    }

    fun <T> request(params: P, onResult: (Either<Failure, T>) -> Unit, transform: (R) -> T) {
        get(params, onResult, transform)
    }
}
