/*
 * Adapts the callback-style joinClub call on FansGroupManagerV2 to an Either result. Server
 * failures become Left values holding a typed Failure, and a non-null bean becomes Right after the
 * caller's transform runs on it.
 */
package com.bralefen.fansgroup.charge

import com.bralefen.fansgroup.FansGroupManagerV2
import com.bralefen.fansgroup.bean.JoinClubBean
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener

class JoinClubServiceImpl : GetService<JoinClubParams, JoinClubBean> {

    override fun <T> run(
        params: JoinClubParams,
        onResult: (Either<Failure, T>) -> Unit,
        transform: (JoinClubBean) -> T
    ) {
        FansGroupManagerV2.getInstance().joinClub(params.anchorId,params.clubId,params.day,object : ModelRequestListener<JoinClubBean> {
            override fun onFailure(
                error: HttpError?,
                errorCode: Int,
                message: String?,
                bean: JoinClubBean?
            ) {
                // Precedence: code 2202 gives NotEnoughMoneyFailure even when a message is
                // present; otherwise a non-empty message gives MessageFailure; a null or empty
                // message stays ServerError.
                var failure :Failure = Failure.ServerError()
                if(errorCode == 2202){
                    failure = NotEnoughMoneyFailure()
                } else if(message!=null && message.isNotEmpty()){
                    failure =  MessageFailure(message)
                }
                onResult(Either.Left(failure))
            }

            override fun onAsyncResponse(bean: JoinClubBean?) {
            }

            override fun onResponse(bean: JoinClubBean?) {
                var result :Either<Failure,T>
                // A success response with no bean still counts as a failure, so transform never
                // receives null.
                result = if(bean== null){
                    Either.Left(Failure.ServerError())
                } else{
                    Either.Right(transform(bean))
                }
                onResult.invoke(result)
            }
        })
    }

}
