package com.bralefen.kotlin

/**
 * A service that fetches an R for the params and hands onResult what transform makes of it.
 */
interface GetService<P, R> {
    fun <T> run(params: P, onResult: (Either<Failure, T>) -> Unit, transform: (R) -> T)
}
