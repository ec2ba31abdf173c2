/*
 * Fetches the random-expedition invade status for the author in params and passes it back through
 * onResult as an Either. The response callback first reports the current, invade and end values
 * through onStateChanged. It then rebuilds the returned object's onGongingMessageList from its raw
 * invadeMessageList, and only after that delivers the result and calls onTaskChanged(null).
 */
package com.bralefen.guard.dialog.yuanzheng

import android.text.TextUtils
import com.bralefen.guard.dialog.net.VirtualGuardNet
import com.bralefen.guard.dialog.yuanzheng.bean.RandomExpeditionInvadeMessage
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.ModelRequestListener

class RandomExpeditionOnGongUseCase : UseCase<RandomExpeditionInvadeMessage, RandomExpeditionOnGongParams>() {
    override fun execute(params: RandomExpeditionOnGongParams, onResult: (Either<Failure, RandomExpeditionInvadeMessage>) -> Unit) {
        // An empty author returns at once without calling onResult, so the caller gets no callback
        // at all in that case.
        if(TextUtils.isEmpty(params.author))return
        VirtualGuardNet.requestRandomExpeditionInvade(params.author,object : ModelRequestListener<RandomExpeditionInvadeMessage>{
            override fun onResponse(data: RandomExpeditionInvadeMessage?) {}
            override fun onAsyncResponse(data: RandomExpeditionInvadeMessage?) {
                // A null body is reported as a ServerError Left, and neither onStateChanged nor
                // the message list is touched.
                if(data==null){
                    onResult(Either.Left(Failure.ServerError()))
                    return
                }
                data?.let {
                    onStateChanged(RandomExpeditionOnGongState(it.currentNum,it.invadeNum,it.endInvade))
                    // Clearing first means the list holds only items converted from this response,
                    // not entries appended earlier to the same object.
                    it.onGongingMessageList.clear()
                    if(it.invadeMessageList != null){
                        val listIterator=it.invadeMessageList.iterator()
                        while (listIterator.hasNext()){
                            val message=listIterator.next()
                            val item = RandomExpeditionOnGongMessageItem(message.level,message.message,message.time,message.timestamp)
                            it.onGongingMessageList.add(item)
                        }
                    }
                }
                // Delivered after the item list is filled, so the receiver already sees the
                // converted message items.
                onResult(Either.Right(data!!))
                onTaskChanged(null)
            }
            override fun onFailure(error: HttpError?, errno: Int, msg: String?, data: RandomExpeditionInvadeMessage?) {}
        })
    }

    fun onTaskChanged(task: HttpTask?) {}
    fun onStateChanged(state:RandomExpeditionOnGongState?){}
}
