/*
 * Callback for a change-audio request that only logs failures (with errno and message) and
 * responses under one tag; the asynchronous response is ignored.
 */
package com.bralefen.proom.link

import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.utils.LivingLog
import com.lidroid.xutils.BaseBean

class ChangeAudioRequestListener : ModelRequestListener<BaseBean> {
    override fun onFailure(e: HttpError, errno: Int, msg: String, bean: BaseBean?) {
        LivingLog.log("wzt-change", "changeAudio, errno:$errno, msg:$msg")
    }

    override fun onResponse(bean: BaseBean?) {
        LivingLog.log("wzt-change", "changeAudio, response:$bean")
    }

    override fun onAsyncResponse(bean: BaseBean?) {

    }
}
