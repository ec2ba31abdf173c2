/*
 * Checks the login token against the server over and over until a check succeeds or fails with
 * errno 1104, and re-initialises push on success. refreshTokenAndReInitPush launches a GlobalScope
 * coroutine that calls checkTokenSuspend in a loop. checkTokenSuspend turns one JsonRequest
 * callback into a Boolean that means "try again". A successful response stores the returned sign,
 * calls initPush and ends the loop. A failure goes through UserNetHelper.handleErrno first. Errno
 * 1104 ends the loop, and any other errno schedules another check after the next delay.
 */
package com.bralefen.push.service

import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.push.core.PushInitManager
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.net.UserNetHelper
import com.bralefen.utils.LivingLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

/**
 * Checks the token; resumes with true when another attempt should be made.
 */
private suspend fun checkTokenSuspend(): Boolean {
    return suspendCoroutine<Boolean> { continuation ->
        val httpTask = JsonRequest(HttpConstant.SCHEME + HttpConstant.HOST + "/token/check", object : JsonRequestListener {
            override fun onFailure(e: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                LivingLog.d("PushReInit", "onResponse:$errno")
                UserNetHelper.handleErrno(errno)
                // Errno 1104 stops the retries, and every other failure errno asks for another
                // attempt.
                continuation.resume(errno != 1104)
            }

            override fun onResponse(jsonObject: JSONObject?) {
                LivingLog.d("PushReInit", "onResponse:$jsonObject")
                if (jsonObject != null) {
                    val data = jsonObject.optJSONObject("data")
                    if (data != null) {
                        val sign = data.optString("sign")
                        if (sign != null) {
                            UserUtilsLite.setSign(sign)
                        }
                    }
                }
                PushInitManager.getInstance().initPush()
                continuation.resume(false)
            }
        })
        HttpClient.addRequest(httpTask)
    }
}

fun refreshTokenAndReInitPush() {
    val maxCount = 100
    // first 10 retries wait 10s, the rest wait 60s
    val intervalList: MutableList<Long> = ArrayList(maxCount)
    // The loop builds 100 delays: indices 0–9 get 10 s and 10–99 get 60 s. So at most 101 checks
    // run, one first and 100 retries, waiting about 10×10 s + 90×60 s = 5,500 s in total.
    for (i in 0 until maxCount) {
        intervalList.add(if (i < 10) 10_000L else 60_000L)
    }
    LivingLog.d("PushReInit", "refreshTokenAndReInitPush")
    GlobalScope.launch {
        val iterator: Iterator<Long> = intervalList.iterator()
        var retries = checkTokenSuspend()
        var hasNext: Boolean
        while (true) {
            // The loop stops as soon as a check asks for no retry or the delays are used up.
            hasNext = retries && iterator.hasNext()
            LivingLog.d("PushReInit", "retry:$hasNext")
            if (!hasNext) {
                break
            }
            delay(iterator.next())
            retries = checkTokenSuspend()
        }
    }
}
