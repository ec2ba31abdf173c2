/*
 * Runs repeating tick chains on one HandlerThread, one chain per type, where the type is both the
 * message what and the repeat interval in milliseconds. Each message carries the server time it
 * was sent with. handleMessage gives every live callback of that type the current time and the
 * difference, then re-sends itself. addCallback and removeCallback post to the same thread to
 * start and stop chains.
 */
package com.bralefen.countdown

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.bralefen.network.HttpUtilsLite
import java.lang.ref.WeakReference

class MineTimer:Handler.Callback {
    private var handler: Handler? = null
    /**
     * Callbacks are held weakly, so each caller must keep its own reference; a collected one is
     * skipped during ticks.
     */
    private val callbacks: HashMap<Int, ArrayList<WeakReference<MineTimeCallBack>>> = HashMap()

    interface MineTimeCallBack {
        fun onTick(MState: Long, TimeDisparity: Long)
    }

    init {
        // getLooper waits for the thread's looper, and the thread runs no code of this class, so
        // the companion's instance can be made without a class-initialisation deadlock.
        val thread = HandlerThread("MineTimer")
        thread.start()
        handler = Handler(thread.looper, this)
    }

    private val serverTime: Long
        get() = HttpUtilsLite.getServerTime()

    // 添加定时器回调
    fun addCallback(type: Int, day: Long, callBack: MineTimeCallBack) {
        // handler is set before the constructor returns.
        handler?.post {
            // day only delays the first message of a new chain. For a type already running, the
            // callback is added once, compared by identity, and day is ignored.
            val callbackList = callbacks[type]
            if (callbackList == null) {
                val list: ArrayList<WeakReference<MineTimeCallBack>> = ArrayList()
                list.add(WeakReference(callBack))
                callbacks[type] = list
                handler?.sendMessageDelayed(
                    handler!!.obtainMessage(
                        type,
                        serverTime
                    ),
                    day
                )
            } else {
                var bWasFound = false
                var i = callbackList.size - 1
                while (i >= 0) {
                    val weakCallback = callbackList[i]
                    val eachCallback = weakCallback.get()
                    if (eachCallback === callBack) {
                        bWasFound = true
                    }
                    i--
                }
                if (!bWasFound) {
                    callbackList.add(WeakReference(callBack))
                }
            }
        }
    }

    override fun handleMessage(message: Message): Boolean {
        // A type removed by removeCallback finds no list here, so its chain ends without being
        // rescheduled.
        val callbacks: ArrayList<WeakReference<MineTimeCallBack>>? = this.callbacks[message.what]
        if (callbacks != null) {
            if (message.obj != null && message.obj is Long) {
                val lastServerTime = message.obj as Long
                val currServerTime = serverTime
                // For example, if the previous message carried 5000 and the server now reads 6000,
                // callbacks get 6000 and 1000. The next message carries that time, so late
                // delivery shows up in the next difference instead of being lost.
                val TimeDisparity = serverTime - lastServerTime
                var i = callbacks.size - 1
                while (i >= 0) {
                    val weakCallback = callbacks[i]
                    val callback = weakCallback.get()
                    callback?.onTick(currServerTime, TimeDisparity)
                    i--
                }
                handler?.sendMessageDelayed(
                    handler!!.obtainMessage(
                        message.what,
                        currServerTime
                    ),
                    message.what.toLong()
                )
            }
        }
        return false
    }


    fun removeCallback(type: Int, callBack: MineTimeCallBack) {
        handler?.post {
            val list: ArrayList<WeakReference<MineTimeCallBack>> =
                this.callbacks[type] ?: return@post
            var i = list.size - 1
            while (i >= 0) {
                val weakCallback = list[i]
                val eachCallback = weakCallback.get()
                if (eachCallback === callBack) {
                    list.removeAt(i)
                }
                i--
            }
            // Once the list is empty, the pending message and the map entry are removed, so a
            // later addCallback starts a fresh chain with its own first delay.
            if (list.size == 0) {
                handler?.removeMessages(type)
                this.callbacks.remove(type)
            }
        }
    }

    companion object {
        private val instance: MineTimer = MineTimer()

        // Singleton access
        @JvmStatic
        fun getInstance(): MineTimer = instance
    }
}
