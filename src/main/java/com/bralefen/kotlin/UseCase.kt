/*
 * Base contract for requests that deliver their outcome through an Either callback rather than a
 * return value, plus spare metadata fields.
 */
package com.bralefen.kotlin

/**
 * 定义一个业务中用到的请求接口
 */
abstract class UseCase<Type, in Params> {
    /**
     * 实际的执行操作
     */
    abstract fun execute(params: Params, onResult: (Either<Failure, Type>) -> Unit)

    var tag: String? = null
    var label: String? = null
    var code: Int = 0
    var reserved: String? = null
}
