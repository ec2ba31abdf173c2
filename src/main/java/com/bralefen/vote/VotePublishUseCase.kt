/*
 * Converts a VotePublishBean into VotePublishParams and passes them, with the callback, to the
 * service.
 */
package com.bralefen.vote

import com.engine.utils.JSONUtils
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase

class VotePublishUseCase(private val service: VotePublishService):UseCase<VotePublishResult, VotePublishBean>() {

    override fun execute(bean: VotePublishBean, onResult: (Either<Failure, VotePublishResult>) -> Unit){
        service.publish(buildParams(bean), onResult)
    }

    fun buildParams(bean: VotePublishBean): VotePublishParams {
        val content = bean.subject
        val options: String = JSONUtils.toJson(bean.options)
        // closingTime must be set. Milliseconds become whole seconds, e.g. 90500 ms gives 90.
        val endTime = (bean.closingTime!!.time) / 1000
        val multi = bean.voteType
        val images = getPicString(bean)
        val extendCopy = getPicsExtendJson(bean)
        // The position upload flag is sent as Y or N.
        val position = if (bean.uploadPosition) "Y" else "N"
        return VotePublishParams(content, options, endTime, multi, images, extendCopy, position)
    }
}
/**
 * Comma-joined picture URLs, or null when there are no pictures, so the parameter is left out.
 */
private fun getPicString(bean: VotePublishBean): String? {
    if (bean.pics.isEmpty()) {
        return null
    }
    return bean.pics.joinToString(",", prefix = "", postfix = "", transform = {
            it.getUrl()
        })
}

/**
 * JSON of each picture's width and height in pics order, or null when there are no pictures.
 */
private fun getPicsExtendJson(bean: VotePublishBean): String? {
    if (bean.pics.isEmpty()) {
        return null
    }
    val sizes=ArrayList<SimpleSize>()
    bean.pics.forEach {
        sizes.add(SimpleSize(it.getWidth(),it.getHeight()))
    }
    val extend=VotePublishParamsExtend(sizes)
    return JSONUtils.toJson(extend)
}
