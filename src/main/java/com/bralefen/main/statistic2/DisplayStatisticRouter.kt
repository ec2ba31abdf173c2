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

    /** The router itself, for callers that reach it as an instance. */
    val instance: DisplayStatisticRouter get() = this

    /** A page of tag is shown or hidden. */
    fun onShow(tag: String, visible: Boolean) = setSelected(tag, visible)

    /** An item came into view. */
    fun onDisplay(tag: String, tjdot: String) = onViewAppear(tag, tjdot)

    /** A tapped item leaves the page for the screen it opens, which ends its display. */
    fun onClick(tag: String, tjdot: String) = onViewDisappear(tag, tjdot)

    /** A page's list was loaded again: what it showed so far is sent. */
    fun onRefresh(tag: String) = uploadAndClear(tag)

    fun refresh(tag: String) = uploadAndClear(tag)

    fun report(tag: String) = uploadAndClear(tag)

    fun flush(tag: String) = uploadAndClear(tag)

    fun onDestroy(tag: String) = removeManager(tag)

    fun release(tag: String) = removeManager(tag)

    /** A page starts counting its items' display, selected or not. */
    fun register(tag: String, selected: Boolean) = setSelected(tag, selected)

    fun onItemShown(tag: String, tjdot: String) = onViewAppear(tag, tjdot)

    fun onItemHidden(tag: String, tjdot: String) = onViewDisappear(tag, tjdot)
}
