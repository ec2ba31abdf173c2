package com.bralefen.kotlin

/**
 * 定义一个业务中用到的请求接口
 */
abstract class UseCase<Type, in Params> {
    /**
     * 实际的执行操作
     */
    open fun execute(params: Params, onResult: (Either<Failure, Type>) -> Unit): Unit = run(params, onResult)

    /**
     * The same operation under the name that some use cases write it with: a use case overrides
     * execute or run, and each calls the other.
     */
    open fun run(params: Params, onResult: (Either<Failure, Type>) -> Unit): Unit = execute(params, onResult)

    operator fun invoke(params: Params, onResult: (Either<Failure, Type>) -> Unit): Unit = execute(params, onResult)

    var tag: String? = null
    var label: String? = null
    var code: Int = 0
    /**
     * Accepts the value but stores nothing.
     */
    fun setReserved(s: String?) {
    }
}
