/*
 * Runs one shared ticker that fires every second and passes each tick to keyed listeners.
 * startTimer swaps in a fresh Timer whose task bumps tickCount and then calls every registered
 * OnTickListener on the timer's thread. reset empties the listeners, cancels the timer and rewinds
 * the count.
 */
package com.bralefen.guard

import com.didiglobal.booster.instrument.ShadowTimer
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * 计时管理器
 */
class OccupiedTimerManager private constructor() {

    private var timer: Timer? = null

    private var timerTask: TimerTask? = null

    /**
     * Starts at Long.MIN_VALUE, and resetTickCount returns it there, so after the first tick it
     * holds Long.MIN_VALUE + 1.
     */
    private val tickCount = AtomicLong(Long.MIN_VALUE)

    private var listeners: ConcurrentHashMap<Int, OnTickListener>? = ConcurrentHashMap()

    companion object {
        val instance: OccupiedTimerManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OccupiedTimerManager() }
    }


    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both are set to null for
     * startTimer to build new ones.
     */
    private fun releaseTimer() {
        try {
            timerTask?.cancel()
            timerTask = null
            timer?.cancel()
            timer = null
        } catch (_: Exception) {
        }
    }

    private fun stopTimer() {
        try {
            timerTask?.cancel()
            timerTask = null
            timer?.cancel()
            timer = null
        } catch (_: Exception) {
        }
    }

    /**
     * 重置:设置为初始状态
     */
    fun reset() {
        listeners?.clear()
        stopTimer()
        resetTickCount()
    }

    /**
     * 获取监听器列表
     */
    fun getListeners(): ConcurrentHashMap<Int, OnTickListener>? {
        return listeners
    }

    /**
     * 添加监听
     */
    fun addListener(key: Int, listener: OnTickListener?) {
        // A null listener is ignored, and reusing a key replaces the earlier listener.
        listener?.let {
            getListeners()?.put(key, it)
        }
    }

    /**
     * 移除监听器
     */
    fun removeListener(key: Int) {
        listeners?.remove(key)
    }

    fun resetTickCount() {
        tickCount.set(Long.MIN_VALUE)
    }

    interface OnTickListener {
        fun onTick()
    }


    /**
     * 开始计时
     */
    fun startTimer() {
        releaseTimer()
        if (timer == null) {
            timer = ShadowTimer("\u200bcom.bralefen.guard.OccupiedTimerManager")
        }
        if (timerTask == null) {
            timerTask = object : TimerTask() {
                override fun run() {
                    tickCount.incrementAndGet()
                    getListeners()?.let {
                        // ConcurrentHashMap iteration does not throw when listeners are added or
                        // removed during a tick.
                        it.entries.forEach { entry ->
                            entry.value.onTick()
                        }
                    }
                }
            }
        }
        // With delay 0 and period 1000 ms, the first tick runs at once and then one runs each
        // second until the timer is cancelled.
        timer?.schedule(timerTask, 0, 1000)
    }


}
