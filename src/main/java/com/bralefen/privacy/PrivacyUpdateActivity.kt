/*
 * Activity reached at router path /activity/privacyUpdate. If the latest privacy policy is already
 * agreed, it finishes at once; otherwise it shows the welcome policy dialog. From onCreate until
 * onDestroy it marks dialog 17 as showing in DialogDisturbWatcher and marks privacy as showing in
 * ActiveDialogPopManager. Declining revokes the policy, signs the user out, and stores
 * disagreement. Confirming records agreement in three places and reports the agreed version to the
 * server without waiting for the reply. Both choices finish the activity.
 */
package com.bralefen.privacy

import android.app.Activity
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.engine.logfile.LogManager
import com.bralefen.base.YouKeManager
import com.bralefen.base.disturb.DialogDisturbWatcher
import com.bralefen.base.permission.dialog.PrivatePolicyDialogNewWelcome
import com.bralefen.base.permission.dialog.PrivatePolicyManager
import com.bralefen.main.activedialog.manager.ActiveDialogPopManager
import com.bralefen.manager.PreferenceManager
import com.bralefen.me.accountswitch.AccountManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import com.kailintv.xiaotuailiao.R
import org.json.JSONObject

@Route(path = "/activity/privacyUpdate")
class PrivacyUpdateActivity: Activity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the early finish, so the resets in onDestroy always have a matching set.
        DialogDisturbWatcher.getInstance().setDialogShowing(17,true)
        ActiveDialogPopManager.setPrivacyShowing(true)
        setContentView(R.layout.eh)
        if (PrivatePolicyManager.isLatestAgreed()) {
            finish()
            return
        }
        //最新版本的隐私政策未同意
        val config = PrivacyConfig
        // Dialog options come from PrivacyConfig: deny prompt on, outside touch off, default
        // confirm text.
        val dialog = PrivatePolicyDialogNewWelcome(this, config.getShowPrivacyDialogDeny(), config.getPrivacyDialogTouchOutside(), config.getPrivacyDialogConfirmText())
        dialog.setDismissListener(object : PrivatePolicyDialogNewWelcome.DismissListener {
            override fun onDismiss(obj: Any?) {
                LivingLog.log("PrivacyUpdateActivity", "PrivatePolicyDialog Trigger")
            }

            override fun onCancel2() {
                //用户不同意隐私政策
                LivingLog.log("PrivacyUpdateActivity", "PrivatePolicyDialog onClickCancel")
                // The policy is revoked before logout, and visitor mode is refreshed after logout,
                // so the visitorMode check below sees the post-logout state.
                PrivatePolicyManager.getInstance().revokePolicy()
                if (UserUtilsLite.isLogin()) {
                    AccountManager.getInstance().logout()
                }
                YouKeManager.getInstance().refreshVisitorMode()
                // exitAccount runs only when the refreshed state is not visitor mode.
                if (!YouKeManager.visitorMode) {
                    YouKeManager.getInstance().exitAccount(this@PrivacyUpdateActivity)
                }
                // The stored flag is cleared to match the revoked policy.
                PreferenceManager.setPrivacyAgreed(false)
                finish()
            }

            override fun onConfirm() {
                //用户同意隐私政策
                LivingLog.log("PrivacyUpdateActivity", "PrivatePolicyDialog onCLickOk")
                // Agreement is recorded in the manager, in preferences, and as agreed-by-dialog;
                // the last one is read by PrivacyCommon.isPrivacyPolicyPending.
                PrivatePolicyManager.getInstance().agreePolicy()
                PreferenceManager.setPrivacyAgreed(true)
                PrivatePolicyManager.getInstance().isAgreedByDialog = true
                // Both outcomes only log, and a failed report leaves the local agreement in place.
                val request = JsonRequest(1, HttpConstant.Agreement.REPORT_PAV, object : JsonRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        LogManager.getInstance2().i("privacy", "reportPav request success")

                    }

                    override fun onFailure(e: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                        LogManager.getInstance2().i("privacy", "reportPav request failure")

                    }
                })
                // Read after agreePolicy, so it reports the version just agreed.
                request.addPostParameter("agreement_version", PrivatePolicyManager.getAgreedVersion().toString() + "")
                HttpClient.sendRequest(request)
                // finish does not wait for the report's response.
                finish()
            }
        })
        dialog.show()
    }

    override fun onDestroy() {
        DialogDisturbWatcher.getInstance().setDialogShowing(17,false)
        ActiveDialogPopManager.setPrivacyShowing(false)
        super.onDestroy()

    }
}
