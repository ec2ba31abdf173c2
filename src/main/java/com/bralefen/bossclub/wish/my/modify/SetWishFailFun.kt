package com.bralefen.bossclub.wish.my.modify

import com.bralefen.kotlin.Failure
import com.bralefen.network.HttpError
import org.json.JSONObject

/**
 * A refused wish shows the server's message; with no message it is a server error.
 */
fun setWishFailFun(error: HttpError?, errNo: Int, msg: String?, json: JSONObject?): Failure {
    return if (!msg.isNullOrEmpty()) Failure.MsgFailure(msg) else Failure.ServerError()
}
