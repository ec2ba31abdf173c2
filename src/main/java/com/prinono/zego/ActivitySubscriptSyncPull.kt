package com.prinono.zego

import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.ModelRequestListener
import com.prinono.zego.bean.LiveRoomConfigBean

/**
 * Pulls the room config again while the anchor is live (when the room's activity badges may
 * have changed), for the anchor's room. stop() drops a pull still on its way, so a late answer
 * reaches nobody after the live ends.
 */
class ActivitySubscriptSyncPull {
    private var task: HttpTask? = null
    private var pullId = 0

    fun pull(anchorUid: String?, liveId: String?, callBack: LivingRoomRequestManager.RequestManagerCallBack?) {
        if (anchorUid.isNullOrEmpty() || liveId.isNullOrEmpty()) {
            return
        }
        stop()
        val id = pullId
        task = LivingRoomRequestManager.requestRoomConfig(anchorUid, liveId, object : ModelRequestListener<LiveRoomConfigBean> {
            override fun onAsyncResponse(bean: LiveRoomConfigBean?) {}

            override fun onResponse(bean: LiveRoomConfigBean?) {
                if (id == pullId) {
                    callBack?.onSuccess(bean)
                }
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, bean: LiveRoomConfigBean?) {
                if (id == pullId) {
                    callBack?.onFail()
                }
            }
        })
    }

    fun stop() {
        pullId++
        task?.cancel()
        task = null
    }

    companion object {
        private val instance = ActivitySubscriptSyncPull()

        @JvmStatic
        fun getInstance(): ActivitySubscriptSyncPull = instance
    }
}
