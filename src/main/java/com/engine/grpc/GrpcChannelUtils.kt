package com.engine.grpc

import android.util.Log

import io.grpc.ManagedChannel
import io.grpc.ManagedChannelBuilder

import java.net.URL
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

object GrpcChannelUtils {
    fun createChannel(server_url: String): ManagedChannel {
        // java.net.URL throws MalformedURLException for malformed text or a scheme it has no
        // handler for.
        val urlService = URL(server_url)
        val port = if (urlService.port == -1) urlService.defaultPort else urlService.port
        Log.i("GrpcChannelUtils","Connecting to" + urlService.host + ":" + urlService.port)
        val builder = ManagedChannelBuilder.forAddress(urlService.host, port)
        if (urlService.protocol == "https") {
            builder.useTransportSecurity()
        } else {
            builder.usePlaintext()
        }
        builder.intercept(AnchorUserAuthClientInterceptor())
        return builder.executor(
            Dispatchers.Default.asExecutor()).build()
    }


    fun awaitChannelTermination(channel: ManagedChannel?): Boolean {
        if (channel != null) {
            try {
                // Returns true only if termination finishes within one second; a null channel or
                // an interrupted wait returns false.
                return channel.shutdown().awaitTermination(1, TimeUnit.SECONDS)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        return false
    }

}
