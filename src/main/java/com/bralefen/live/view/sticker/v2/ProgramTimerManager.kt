/*
 * A process-wide singleton that increments a counter once a second on a java.util.Timer thread and
 * passes the new value to a single listener. startTimer cancels any running timer and schedules a
 * fresh timer and task. reset clears the listener, stops the timer and puts the counter back to
 * its starting value. startTimer does not reset the counter, so stopping and restarting without
 * reset carries on counting from where it was.
 */
package com.bralefen.live.view.sticker.v2

import com.didiglobal.booster.instrument.ShadowTimer
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicLong

class ProgramTimerManager private constructor() {

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still create just one
         * instance.
         */
        val INSTANCE by lazy { ProgramTimerManager() }

        fun getInstance(): ProgramTimerManager = INSTANCE
    }

    /**
     * Starts at Long.MIN_VALUE, so the first tick reports Long.MIN_VALUE + 1; a listener should
     * read values as offsets from that start.
     */
    private val tickCount: AtomicLong = AtomicLong(Long.MIN_VALUE)
    /**
     * Read on the timer thread at every tick; setting null stops delivery but leaves the timer
     * running.
     */
    private var tickCountListener: OnTickListener? = null
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    interface OnTickListener {
        fun onTick(count: Long)
    }

    /**
     * Clearing the listener first means any tick that is still running has nothing to deliver to.
     */
    fun reset() {
        tickCountListener = null;
        releaseTimer()
        resetTickCount();
    }

    private fun cancelTimerTask() {
        try {
            timerTask?.cancel()
            timerTask = null
            timer?.cancel()
            timer = null
        } catch (e: Exception) {
        }
    }

    private fun releaseTimer() {
        try {
            timerTask?.cancel()
            timerTask = null
            timer?.cancel()
            timer = null
        } catch (e: Exception) {
        }
    }

    fun getTickListener() = tickCountListener

    fun resetTickCount() {
        tickCount.set(Long.MIN_VALUE)
    }

    fun setTickListener(onTickListener: OnTickListener?) {
        this.tickCountListener = onTickListener
    }

    fun startTimer() {
        // Cancelling first leaves both fields null, so the checks below always create a new timer
        // and task. A cancelled TimerTask cannot be scheduled again, as java.util.Timer throws
        // IllegalStateException.
        cancelTimerTask()
        if (timer == null) {
            timer = ShadowTimer("\u200bcom.bralefen.live.view.sticker.v2.ProgramTimerManager")
        }
        if (timerTask == null) {
            timerTask = object : TimerTask() {
                override fun run() {
                    tickCount.incrementAndGet()
                    getTickListener()?.also { listener ->
                        listener.onTick(tickCount.get())
                    }
                }
            }
        }
        // The first tick runs immediately, then again about every 1000 ms, each delay measured
        // from the previous run.
        timer?.schedule(timerTask, 0, 1000)
    }
}
