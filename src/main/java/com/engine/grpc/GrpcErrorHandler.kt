/*
 * Turns a gRPC failure into a numeric code and description, and notifies a weakly held
 * GrpcErrorListener when the code equals the UNAUTHENTICATED status value. StatusRuntimeException
 * and StatusException are handled the same way. A non-empty error_code trailer is read through
 * NumberUtils.parseInt with -1 as the fallback argument; without one, the gRPC status code number
 * is used. Any other throwable leaves the code at -1, so no listener is called.
 */
package com.engine.grpc

import android.text.TextUtils

import com.bralefen.utils.NumberUtils

import io.grpc.Metadata
import io.grpc.Status
import io.grpc.StatusException
import io.grpc.StatusRuntimeException

import java.lang.ref.WeakReference

object GrpcErrorHandler {
    /**
     * Once the listener is garbage collected, get() returns null and notifications are silently
     * dropped.
     */
    private var listenerRef: WeakReference<GrpcErrorListener>? = null
    private val errorCodeKey = Metadata.Key.of("error_code", Metadata.ASCII_STRING_MARSHALLER)
    fun handleError(e: Throwable?) {
        if (e == null) return
        var errorCode = -1
        var errorContent: String? = ""
        if (e is StatusRuntimeException) {
            val status = e.status
            val trailers = e.trailers
            val key = trailers?.get(errorCodeKey)
            if (!TextUtils.isEmpty(key)) {
                errorCode = key?.toIntOrNull() ?: -1
                errorCode= NumberUtils.parseInt(key, -1)

            } else {
                val statusCode = status.code
                errorCode = statusCode.value()
            }
            errorContent = status.description
        } else if (e is StatusException) {
            val status = e.status
            val trailers = e.trailers
            val key = trailers?.get(errorCodeKey)
            if (!TextUtils.isEmpty(key)) {
                errorCode = key?.toIntOrNull() ?: -1
                errorCode= NumberUtils.parseInt(key, -1)
            } else {
                val statusCode = status.code
                errorCode = statusCode.value()
            }
            errorContent = status.description
        }
        // Example: a trailer error_code of "16", or no trailer with an UNAUTHENTICATED status,
        // calls the listener; a trailer of "401" does not.
        if (errorCode == Status.UNAUTHENTICATED.code.value()) {
            listenerRef?.get()?.onGrpcError(errorCode, errorContent)
        }
    }
}
