/*
 * Fetches A/B test values from the server and keeps them in an in-memory map for the life of the
 * process. requestAB posts the comma-separated keys. Its default listener copies each returned key
 * into the cache, then posts ABEventBean so subscribers can reread. Readers such as
 * isDayFirstSendMsgInRoomOpen see values only after such a response arrives; until then they
 * return false.
 */
package com.bralefen.ab

import android.text.TextUtils
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.utils.LivingLog
import com.lidroid.xutils.BaseBean
import org.json.JSONObject

object FinderABManager {

    /**
     * Plain HashMap with no synchronization. It is written from the response callback and read by
     * the query methods.
     */
    private val cache = HashMap<String, Any>()

    @JvmStatic
    fun isDayFirstSendMsgInRoomOpen() : Boolean {
        val temp = cache["day_first_send_msg_in_room"]
        LivingLog.debug("FinderABManager", "isDayFirstSendMsgInRoomOpen :" + temp)
        // The switch is on only when the cached value equals the key followed by "1", i.e.
        // "day_first_send_msg_in_room1". A missing or non-string value returns false.
        return if(temp is String) {
            TextUtils.equals(temp, "day_first_send_msg_in_room" + 1)
        } else {
            false
        }
    }

    @JvmOverloads
    fun requestAB(testKey: String, listener: ModelRequestListener<*>? = null) {
        if (TextUtils.isEmpty(testKey)) {
            return
        }
        // A caller-supplied listener replaces this caching behavior entirely, so in that case
        // nothing is cached and no event is posted.
        val realListener = listener ?: object : ModelRequestListener<BaseBean> {
            override fun onAsyncResponse(request: BaseBean?) {
                if (request != null && request.data != null) {
                    // 只缓存请求的 key（逗号分隔）在返回数据中存在的项
                    val jo = JSONObject(request.data!!)
                    // Keys are split exactly on commas with no trimming, so "a, b" looks up " b".
                    val list = testKey.split(",")
                    LivingLog.debug("FinderABManager", "keylist: $list")
                    list.forEach {
                        if(jo.has(it)){
                            cache[it] = jo.optString(it)
                        }
                    }
                    LivingLog.debug("FinderABManager", "cacheMap :$cache")
                    EventBusManager.getInstance().getEventBus().post(ABEventBean())
                }
            }

            // Failures are ignored, and earlier cache entries stay as they were.
            override fun onFailure(request: HttpError?, errno: Int, error: String?, response: BaseBean?) {

            }

            override fun onResponse(request: BaseBean?) {

            }
        }
        val request = ModelRequest(
            1,
            HttpConstant.AB.GET_AB, realListener)
        request.addPostParameter("test_key", testKey)
        HttpClient.sendRequest(request)
    }

}
