/*
 * Tracks whether the current user has sent the promotional-video watch event, mirrored through
 * DefaultJSCall under a per-user key as the strings "true" or "false". The two isWatchState checks
 * reread that key on each call. queryWatchedStatus asks the server and writes the answer back, and
 * sendWatchPromoEvent reports the watch and then stores "true". loading is set during the report
 * and cleared on failure or refresh.
 */
package com.bralefen.live.manager

import com.bralefen.env.AppEnvLite
import com.bralefen.h5plugin.bridge.DefaultJSCall
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ToastUtils

import org.json.JSONObject

class GreenLiveManager {

    /**
     * Cached copy; each isWatchState check and each server answer overwrites it.
     */
    var watchState : String? = null
    private var loading : Boolean = false

    /**
     * Both checks compare strings, so a missing or other stored value makes both return false.
     */
    fun isWatchStateFalse() : Boolean{
        watchState = DefaultJSCall.getValue(watchedKeyPrefix + UserUtilsLite.getUserId())
        return falseValue == watchState
    }

    fun isWatchStateTrue() : Boolean {
        watchState = DefaultJSCall.getValue(watchedKeyPrefix + UserUtilsLite.getUserId())
        return trueValue == watchState
    }

    fun setLoading(loading : Boolean){
        this.loading =loading
    }

    fun isLoading() : Boolean{
        return loading
    }

    /**
     * Clears loading and rereads the stored value; the server's answer then overwrites it
     * asynchronously.
     */
    fun refreshWatchState() {
        loading = false
        watchState = DefaultJSCall.getValue(watchedKeyPrefix + UserUtilsLite.getUserId())
        queryWatchedStatus()
    }

    fun sendWatchPromoEvent(){
        loading = true
        // On success it stores "true" for the user but leaves loading set until refreshWatchState
        // or setLoading clears it; only failure resets it here.
        val putRequest : HttpRequest<JSONObject> = JsonRequest(1, HttpConstant.FEED.REPORT_EVENT, object : JsonRequestListener {

            override fun onResponse(json: JSONObject?) {
                watchState = trueValue
                DefaultJSCall.setValue(watchedKeyPrefix + UserUtilsLite.getUserId(),watchState)
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, json: JSONObject?) {
                loading = false
            }

        })

        putRequest.addPostParameter("event","watch_promotional_video60s")
        // data is a JSON string sent as one form field.
        putRequest.addPostParameter("data","{\"scene\":\"start_live\"}")

        HttpClient.addRequest(putRequest)

    }

    fun queryWatchedStatus(){
        val request : HttpRequest<JSONObject> = JsonRequest(1, HttpConstant.GreenLive.WATCHED_STATUS, object : JsonRequestListener {

            override fun onResponse(json: JSONObject?) {
                try {
                    json ?: return

                    // Only errno 0 with a data object updates the state; otherwise the stored
                    // value stays. A missing watched flag reads as false through optBoolean.
                    val errno: Int = json.optInt("errno")
                    if (errno == 0) {
                        val data: JSONObject = json.optJSONObject("data") ?: return
                        val watched = data.optBoolean("watched")
                        if (watched) {
                            watchState = trueValue
                        } else {
                            watchState = falseValue
                        }
                        DefaultJSCall.setValue(watchedKeyPrefix + UserUtilsLite.getUserId(), watchState)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, json: JSONObject?) {
                // Only errno 1099 with a message shows a toast; other failures are silent.
                if (errno == 1099 && msg != null) {
                    ToastUtils.showToast(AppEnvLite.getContext(), msg)
                }

            }

        })

        request.addPostParameter("uid",UserUtilsLite.getUserId())

        HttpClient.addRequest(request)

    }


    companion object {
        val videoUrl : String = "https://static.media.example/Object.access/video/MTY3MzYxMDY4OTgwMDgyLm1wNA=="
        /**
         * Fixed 1280x720 dimensions paired with videoUrl.
         */
        val videoWidth : Int = 1280
        val videoHeight : Int = 720

        val watchedKeyPrefix : String = "h5_watch_greenlive_video60s_"
        val falseValue : String = "false"
        val trueValue : String = "true"

        /**
         * Eagerly created shared instance. The constructor is public, so other instances would
         * keep their own watchState and loading.
         */
        val instance : GreenLiveManager = GreenLiveManager()
    }

}
