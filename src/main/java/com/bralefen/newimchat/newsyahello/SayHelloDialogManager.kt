/*
 * Wraps a SayHelloDialog for one uid, built once in the constructor with voice-greeting settings
 * resolved at that moment. show() and showWithDismissListener() open it only for a logged-in user
 * and otherwise send the activity to login. dismiss() closes it only when it is showing.
 */
package com.bralefen.newimchat.newsyahello

import android.app.Activity
import android.content.DialogInterface
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.user.UserUtilsLite

class SayHelloDialogManager @JvmOverloads constructor(context: Activity, uid: String, private val enableVoice: Boolean? = null,
                                                      val disableMsg: String? = null
) {

    private val activity: Activity
    private var dialog: SayHelloDialog? = null

    init {
        activity = context
        val d = SayHelloDialog(context, uid)
        val controls = createVoiceControls()
        d.setVoiceControls(controls.enableVoice, controls.disableMsg)
        dialog = d
    }

    /**
     * Precedence: explicit constructor values, then the registered provider. Example:
     * enableVoice=false with disableMsg "m" gives (false, "m"). When enableVoice is null,
     * disableMsg is ignored.
     */
    private fun createVoiceControls(): VoiceControls {
        val defaultControls : (() -> VoiceControls)? = defaultVoiceControls()

        val enableVoice = this.enableVoice
        if(enableVoice != null){
            return VoiceControls(enableVoice, disableMsg)
        }
        // without a registered default, voice greeting stays enabled
        return defaultControls?.invoke() ?: VoiceControls(true, null)
    }


    fun dismiss() {
        val isShowing = dialog?.isShowing ?: false
        if (isShowing) {
            dialog?.dismiss()
        }
    }

    fun show() {
        if (UserUtilsLite.isLoggedIn()) {
            dialog?.show()
        } else {
            ActivityJumpUtils.jumpLoginActivity(activity)
        }
    }

    /**
     * The listener is attached right after show(), and only on the logged-in path.
     */
    fun showWithDismissListener(dismissCallback: DialogInterface.OnDismissListener) {
        if (UserUtilsLite.isLoggedIn()) {
            dialog?.show()
            dialog?.setOnDismissListener(dismissCallback)
        } else {
            ActivityJumpUtils.jumpLoginActivity(activity)
        }
    }

}
