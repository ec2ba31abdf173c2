/*
 * Base StreamObserver that delivers stream results through ThreadUtils.post. Each onNext runs
 * onNextHook on the calling gRPC thread and then posts onData. onError first reports the throwable
 * to GrpcErrorHandler. It then reads the error_code trailer and the status description, wraps them
 * in a GrpcError and posts onFailure with null data. onCompleted shuts the channel down only when
 * shouldShutdownChannel returns true.
 */
package com.engine.grpc

import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.NumberUtils

import io.grpc.ManagedChannel
import io.grpc.Metadata
import io.grpc.StatusException
import io.grpc.StatusRuntimeException
import io.grpc.stub.StreamObserver

abstract class GrpcRequestListener<T>(private val channel: ManagedChannel?) : StreamObserver<T> {
    private val errorCodeKey = Metadata.Key.of(
        "error_code",
        Metadata.ASCII_STRING_MARSHALLER
    )

    override fun onNext(value: T) {
        onNextHook(value)
        ThreadUtils.post { onData(value) }
    }

    fun onNextHook(data: T) {

    }

    /**
     * 失败回调
     */
    abstract fun onFailure(error: GrpcError, code: Int, message: String?, data: T?)

    /**
     * 成功回调
     */
    abstract fun onData(data: T)
    /**
     * Return true only when no other call still needs this channel; after shutdown the channel
     * accepts no new calls.
     */
    protected abstract fun shouldShutdownChannel(): Boolean
    override fun onCompleted() {
        if (shouldShutdownChannel()) {
            // Blocks the completing thread for up to one second while the channel terminates.
            GrpcChannelUtils.awaitChannelTermination(channel)
        }
    }

    override fun onError(throwable: Throwable) {
        GrpcErrorHandler.handleError(throwable)
        var errorCode = -1
        var errorContent: String? = ""
        if (throwable is StatusRuntimeException) {
            val statusException = throwable
            val status = statusException.status
            val trailers = statusException.trailers
            // Unlike GrpcErrorHandler, the status code is not used as a fallback here: without an
            // error_code trailer, or for any other throwable type, the code stays -1.
            errorCode = NumberUtils.parseInt(trailers?.get(errorCodeKey), -1)
            errorContent = status.description
        } else if (throwable is StatusException) {
            val statusException = throwable
            val status = statusException.status
            val trailers = statusException.trailers
            errorCode = NumberUtils.parseInt(trailers?.get(errorCodeKey), -1)
            errorContent = status.description
        }
        val error = GrpcError(errorContent, throwable)
        ThreadUtils.post { onFailure(error, errorCode, errorContent, null) }
    }

}
