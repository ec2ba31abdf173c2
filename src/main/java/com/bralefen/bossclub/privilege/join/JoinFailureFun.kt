/*
 * Maps a failed join response to a Failure. Error number 2202 becomes NotEnoughMoneyFailure, and
 * every other number falls through to HttpGetHelper.defaultFailureFun with the same four
 * arguments.
 */
package com.bralefen.bossclub.privilege.join

import com.bralefen.kotlin.Failure
import com.bralefen.network.HttpError
import com.bralefen.network.HttpGetHelper
import org.json.JSONObject

internal class JoinFailureFun private constructor() : (HttpError?, Int, String?, JSONObject?) -> Failure {
    override fun invoke(error: HttpError?,
                        errNo: Int,
                        errMsg: String?,
                        sourceJson: JSONObject?): Failure {
        return when (errNo) {
            2202 -> NotEnoughMoneyFailure
            else -> HttpGetHelper.defaultFailureFun(error, errNo, errMsg, sourceJson)
        }
    }

    companion object {
        /**
         * This is the shared instance; the private constructor makes it the only way to get one.
         */
        val instance = JoinFailureFun()
    }
}
