package com.engine.grpc

/**
 * @see io.grpc.StatusRuntimeException
 * @see StatusException
 */
class GrpcError @JvmOverloads constructor(exceptionMessage: String?, reason: Throwable? = null, errorType: Int = -1) :
    Exception(exceptionMessage, reason) {

}
