/*
 * Turns a failure into a short toast for the user.
 */
package com.bralefen.fansgroup.joined

import android.content.Context
import com.bralefen.fansgroup.R
import com.bralefen.kotlin.Failure
import com.bralefen.utils.ToastUtils

fun handleFailure(failure: Failure, context: Context) {
    // Only delegates to showFailure.
    showFailure(failure, context)
}

fun showFailure(failure: Failure, context: Context) {
    // A MsgFailure shows its own message; any other failure shows one fixed string resource.
    when (failure) {
        is Failure.MsgFailure -> ToastUtils.showToast(context, failure.msg, false)
        else -> ToastUtils.showToast(context, context.resources.getString(R.string.X), false)
    }
}
