package com.bralefen.bean.comment

import com.bralefen.kotlin.Failure

/**
 * A request the server refused: its error number and message.
 */
class ErrorFailure(val code: Int, val errmsg: String?) : Failure.FeatureFailure() {
    val errorCode: Int get() = code
    val errorMsg: String? get() = errmsg
    val message: String? get() = errmsg

    override fun toString(): String = "ErrorFailure($code, $errmsg)"
}
