/*
 * Runs JobWorker tasks one at a time, in submission order, on a single named background thread,
 * wrapping each with the inherited wrap; null tasks and tasks arriving after shutdown are dropped.
 */
package com.bralefen.dylayout.utils

import com.didiglobal.booster.instrument.ShadowExecutors
import com.bralefen.utils.JobWorker
import java.util.concurrent.ExecutorService

object PKJobWorker : JobWorker() {
    private val executor: ExecutorService = ShadowExecutors.newOptimizedSingleThreadExecutor("\u200bcom.bralefen.dylayout.utils.PKJobWorker")

    fun <T : Any?> execute(task: JobWorker.Task<T>?) {
        if (executor.isShutdown) {
            return
        }
        executor.submit(wrap(task ?: return))
    }
}
