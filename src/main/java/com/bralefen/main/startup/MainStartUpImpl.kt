/*
 * Runs startup actions built from scheme beans one at a time when the app launches. initActions
 * maps each bean through activityMap to a LiveAction or SchemeAction, queues it, registers
 * activity lifecycle callbacks and calls scheduleNext. scheduleNext polls one action in a
 * coroutine, waits for the bean's delay, arms a 5-second timeout on a main-looper WeakHandler,
 * then runs the action. The action's listener callbacks post nextWhat messages, which lead back
 * into scheduleNext. Once the queue is found empty, push is initialized and destroy cancels the
 * job, clears messages and the queue, and unregisters the callbacks.
 */
package com.bralefen.main.startup

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Message
import com.engine.logfile.LogManager
import com.bralefen.base.WeakHandler
import com.bralefen.base.disturb.DialogDisturbWatcher
import com.bralefen.env.AppEnvLite
import com.bralefen.main.startup.action.ActionRunListener
import com.bralefen.main.startup.action.LiveAction
import com.bralefen.main.startup.action.SchemeAction
import com.bralefen.main.startup.action.StartUpAction
import com.bralefen.main.startup.bean.StartUpActionBean
import com.bralefen.push.core.BralefenPushUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean

class MainStartUpImpl {

    /**
     * FIFO of pending actions. initActions fills it, scheduleNext drains it one poll at a time,
     * and destroy clears it.
     */
    private val workerQueue = LinkedBlockingQueue<StartUpAction>()

    /**
     * Set true only after initActions queues at least one action, and reset by destroy. isRunning
     * reports it.
     */
    private val running = AtomicBoolean(false)

    /**
     * 超时时长
     */
    private val delayMillis = 5000L

    /**
     * 超时message
     */
    private val timeoutWhat = 0x01

    /**
     * next message
     */
    private val nextWhat = 0x02

    /**
     * 轮询任务
     */
    private var nextJob: Job? = null

    /**
     * 当前acton
     */
    @Volatile
    private var currentAction: StartUpAction? = null

    /**
     * Messages arrive on the main looper, so handleNextMessage always runs on the main thread.
     */
    private val handlerCallback = WeakHandler.IHandler {
        handleNextMessage(it)
    }

    private var handler = WeakHandler(handlerCallback, Looper.getMainLooper())

    /**
     * activity生命周期
     */
    private var lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            notifyCurrentAction(activity)
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
            notifyCurrentAction(activity)
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityDestroyed(activity: Activity) {
            handleActivityDestroyed(activity)
        }
    }

    /**
     * currentAction can be null before the first poll, in which case the activity is ignored.
     */
    private fun notifyCurrentAction(activity: Activity?) {
        if (activity != null) {
            currentAction?.bindActivity(activity)
        }
    }

    /**
     * The running action has already been polled, so an empty queue means nothing waits after it.
     * A true result means teardown has happened and the caller must stop.
     */
    private fun finishIfEmpty(): Boolean {
        if (workerQueue.isEmpty()) {
            BralefenPushUtils.initHeytapPush()
            destroy()
            return true
        }
        return false
    }

    private fun createAction(bean: StartUpActionBean): StartUpAction? {
        LogManager.getInstance().i("startup", "createAction = ${bean.schema}")
        val scheme = bean.schema
        if (scheme != null) {
            val uri = Uri.parse(scheme)
            if (uri != null) {
                val key = "${uri.scheme}://${uri.host}${uri.path}"
                val activityPath = activityMap[key]
                if (activityPath != null) {
                    bean.activityName = activityPath
                    // Only the exact live key yields a LiveAction. "goto/liveloop" targets the
                    // same activity but gets a SchemeAction.
                    return if (key == "bralefen://bralefen.com/goto/live") {
                        LiveAction(bean)
                    } else {
                        SchemeAction(bean)
                    }
                }
            }
        }
        return null
    }

    private fun handleNextMessage(message: Message?) {
        // nextWhat advances the queue; a timeout advances it or finishes when nothing is left.
        if (message != null && message.what == nextWhat) {
            scheduleNext()
        } else if (message != null && message.what == timeoutWhat && !finishIfEmpty()) {
            scheduleNext()
        }
    }

    private fun scheduleNext() {
        if (workerQueue.isNotEmpty()) {
            // With no dispatcher given, the coroutine runs off the main thread. Only the handler
            // messages return to the main thread.
            nextJob = GlobalScope.launch {
                // Written here and read by lifecycle callbacks on the main thread, which is why
                // the field is volatile.
                currentAction = workerQueue.poll()
                LogManager.getInstance().i("startup", "poll residue workerqueue size : ${workerQueue.size}")
                LogManager.getInstance().i("startup", "action start delay:${currentAction?.bean?.delay}")
                // A null delay counts as zero. The timeout is armed only after this wait, so it
                // measures time spent in run, not in the delay.
                delay(currentAction?.bean?.delay ?: 0)
                // If neither onActionStart nor onActionEnd arrives within 5000 ms, the timeout
                // either finishes the sequence or moves to the next action.
                handler.sendEmptyMessageDelayed(timeoutWhat, delayMillis)
                currentAction?.run(object : ActionRunListener {
                    override fun onActionStart(isShown: Boolean) {
                        LogManager.getInstance().i("startup", "action start = $isShown")
                        // After a shown start, no timeout remains, so the sequence moves on only
                        // through onActionEnd or next().
                        handler.removeMessages(timeoutWhat)
                        // 没有显示 立马执行下一个
                        if (!isShown) {
                            handler.sendEmptyMessage(nextWhat)
                        }
                    }

                    override fun onActionEnd(maxDelay: Boolean) {
                        handler.removeMessages(timeoutWhat)
                        LogManager.getInstance().i("startup", "action end = $maxDelay")
                        // The empty check comes first, so the last action ends the sequence
                        // whatever maxDelay is. With actions left and maxDelay false, nothing is
                        // posted here.
                        if (finishIfEmpty()) return
                        if (maxDelay) {
                            handler.sendEmptyMessage(nextWhat)
                        }
                    }

                    override fun next() {
                        if (finishIfEmpty()) return
                        LogManager.getInstance().i("startup", "prepareStart next")
                        handler.sendEmptyMessage(nextWhat)
                    }

                })
            }
        } else {
            // 空任务里面初始化推送
            BralefenPushUtils.initHeytapPush()
        }
    }

    /**
     * 注册生命周期
     */
    private fun registerLifecycle() {
        // If the context is not an Application, no callbacks are registered, so actions never
        // receive bindActivity or unbindActivity.
        if (AppEnvLite.getContext() is Application) {
            val application = AppEnvLite.getContext() as Application
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }

    /**
     * DialogDisturbWatcher is told about every destroyed activity while the callbacks stay
     * registered, not only activities bound to the action.
     */
    private fun handleActivityDestroyed(activity: Activity?) {
        if (activity != null) {
            DialogDisturbWatcher.getInstance().onActivityDestroyed()
            currentAction?.unbindActivity(activity)
        }
    }

    /**
     * 注销生命周期
     */
    private fun unregisterLifecycle() {
        if (AppEnvLite.getContext() is Application) {
            val application = AppEnvLite.getContext() as Application
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }

    /**
     * 释放资源
     */
    fun destroy() {
        LogManager.getInstance().i("startup", "mainstartup destroy")
        // If the coroutine is still inside delay, cancelling it stops the action before run is
        // called.
        nextJob?.cancel()
        // 初始化状态false
        running.set(false)
        // 清除handler
        handler.removeCallbacksAndMessages(null)
        // 清空队列
        workerQueue.clear()
        // 注销生命周期
        unregisterLifecycle()
    }

    /**
     * 初始化action
     */
    fun initActions(actionBeans: List<StartUpActionBean?>) {
        // Null beans and beans whose key is missing from activityMap are dropped. Duplicate beans
        // are queued twice.
        actionBeans.filterNotNull().forEach {
            createAction(it)?.let { action ->
                workerQueue.add(action)
            }
        }
        LogManager.getInstance().i("startup", "init workerqueue size : ${workerQueue.size}")

        // 队列为空时初始化推送并返回
        if (workerQueue.isEmpty()) {
            BralefenPushUtils.initHeytapPush()
            return
        }

        // 注册生命周期
        registerLifecycle()

        // 队列开始运行标识
        running.set(true)

        // 开始
        scheduleNext()
    }

    /**
     * 是否处于在running
     */
    fun isRunning() = running.get()
}
