/*
 * Runs one login-and-user-sync call two seconds later on a new timer, then cancels that timer in
 * finally, so its thread ends even if the call throws.
 */
package com.bralefen.main

import com.didiglobal.booster.instrument.ShadowTimer
import com.bralefen.user.UserHttpManager
import java.util.TimerTask

object FastLoginTokenHelper {

    @JvmStatic
    fun scheduleFastLoginSync() {
        val timer = ShadowTimer("\u200bcom.bralefen.main.FastLoginTokenHelper")
        timer.schedule(object : TimerTask() {
            override fun run() {
                try {
                    UserHttpManager.getInstance().loginAndSyncUser(null)
                } finally {
                    timer.cancel()
                }
            }
        }, 2000)
    }

}
