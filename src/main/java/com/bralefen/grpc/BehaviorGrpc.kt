/*
 * Sends behavior push requests over gRPC through a single cached channel. Each send reuses that
 * channel unless it is missing, terminated or shut down. It then opens a fresh stream, writes one
 * request and closes the stream, while a shared listener only logs responses and failures.
 */
package com.bralefen.grpc

import com.engine.grpc.GrpcChannelUtils
import com.engine.grpc.GrpcError
import com.engine.grpc.GrpcRequestListener
import com.bralefen.network.HttpConstant
import com.bralefen.pandora.ApiGrpc
import com.bralefen.pandora.messages.parameters.BehaviorPushRequestOuterClass.BehaviorPushRequest
import com.bralefen.pandora.messages.parameters.BehaviorPushResponseOuterClass.BehaviorPushResponse
import com.bralefen.utils.LivingLog

import io.grpc.ManagedChannel

object BehaviorGrpc {
    /**
     * Cached across calls to send; null until the first send or after setChannel(null).
     */
    private var channel: ManagedChannel? = null

    fun send(request: BehaviorPushRequest) {
        var channel: ManagedChannel? = this.channel
        // Create the channel if there is none yet or the old one was closed
        if (channel == null || channel!!.isTerminated || channel!!.isShutdown) {
            channel = GrpcChannelUtils.createChannel(HttpConstant.GRPC.Behavior)
            setChannel(channel)
        }
        // One stream is opened per request, and every stream shares the same listener object.
        val observer = ApiGrpc.newStub(channel).behaviorPushStream(listener)
        observer?.onNext(request)
        observer?.onCompleted()
    }

    /**
     * Passing null makes the next send build a new channel.
     */
    fun setChannel(channel: ManagedChannel?) {
        this.channel = channel
    }

    private val listener = object: GrpcRequestListener<BehaviorPushResponse>(channel) {
        override fun onData(response: BehaviorPushResponse) {
            LivingLog.log("BehaviorGrpc", "onResponse = $response")
        }

        override fun onFailure(error: GrpcError, code: Int, message: String?, response: BehaviorPushResponse?) {
            LivingLog.log("BehaviorGrpc", "onFailure = $error - $code - $message - $response")
        }

        override fun shouldShutdownChannel(): Boolean {
            return false
        }
    }
}
