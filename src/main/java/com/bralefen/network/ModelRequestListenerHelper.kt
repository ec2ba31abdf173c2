/*
 * Builds ModelRequestListener adapters that turn listener callbacks into one Either-based onResult
 * callback. Each factory returns an anonymous listener whose onAsyncResponse does nothing. Its
 * onResponse sends a null response as Left(ServerError) and anything else as Right, and its
 * onFailure sends a Left. The factories differ only in how the Right value and the failure are
 * produced.
 */
package com.bralefen.network

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Either.Left
import com.bralefen.kotlin.Either.Right
import com.bralefen.kotlin.Failure
import com.bralefen.network.Request.ModelRequestListener

/**
 * 如何推导
 * 1.  RideRequest<RideInfoResult>对应ModelRequestListener<RideInfoResult>
 * 2.  Either<Failure,RideInfo> 对应Either<Failure,T>
 *   T = RideInfo
 *   所以有:
 *   val listener = object:ModelRequestListener<RideInfoResult> {
 *       override fun onResponse(response: RideInfoResult) {
 *          onResult(Right(response.rideInfo))
 *       }
 *   }
 * 3.  其中onResult是 (Either<Failure,T>) -> Unit
 *   所以listener可替换为
 *    fun <T,O> createModelRequestListener(onResult: (Either<Failure, T>) -> Unit,
 *       transForm:(O)->T):ModelRequestListener<O>= object: ModelRequestListener<O> {
 *       override fun onResponse(response: O?) {
 *         if (response == null) {
 *           onResult(Left(Failure.ServerError()))
 *         } else {
 *           onResult(Right(transForm(response)))
 *         }
 *       }
 *       override fun onFailure(e: HttpError?, errno: Int, error: String?, response: O?) {
 *         onResult(Left(Failure.ServerError()))
 *       }
 *     }
 *   其中如果 T== O,transForm=null?:{O as T}
 *   其中failureFun: (HttpError?,errno:Int,error:String?,response:O)->Failure={e,errno,error,response-> Failure.ServerError() }
 */
object ModelRequestListenerHelper {
    fun <T,O> createModelRequestListener(onResult: (Either<Failure, T>) -> Unit,
                                         transForm:(O)->T):ModelRequestListener<O> = object: ModelRequestListener<O> {
        // Empty, so nothing reaches onResult through this callback.
        override fun onAsyncResponse(bean: O?) {
        }
        override fun onResponse(response: O?) {
            if (response == null) {
                onResult(Left(Failure.ServerError()))
            } else {
                // transForm runs only on non-null responses and maps O to the caller's T.
                onResult(Right(transForm(response)))
            }
        }
        override fun onFailure(e: HttpError?, errno: Int, error: String?, response: O?) {
            // Every failure becomes a fresh ServerError, whatever errno, error or partial response
            // arrives.
            onResult(Left(Failure.ServerError()))
        }
    }
    //失败的Failure由 自己决定
    fun <O> createModelRequestListenerE(onResult: (Either<Failure, O>) -> Unit,
                                        failureFun: (HttpError?, errno: Int, error: String?, response: O?)->Failure):ModelRequestListener<O> = object: ModelRequestListener<O> {
        // Here the response type is also the result type, so a non-null response passes through
        // unchanged.
        override fun onAsyncResponse(bean: O?) {
        }
        override fun onResponse(response: O?) {
            // Even with a custom failureFun, a null success response still becomes ServerError
            // rather than going through failureFun.
            if (response == null) {
                onResult(Left(Failure.ServerError()))
            } else {
                onResult(Right(response))
            }
        }
        override fun onFailure(e: HttpError?, errno: Int, error: String?, response: O?) {
            // failureFun gets the HttpError, errno, message and any partial response, so the
            // caller chooses the Failure.
            onResult(Left(failureFun(e,errno,error,response)))
        }
    }
    /**
     * function is optional. If it is null, or returns null, the raw response is cast to T. For
     * example, with no function, response R arrives as Right(R). The cast is erased, so a wrong T
     * only fails where the caller uses the value.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T,O> createSimpleModelRequestListener(onResult: (Either<Failure, T>) -> Unit,
                                        function: ((O)->T)? =null):ModelRequestListener<O> = object: ModelRequestListener<O> {
        override fun onAsyncResponse(bean: O?) {
        }
        override fun onResponse(response: O?) {
            if (response == null) {
                onResult(Left(Failure.ServerError()))
            } else {
                onResult(Right((function?.invoke(response)?:response) as T))
            }
        }
        override fun onFailure(e: HttpError?, errno: Int, error: String?, response: O?) {
            onResult(Left(Failure.ServerError()))
        }
    }
}
