package com.bralefen.proom

import android.os.Handler
import android.os.Looper
import com.didiglobal.booster.instrument.ShadowExecutors
import com.bralefen.utils.JobWorker
import com.bralefen.utils.LivingLog
import java.util.concurrent.ExecutorService

/**
 * The party room's layout work (building a layout's views, applying synced data) runs here, one
 * task after another on one thread, so the room's data is changed in order. As with JobWorker, a
 * task's result comes back to onComplete on the main thread.
 */
object ProomJobWorker : JobWorker() {
    private val executor: ExecutorService = ShadowExecutors.newOptimizedSingleThreadExecutor("\u200bcom.bralefen.proom.ProomJobWorker")
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun <T : Any?> execute(task: JobWorker.Task<T>?) {
        if (executor.isShutdown || task == null) {
            return
        }
        task.onStart()
        executor.execute(Runnable {
            val result = try {
                task.doInBackground()
            } catch (e: Throwable) {
                LivingLog.error("ProomJobWorker", "task failed", e)
                return@Runnable
            }
            main.post { task.onComplete(result) }
        })
    }
}
