/*
 * Use case that ignores new execute calls while one is pending.
 */
package com.bralefen.kotlin

/**
 * 同一时刻只有一个请求在运行的 useCase
 */
abstract class SingleRunUseCase<Type, in Params> : UseCase<Type, Params>() {
    private var running = false

    abstract fun runUseCase(params: Params, onResult: (Either<Failure, Type>) -> Unit)

    override fun execute(params: Params, onResult: (Either<Failure, Type>) -> Unit) {
        // 只有一个正在运行
        if (running) return
        running = true
        // 设置请求完成后
        runUseCase(params) { result ->
            running = false
            onResult(result)
        }
    }
}
