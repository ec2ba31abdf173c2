/*
 * Holds either a Left failure or a Right success value.
 */
package com.bralefen.kotlin

/**
 * Union, 两个类型之一
 */
sealed class Either<out L, out R> {
    data class Left<out L>(val a: L) : Either<L, Nothing>()   // 失败标志
    data class Right<out R>(val b: R) : Either<Nothing, R>()  // 成功标志

    val isRight get() = this is Right<*>
    fun <T> right(a: T) = Right(a)

    /**
     * Calls exactly one of the two functions, chosen by the variant, and returns its result
     * untyped as Any?.
     */
    fun fold(fnL: (L) -> Any?, fnR: (R) -> Any?): Any? = when (this) {
        is Left -> fnL(a)
        is Right -> fnR(b)
    }

}
