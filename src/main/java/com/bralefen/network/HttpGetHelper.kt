/*
 * Sends HTTP requests built from a parameter map and reports each outcome to the caller as an
 * Either of Failure or a parsed value. Every method follows the same order: build a listener that
 * turns the request's callbacks into an Either, build the request around that listener, add the
 * non-empty parameters, then hand it to HttpClient.execute. The GET and model-adapter methods get
 * their listeners from ModelRequestListenerHelper. The security-post methods define their own
 * JsonRequestListener, which either takes the "data" object or the whole JSON body before parsing.
 * Failure callbacks go through a caller-supplied failureFun, which defaults to choosing between
 * MsgFailure and ServerError by message.
 */
package com.bralefen.network

import com.bralefen.bean.feed.IParser
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.Params
import com.bralefen.kotlin.ParamsAny
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelAdapterRequestLite
import com.bralefen.network.Request.OriginalRequest
import com.bralefen.network.Request.SecurityPostJsonRequest
import okhttp3.MediaType
import okhttp3.Response
import org.json.JSONObject

object HttpGetHelper {

    fun <T, O, S> get(
        url: String, params: Params,
        parser: IParser<O>,
        onResult: (Either<Failure, T>) -> Unit,
        transForm: (O) -> T,
        classInfo: Class<S>,
    ) {

        // The listener combines onResult with transForm, so the parser's O output reaches the
        // caller as a T.
        val requestListener = ModelRequestListenerHelper.createModelRequestListener(onResult, transForm)

        val request =
            ModelAdapterRequestLite(url, requestListener).also {
                it.setClassInfo(classInfo)
                it.setParser(parser)
            }
        // Entries with empty values are dropped, so a map of a="1" and b="" sends only a=1; this
        // method always adds parameters as GET.
        params.map.asSequence().filter {
            it.value.isNotEmpty()
        }.forEach {
            request.addGetParameter(it.key, it.value)
        }
        HttpClient.execute(request)
    }

    /**
     * Only msg decides the result: error, code and data are ignored, and a null or empty msg gives
     * ServerError.
     */
    fun defaultFailureFun(error: HttpError?, code: Int, msg: String?, data: JSONObject?): Failure {
        return if (!msg.isNullOrEmpty()) {
            Failure.MsgFailure(msg)
        } else {
            Failure.ServerError()
        }
    }

    /**
     * Same rule as defaultFailureFun, with a generic data type so it fits the failureFun signature
     * of requestE and requestEx.
     */
    fun <T> defaultFailureFunLive(error: HttpError?, code: Int, msg: String?, data: T?): Failure {
        return if (!msg.isNullOrEmpty()) {
            Failure.MsgFailure(msg)
        } else {
            Failure.ServerError()
        }
    }

    /**
     * use requestEx，正确处理了method
     * i为0时参数走GET，为1时走POST，其他值不添加参数
     */
    @Deprecated("use requestEx,正确处理了method")
    fun <O, S> requestE(
        url: String,
        params: Params,
        parser: (JSONObject) -> O,
        onResult: (Either<Failure, O>) -> Unit, classInfo: Class<S>,
        failureFun: (error: HttpError?, code: Int, msg: String?, data: O?) -> Failure = { error, code, msg, data ->
            defaultFailureFunLive(error, code, msg, data)
        },
        i: Int = 0,
    ) {
        // The same i goes to the request constructor and also picks how parameters are added
        // below.
        val requestListener = ModelRequestListenerHelper.createModelRequestListenerE(onResult, failureFun)
        val request =
            ModelAdapterRequestLite(i, url, requestListener).also {
                it.setClassInfo(classInfo)
                // The caller's parser is wrapped in a lambda so it can be passed to setParser.
                it.setParser { data ->
                    parser(data)
                }
            }
        params.map.asSequence().filter {
            it.value.isNotEmpty()
        }.forEach { (key, value) ->
            when (i) {
                0 -> request.addGetParameter(key, value)
                1 -> request.addPostParameter(key, value)
            }
        }
        HttpClient.execute(
            request
        )
    }

    /**
     * i为1时参数走POST，其他值走GET
     */
    fun <O, S> requestEx(
        url: String,
        params: Params,
        parser: (JSONObject) -> O,
        onResult: (Either<Failure, O>) -> Unit, classInfo: Class<S>,
        failureFun: (error: HttpError?, code: Int, msg: String?, data: O?) -> Failure,
        i: Int
    ) {
        // Same flow as requestE, except that failureFun and i have no defaults.
        val requestListener = ModelRequestListenerHelper.createModelRequestListenerE(onResult, failureFun)
        val request =
            ModelAdapterRequestLite(i, url, requestListener).also {
                it.setClassInfo(classInfo)
                it.setParser { data ->
                    parser(data)
                }
            }
        params.map.asSequence().filter {
            it.value.isNotEmpty()
        }.forEach { (key, value) ->
            when (i) {
                1 -> request.addPostParameter(key, value)
                else -> request.addGetParameter(key, value)
            }
        }
        HttpClient.execute(
            request
        )
    }

    fun requestOrigin(
        url: String,
        params: Params,
        onResult: (Either<Failure, Response>) -> Unit
    ) {

        // Response is used as both type arguments, so the caller gets the raw okhttp Response
        // without parsing.
        val requestListener = ModelRequestListenerHelper.createSimpleModelRequestListener<Response, Response>(onResult)

        val request =
            OriginalRequest(url, requestListener)
        // Parameters are always added as GET, and empty values are skipped.
        params.map.asSequence().filter {
            it.value.isNotEmpty()
        }.forEach {
            request.addGetParameter(it.key, it.value)
        }
        HttpClient.execute(request)
    }

    /**
     * use requestSecurityX,增加了checkData参数
     */
    @Deprecated("use requestSecurityX,增加了checkData参数")
    fun <T> requestSecurity(
        url: String,
        params: ParamsAny,
        parser: (JSONObject) -> T,
        onResult: (Either<Failure, T>) -> Unit,
        failureFun: (error: HttpError?, code: Int, msg: String?, data: JSONObject?) -> Failure
    ) {
        val requestListener = object : JsonRequestListener {
            // Errors are not interpreted here; failureFun alone builds the Failure, which is
            // wrapped in Left.
            override fun onFailure(error: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                val failure = failureFun(error, errno, msg, jsonObject)
                val eitherFailure: Either<Failure, T> = Either.Left(failure)

                onResult(eitherFailure)
            }

            override fun onResponse(jsonObject: JSONObject?) {
                // Success needs a non-null body with a "data" JSON object; a missing body or a
                // missing or non-object data key both end as JsonParseError("no data key").
                val result = if (jsonObject != null) {
                    val data = jsonObject.optJSONObject("data")
                    if (data != null) {
                        val value = parser(data)
                        val either1: Either<Failure, T> = Either.Right(value)
                        either1
                    } else {
                        null
                    }
                } else {
                    null
                } ?: Either.Left(Failure.JsonParseError("no data key"))

                onResult(result)
            }
        }
        // Parameters go in through addSecurityPostParameter rather than the plain GET or POST
        // adders.
        val which = SecurityPostJsonRequest(url, requestListener)
        params.map.asSequence()
            .filter {
                it.value.isNotEmpty()
            }
            .forEach {
                which.addSecurityPostParameter(it.key, it.value)
            }

        HttpClient.execute(which)
    }

    /**
     * 是SecurityPost方式，但不取data这个key，整个返回结果交给parser
     */
    fun <T> requestSecurityPure(
        url: String,
        params: ParamsAny,
        parser: (JSONObject) -> T,
        onResult: (Either<Failure, T>) -> Unit,
        failureFun: (error: HttpError?, code: Int, msg: String?, data: JSONObject?) -> Failure = { error, code, msg, data ->
            defaultFailureFun(error, code, msg, data)
        }
    ) {
        val requestListener = object : JsonRequestListener {
            override fun onFailure(error: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                val failure = failureFun(error, errno, msg, jsonObject)
                val eitherFailure: Either<Failure, T> = Either.Left(failure)

                onResult(eitherFailure)
            }

            override fun onResponse(jsonObject: JSONObject?) {
                // The whole body goes to parser, so "no data key" here only means the body was
                // null.
                val result = jsonObject?.let {
                    Either.Right(parser(jsonObject))
                } ?: Either.Left(Failure.JsonParseError("no data key"))

                onResult(result)
            }
        }
        val which = SecurityPostJsonRequest(url, requestListener)
        params.map.asSequence()
            .filter {
                it.value.isNotEmpty()
            }
            .forEach {
                which.addSecurityPostParameter(it.key, it.value)
            }

        HttpClient.execute(which)
    }

    /**
     * 这个只用于SecurityPost方式的请求
     * [checkData]:true：取返回结果中data这个key交给parser，false：整个JSONObject交给parser
     * 取不到时走JsonParseError("no data key")
     */
    fun <T> requestSecurityX(
        url: String,
        params: ParamsAny,
        parser: (JSONObject) -> T,
        onResult: (Either<Failure, T>) -> Unit,
        failureFun: (error: HttpError?, code: Int, msg: String?, data: JSONObject?) -> Failure = { error, code, msg, data ->
            defaultFailureFun(error, code, msg, data)
        },
        checkData: Boolean = true,
        configure: ((JsonRequest) -> Unit)? = null,
        type: MediaType? = null
    ) {
        // Failure handling matches requestSecurity; only the success path depends on checkData.
        val requestListener = object : JsonRequestListener {
            override fun onFailure(error: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                val failure = failureFun(error, errno, msg, jsonObject)
                val eitherFailure: Either<Failure, T> = Either.Left(failure)

                onResult(eitherFailure)
            }

            override fun onResponse(jsonObject: JSONObject?) {
                // With checkData true, only the "data" object is parsed; with false, the whole
                // body is, so a body of {"data":{...}} reaches parser either as the inner object
                // or unchanged.
                val ret = if (checkData) {
                    val data = jsonObject?.optJSONObject("data")
                    data
                } else {
                    jsonObject
                }

                // A null ret covers both a null body and a missing data object when checkData is
                // true.
                val result = if (ret != null) {
                    Either.Right(parser(ret))
                } else {
                    Either.Left(Failure.JsonParseError("no data key"))
                }

                onResult(result)
            }
        }
        // type is passed to the request constructor; null is allowed and is passed as is.
        val which = SecurityPostJsonRequest(url, requestListener, type)
        // configure runs after construction but before parameters are added and before execute, so
        // it sees the request with no parameters yet.
        configure?.invoke(which)
        // As in the other methods, parameters with empty values are skipped before the request is
        // sent.
        params.map.asSequence()
            .filter {
                it.value.isNotEmpty()
            }
            .forEach {
                which.addSecurityPostParameter(it.key, it.value)
            }

        HttpClient.execute(which)
    }

}
