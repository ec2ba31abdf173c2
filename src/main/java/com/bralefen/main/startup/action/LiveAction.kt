/*
 * Turns a startup action into a push dialog request. run stores the listener through the base
 * class, tags the scheme with from=startup and sets the running state. It then either posts
 * showPushDialog or, when canRunNow is false, passes straight to listener.next. Errors thrown
 * along the way are only logged, and the listener is not advanced.
 */
package com.bralefen.main.startup.action

import com.engine.logfile.LogManager
import com.bralefen.base.disturb.DialogDisturbWatcher
import com.bralefen.base.disturb.PushActiveDialogBean
import com.bralefen.main.startup.bean.StartUpActionBean
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.JumpUtils

class LiveAction(action: StartUpActionBean) : StartUpAction(action) {

    override fun run(listener: ActionRunListener) {
        try {
            super.run(listener)
            val extendParam = mapOf("from" to "startup")
            schema = JumpUtils.H5Inner.appendParams(schema, extendParam)
            state = 1
            LogManager.getInstance().i("startup", "LiveAction scheme = $schema")
            if (canRunNow()) {
                ThreadUtils.post {
                    showPushDialog(this)
                }
            } else {
                listener.next()
            }
        } catch (e: Throwable) {
            LogManager.getInstance().logException("startup", e)
        }

    }

    companion object {

        private fun showPushDialog(liveAction: LiveAction) {
            val bean = PushActiveDialogBean()
            bean.scheme = liveAction.schema
            // End time is in epoch seconds, 300 seconds ahead: a clock at 1000000 s gives 1000300.
            bean.endtime = System.currentTimeMillis() / 1000 + (60 * 5)
            bean.fromStartUp = true
            bean.mode = "append"

            // The bean keeps "append" while another dialog is showing and becomes "runnow" only
            // when none is.
            if (!DialogDisturbWatcher.getInstance().isDialogShowing()) {
                bean.mode = "runnow"
            }
            DialogDisturbWatcher.getInstance().addDialog(bean)
        }
    }
}
