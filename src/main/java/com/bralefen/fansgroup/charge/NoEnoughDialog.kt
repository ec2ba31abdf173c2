/*
 * Provides the insufficient-balance dialog and a helper that turns a join Failure into user
 * feedback. The dialog's OK button logs an event and asks the injected RequestPaymentInterface to
 * start payment. The cancel button only logs an event.
 */
package com.bralefen.fansgroup.charge

import android.content.Context
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.env.AppEnvLite
import com.bralefen.fansgroup.InjectHelper
import com.bralefen.fansgroup.R
import com.bralefen.kotlin.Failure
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils

class NoEnoughDialog(context: Context) :CustomDialogNew(context) {

    interface RequestPaymentInterface {
        fun requestPayment(context: Context)
    }

    init {
        setCanceledOnTouchOutside(false)
        setTitleText(StringUtilsLite.getString(R.string.fansgroup_no_enough_title))
        setContentText(StringUtilsLite.getString(R.string.fansgroup_no_enough_content))
        setOkText(StringUtilsLite.getString(R.string.fansgroup_go_recharge))
        setDismissListener(object : DismissListener() {
            override fun Trigger(p0: Any?) {
            }

            override fun onCLickOk() {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(),"payment_no_enough_dialog_recharge_click")
                // inject() may return null; the click then logs its event, but no payment starts.
                val rp = InjectHelper.inject()
                rp?.requestPayment(context)
            }

            override fun onClickCancel() {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(),"payment_no_enough_dialog_cancel_click")
            }
        })
    }
}

/**
 * Maps a Failure to feedback: NotEnoughMoneyFailure opens this dialog, MessageFailure toasts its
 * server text, and any other Failure, such as ServerError, toasts the generic request-failed
 * string.
 */
fun showNoEnoughDialog(context: Context,failure: Failure){
    if(failure is NotEnoughMoneyFailure){
        NoEnoughDialog(context).show()
    } else if(failure is MessageFailure){
        ToastUtils.showToast(context,failure.message,false)
    } else{
        ToastUtils.showToast(context, StringUtilsLite.getString(R.string.fansgroup_request_failed),false)
    }
}
