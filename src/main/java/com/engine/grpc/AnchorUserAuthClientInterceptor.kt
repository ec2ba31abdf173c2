/*
 * Adds three fixed request headers to every gRPC call on a channel that installs this interceptor.
 * interceptCall asks the next channel for the real call and wraps it in a forwarding call. Its
 * start step writes content-type, guid and sdk_version into the outgoing metadata, then starts the
 * real call with a forwarding listener that passes responses through unchanged. The guid value
 * comes from HttpUtils.getGuid and goes through HttpUtils.encodeHeaderValue first.
 */
package com.engine.grpc

import com.bralefen.network.HttpUtils

import io.grpc.CallOptions
import io.grpc.Channel
import io.grpc.ClientCall
import io.grpc.ClientInterceptor
import io.grpc.ForwardingClientCall
import io.grpc.ForwardingClientCallListener
import io.grpc.Metadata
import io.grpc.MethodDescriptor

class AnchorUserAuthClientInterceptor : ClientInterceptor {
    /**
     * Each key is built once per interceptor instance with the ASCII string marshaller, so every
     * value is sent as a plain text header.
     */
    val contentTypeKey =
        Metadata.Key.of("content-type", Metadata.ASCII_STRING_MARSHALLER)
    val guidKey =
        Metadata.Key.of("guid", Metadata.ASCII_STRING_MARSHALLER)
    val sdkVersionKey =
        Metadata.Key.of("sdk_version", Metadata.ASCII_STRING_MARSHALLER)

    override fun <ReqT : Any?, RespT : Any?> interceptCall(
        method: MethodDescriptor<ReqT, RespT>?,
        callOptions: CallOptions?,
        next: Channel
    ): ClientCall<ReqT, RespT> {
        val call = next.newCall(method, callOptions)
        return object : ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT>(call) {
            override fun start(
                responseListener: ClientCall.Listener<RespT>?,
                headers: Metadata
            ) {
                // Headers must be put before super.start, because the metadata passed to start is
                // what the transport sends for this call.
                headers.put(contentTypeKey, "application/grpc")
                headers.put(guidKey, HttpUtils.encodeHeaderValue(HttpUtils.getGuid()))
                headers.put(sdkVersionKey, "1")
                super.start(
                    object : ForwardingClientCallListener.SimpleForwardingClientCallListener<RespT>(responseListener) {
                        override fun onHeaders(headers: Metadata) {
                            super.onHeaders(headers)
                        }
                    },
                    headers
                )
            }
        }
    }

}
