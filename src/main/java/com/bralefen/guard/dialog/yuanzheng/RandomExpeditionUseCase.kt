/*
 * Requests the random-expedition entity for the uid and author given at construction. It converts
 * each pay config in the response into a RandomExpeditionConfig, with its reward list, and keeps
 * them in the public configs list. configs is cleared and refilled before onResult receives the
 * raw entity, so a caller reading configs inside that callback sees the list for the same
 * response. A failed request and a null body both come back as a ServerError Left.
 */
package com.bralefen.guard.dialog.yuanzheng

import android.text.TextUtils
import com.bralefen.guard.dialog.net.VirtualGuardNet
import com.bralefen.guard.dialog.yuanzheng.bean.RandomExpeditionEntity
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.ModelRequestListener

class RandomExpeditionUseCase(private val uid: String?, private val author :String?) : UseCase<RandomExpeditionEntity, Any?>() {
    /**
     * Outside code cannot assign a new list, but the contents are cleared and rebuilt on each
     * non-null response.
     */
    var configs: MutableList<RandomExpeditionConfig> = mutableListOf()
        private set
    override fun execute(params: Any?, onResult: (Either<Failure, RandomExpeditionEntity>) -> Unit) {
        // A missing uid or author returns early with no callback; the !! on the next line rely on
        // this check.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(author)) return
        VirtualGuardNet.requestRandomExpedition(uid!!, author!!, object : ModelRequestListener<RandomExpeditionEntity> {
            override fun onResponse(data: RandomExpeditionEntity?) {}
            override fun onAsyncResponse(data: RandomExpeditionEntity?) {
                if(data==null){
                    onResult(Either.Left(Failure.ServerError()))
                    return
                }
                configs.clear()
                data?.let {
                    if(it.invadePayConfigList!=null){
                        for (payConfig in it.invadePayConfigList) {
                            val mutableListOf = mutableListOf<RandomExpeditionRewardInfo>()
                            for (item in payConfig.showRewardList) {
                                // Null reward fields become empty strings, so each
                                // RandomExpeditionRewardInfo gets non-null text.
                                val icon = item.icon ?:""
                                val name = item.name ?:""
                                val message = item.message ?:""
                                mutableListOf.add(RandomExpeditionRewardInfo(icon,name,message))
                            }
                            // topImage, amount and invadeNum pass through unchanged, while the
                            // other string fields fall back to empty strings.
                            configs.add(RandomExpeditionConfig(payConfig.topImage,payConfig.amount,payConfig.buttonMessage ?:"",payConfig.icon ?:"",payConfig.invadeNum,payConfig.name ?:"",payConfig.id ?:"",payConfig.message?:"", mutableListOf))
                        }
                    }
                }
                onResult(Either.Right(data!!))
                onTaskChanged(null)
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, data: RandomExpeditionEntity?) {
                onResult(Either.Left(Failure.ServerError()))
            }
        })
    }
    fun onTaskChanged(task: HttpTask?) {}
}
