/*
 * Plays queued AnimViews one after another. start launches a coroutine that polls the queue, runs
 * each animateIn on the main thread and waits that view's duration before the next. clearAll
 * cancels that coroutine and jumps the views to their end state.
 */
package com.bralefen.guard.controller

import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 控制动画的顺序播放效果
 */
class LinkedAnimControl {
    var viewQueue = LinkedBlockingQueue<AnimView>()
    var currentView: AnimView? = null
    var job: Job? = null

    fun enqueue(animView: AnimView?) {
        animView?.let {
            viewQueue.add(it)
        }
    }

    /**
     * 依次从队列中取出动画并在主线程播放
     * 每个动画播放后等待其duration再播放下一个
     */
    fun start() {
        // Not tied to any lifecycle, and only clearAll cancels it. A call while the stored job is
        // still active leaves that job to play the queue.
        if (job?.isActive == true) return
        // Example: with durations 300 and 500, the second view starts about 300 ms after the
        // first. The loop ends once the queue is empty, so views enqueued later need another
        // start.
        job = GlobalScope.launch {
            loop@ while (true) {
                if (viewQueue.isEmpty()) {
                    break@loop
                }
                currentView = viewQueue.poll()

                val cv = currentView ?: continue@loop

                try {
                    withContext(Dispatchers.Main) {
                        cv.animateIn()
                    }
                } catch (e: CancellationException) {
                    // NonCancellable lets the cancelled coroutine still jump the view to its end
                    // state on the main thread. Rethrowing then ends the loop.
                    withContext(NonCancellable + Dispatchers.Main) {
                        cv.applyState()
                    }
                    throw e
                }
                delay(cv.duration)
            }


        }
    }

    fun clearAll(immediately: Boolean = true) {
        job?.cancel()
        // This touches views, so clearAll belongs on the main thread.
        currentView?.applyState()
        loop@ while (true) {
            if (viewQueue.isEmpty()) {
                break@loop
            }
            val item = viewQueue.poll() ?: continue@loop
            item.applyState()
        }
    }
}
