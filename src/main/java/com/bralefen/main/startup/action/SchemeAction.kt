/*
 * Follows the same startup dialog path as LiveAction, but passes the scheme through unchanged. run
 * stores the listener, logs and sets the running state. It then either posts showPushDialog with
 * the scheme or calls listener.next when canRunNow refuses. A thrown error is logged and the
 * listener is not advanced.
 */
package com.bralefen.main.startup.action

import com.engine.logfile.LogManager
import com.bralefen.base.disturb.DialogDisturbWatcher
import com.bralefen.base.disturb.PushActiveDialogBean
import com.bralefen.main.startup.bean.StartUpActionBean
import com.bralefen.thread.ThreadUtils

class SchemeAction(action: StartUpActionBean) : StartUpAction(action) {

    override fun run(listener: ActionRunListener) {
        try {
            super.run(listener)
            LogManager.getInstance().i("startup", "SchemeAction scheme = $schema")
            state = 1
            // evaluated, result not used
            isTriggerDepend
            // The scheme is copied into a local before posting, so the dialog gets the value as it
            // stood during run, not any later write to schema.
            val url = schema
            if (canRunNow()) {
                ThreadUtils.post {
                    showPushDialog(url)
                }
            } else {
                listener.next()
            }
        } catch (e: Throwable) {
            LogManager.getInstance().logException("startup", e)
        }
    }


    companion object {
        private fun showPushDialog(url: String?) {
            val bean = PushActiveDialogBean()
            bean.scheme = url
            bean.endtime = System.currentTimeMillis() / 1000 + (60 * 5)
            bean.fromStartUp = true
            bean.mode = "append"

            if (!DialogDisturbWatcher.getInstance().isDialogShowing()) {
                bean.mode = "runnow"
            }
            DialogDisturbWatcher.getInstance().addDialog(bean)
        }
    }
}
