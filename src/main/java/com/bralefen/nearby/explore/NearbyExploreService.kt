package com.bralefen.nearby.explore

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.nearby.FilterParam
import com.bralefen.nearby.explore.entity.NearbyDiscoveryEntity
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import org.json.JSONObject

/**
 * Loads a page of the nearby discovery list. Right carries the parsed page; Left a failed request
 * or an answer without data.
 */
class NearbyExploreService {

    data class Param(val filterParam: FilterParam, val offset: String)

    fun getNearbyDiscovery(param: Param, onResult: (Either<Failure, NearbyDiscoveryEntity>) -> Unit) {
        val request = JsonRequest(HttpConstant.Nearby.DISCOVERY, object : JsonRequestListener {
            override fun onResponse(json: JSONObject?) {
                val data = json?.optJSONObject("data")
                onResult(if (data == null) Either.Left(Failure.ServerError()) else Either.Right(data.parseDiscovery()))
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, json: JSONObject?) {
                onResult(Either.Left(Failure.ServerError()))
            }
        })
        request.addGetParameter("offset", param.offset)
        request.addGetParameter("gender", param.filterParam.gender.toString())
        request.addGetParameter("status", param.filterParam.status.toString())
        HttpClient.send(request)
    }

    companion object {
        val instance = NearbyExploreService()
    }
}
