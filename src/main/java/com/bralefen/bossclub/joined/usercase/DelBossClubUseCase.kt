/*
 * Hands the params and the callback unchanged to MyBossClubDel.request, so the delete result
 * reaches the caller only through onResult, as a Failure or a BaseBean.
 */
package com.bralefen.bossclub.joined.usercase

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.lidroid.xutils.BaseBean

class DelBossClubUseCase : UseCase<BaseBean, MyBossClubDelParams>() {
    override fun execute(
        params: MyBossClubDelParams,
        onResult: (Either<Failure, BaseBean>) -> Unit
    ) {
        MyBossClubDel.request(params, onResult)
    }

}
