/*
 * Posts the anchor's uid to the club host's VIP list endpoint and reports to onResult either a
 * Failure or the caller's transform of the parsed seat list. The request is queued on HttpClient,
 * and its listener turns the response's "data" object into a FansGroupVipListEntity; nothing is
 * kept between calls.
 */
package com.bralefen.fansgroup.vips

import com.bralefen.XpackConfig
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.SecurityPostJsonRequest
import com.engine.utils.JSONUtils
import org.json.JSONObject

/**
 * Loads the VIP seats of an anchor's fans group.
 */
object GetFansGroupVipServiceImpl : GetService<GetFansGroupVipParams, FansGroupVipListEntity> {

    /**
     * Built once, when the object is first used, so the channel read from XpackConfig is fixed
     * from then on.
     */
    private val vipListUrl = "${HttpConstant.SCHEME}${HttpConstant.CLUB_HOST}/Club/Vip/getVipList?f=${XpackConfig.getChannel()}"

    override fun <T> run(
        params: GetFansGroupVipParams,
        onResult: (Either<Failure, T>) -> Unit,
        transform: (FansGroupVipListEntity) -> T
    ) {
        val listener = object : JsonRequestListener {
            override fun onFailure(e: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                // A null msg is reported as a connection failure; any message, even an empty one,
                // becomes a MsgFailure carrying it.
                onResult(Either.Left(if (msg == null) Failure.NetworkConnection() else Failure.MsgFailure(msg)))
            }

            override fun onResponse(jsonObject: JSONObject?) {
                val entity = jsonObject?.optJSONObject("data")?.let {
                    JSONUtils.fromJson(FansGroupVipListEntity::class.java, it.toString())
                }
                // A missing body, a missing "data" object or a parse without a club_vip_member
                // list all end as ServerError, and transform runs only on an entity that has a
                // list, which may be empty.
                onResult(if (entity?.clubVipMember == null) Either.Left(Failure.ServerError()) else Either.Right(transform(entity)))
            }
        }
        SecurityPostJsonRequest(vipListUrl, listener).apply {
            // anchor_uid goes in as a secured post parameter before the request is queued.
            addSecurityPostParameter("anchor_uid", params.anchorId)
        }.also { HttpClient.addRequest(it) }
    }
}
