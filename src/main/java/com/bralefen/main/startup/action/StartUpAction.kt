/*
 * Base class that moves each startup action through the states listed at state. run stores the
 * listener and subclasses set running. bindActivity moves the action to ready when an activity of
 * the configured class arrives, and reports onActionStart. unbindActivity or finishAction moves it
 * to finished and reports onActionEnd. The activity is held weakly and matched by class name.
 */
package com.bralefen.main.startup.action

import android.app.Activity
import android.os.Build
import android.text.TextUtils
import com.engine.logfile.LogManager
import com.bralefen.base.BaseApplication
import com.bralefen.main.startup.bean.StartUpActionBean
import java.lang.ref.WeakReference

abstract class StartUpAction(val bean: StartUpActionBean) {

    private val activityName: String? = bean.activityName

    // 0: initial, 1: running, 2: ready, 3: finished
    @Volatile
    var state: Int = 0

    var schema: String? = bean.schema

    var isFinished = false

    private var activityRef: WeakReference<Activity>? = null

    private var listener: ActionRunListener? = null

    val isTriggerDepend: Boolean
        get() = bean.triggerDepend == 2

    fun bindActivity(activity: Activity) {
        if (state == 1 && TextUtils.equals(
                activityName,
                activity.javaClass.name
            )
        ) {
            LogManager.getInstance().i("startup", "action bindActivity = $activityName")
            // Only the first matching activity binds; later ones, even of the same class, are
            // ignored until finishAction clears the reference.
            if (activityRef == null) {
                activityRef = WeakReference(activity)
                notifyReady()
            }
        }
    }

    fun canRunNow(): Boolean {
        // True when the app is in the foreground, or on Android 10 (API 29) and later whatever the
        // background state.
        return !BaseApplication.getInstance().isBackground || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    fun unbindActivity(activity: Activity) {
        if (activityRef?.get() == activity) {
            LogManager.getInstance().i("startup", "action unBindActivity = $activityName")
            finishAction()
        }
    }

    fun finishAction() {
        activityRef = null
        state = 3
        listener?.onActionEnd(isFinished)
    }

    open fun run(listener: ActionRunListener) {
        this.listener = listener
    }

    fun notifyReady() {
        state = 2

        listener?.onActionStart(!isFinished)
    }

}
