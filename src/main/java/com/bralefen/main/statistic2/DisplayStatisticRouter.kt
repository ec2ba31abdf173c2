package com.bralefen.main.statistic2

import android.os.Handler
import android.os.Looper

object DisplayStatisticRouter {
    /**
     * The periodic flush runs on the main thread.
     */
    val handler = Handler(Looper.getMainLooper())

    val managers = hashMapOf<String, DisplayStatisticManager>()

    private val uploadRunnable = object : Runnable {
        override fun run() {
            managers.values.forEach {
                it.flush()
            }
            //避免没有数据的情况，频繁创建无意义任务
            if (managers.size > 0)
                // Repeats every 60 s while any manager exists. Once the map is empty, the loop
                // stops.
                handler.postDelayed(this, 60 * 1000)
        }
    }

    private fun scheduleUpload() {
        handler.postDelayed(uploadRunnable, 60 * 1000)
    }

    fun getManager(tag: String): DisplayStatisticManager {
        // Managers are created on demand, so every call below creates one for an unknown tag.
        var manager = managers[tag]
        if (manager == null) {
            manager = DisplayStatisticManagerImpl(tag)
            managers[tag] = manager
            // The first manager starts the 60 s flush timer.
            if (managers.size == 1) {
                scheduleUpload()
            }
        }
        return manager
    }

    fun onViewAppear(tag: String, tjdot: String) {
        getManager(tag).onViewAppear2(tjdot)
    }

    fun onViewDisappear(tag: String, tjdot: String) {
        getManager(tag).onViewDisappear2(tjdot)
    }

    fun uploadAndClear(tag: String) {
        getManager(tag).uploadAndClear2()
    }

    fun removeManager(tag: String) {
        // Pending data is uploaded before the manager is dropped.
        uploadAndClear(tag)
        managers.remove(tag)
    }

    fun setSelected(tag: String, selected: Boolean) {
        getManager(tag).setSelected(selected)
    }
}
