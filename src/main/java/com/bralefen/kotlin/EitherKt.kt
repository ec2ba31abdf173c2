/*
 * Extension helpers that chain and unwrap Either results, plus a join that waits for two use cases
 * before reporting both results together.
 */
package com.bralefen.kotlin

fun <A, B, C> ((A) -> B).compose(f: (B) -> C): (A) -> C {
    return { a -> f(this(a)) }
}

fun <P1, R1, P2, R2> zipUseCases(p1: P1, case1: UseCase<out R1, P1>, p2: P2, case2: UseCase<out R2, P2>,
                                 onResult: (Either<Failure, R1>, Either<Failure, R2>) -> Unit) {

    var r1: Either<Failure, R1>? = null
    var r2: Either<Failure, R2>? = null

    // Whichever callback arrives second finds the other result already stored, so onResult fires
    // once, with arguments always in case1, case2 order.
    case1.execute(p1) {
        r1 = it
        r2?.also { r -> onResult(it, r) }
    }

    case2.execute(p2) {
        r2 = it
        r1?.also { r -> onResult(r, it) }
    }
}


fun <T, L, R> Either<L, R>.flatMap(fn: (R) -> Either<L, T>): Either<L, T> =
    when (this) {
        is Either.Left -> Either.Left(a)
        is Either.Right -> fn(b)
    }

/**
 * Wraps fn's value in Right, so a Left passes through unchanged.
 */
fun <T, L, R> Either<L, R>.map(fn: (R) -> T): Either<L, T> =
    flatMap(fn.compose(this::right))

inline fun <T, L, R> Either<L, R>.foldEither(fnR: (R) -> T, fnL: (L) -> T): T =
    when (this) {
        is Either.Left -> fnL(a)
        is Either.Right -> fnR(b)
    }
