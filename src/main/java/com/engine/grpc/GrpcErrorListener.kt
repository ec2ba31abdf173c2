package com.engine.grpc

/** Told of a gRPC call the server refused for want of a valid sign-in (the code and the server's message). */
interface GrpcErrorListener {
    fun onGrpcError(code: Int, message: String?)
}
