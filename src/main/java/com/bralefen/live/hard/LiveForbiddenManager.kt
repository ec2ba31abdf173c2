/*
 * Routes forbidden-stream pushes. handleMessage keeps only PushLiveForbiddenBean messages whose
 * uid matches the logged-in user and posts them through ThreadUtils. dispatch then hands each one
 * to the registered listener or, when there is none, opens LiveForbiddenDialogActivity. The lazily
 * created instance is the shared entry point.
 */
package com.bralefen.live.hard

import android.text.TextUtils
import com.bralefen.env.AppEnvLite
import com.bralefen.push.PushLiveForbiddenBean
import com.bralefen.push.bean.BasePushMessage
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.UserUtilsLite
import java.lang.ref.WeakReference

class LiveForbiddenManager {

    /**
     * Held weakly so a registered screen can be collected without unregistering; a cleared
     * reference is treated the same as no listener.
     */
    private var listener: WeakReference<LiveForbiddenListener>? = null

    fun handleMessage(message: BasePushMessage?) {
        if (message != null && message is PushLiveForbiddenBean) {
            val bean = message
            if (!TextUtils.equals(UserUtilsLite.getUid(), bean.uid)) return
            ThreadUtils.post { dispatch(this@LiveForbiddenManager, bean) }
        }
    }

    fun setListener(listener: LiveForbiddenListener?) {
        if (listener == null) {
            this.listener = null
            return
        }
        this.listener = WeakReference(listener)
    }

    companion object {

        val instance: LiveForbiddenManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LiveForbiddenManager()
        }

        private fun dispatch(manager: LiveForbiddenManager, bean: BasePushMessage) {
            // Resolved when the posted task runs, not when the message arrived, so a listener set
            // or lost in between decides where the bean goes.
            val target = manager.listener?.get()
            if (target == null) {
                LiveForbiddenDialogActivity.start(AppEnvLite.getContext(), bean as PushLiveForbiddenBean)
            } else {
                target.onLiveForbidden(bean as PushLiveForbiddenBean)
            }
        }
    }
}
