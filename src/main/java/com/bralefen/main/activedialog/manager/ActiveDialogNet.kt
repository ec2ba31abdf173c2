/*
 * Makes the network calls for pop-up dialogs: it fetches pop configuration for the live or
 * non-live case and reports when a pop is shown or closed. requestPop reloads the slot map in
 * ActiveDialogPopManager and throttles repeated live fetches using a stored timestamp and the
 * manager's flushSecond. It then passes the parsed response back to the manager and may start its
 * check. The liveRequested flag and the stored timestamp together decide the throttling, so
 * setLiveRequested(false) lets the next live fetch through whatever the interval. Report calls are
 * fire and forget and only log on success.
 */
package com.bralefen.main.activedialog.manager

import com.engine.utils.JSONUtils
import com.bralefen.env.AppEnvLite
import com.bralefen.main.activedialog.bean.DialogPopBean
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.utils.LivingLog
import org.json.JSONObject

object ActiveDialogNet {

    /**
     * Preference key for the time of the latest live fetch attempt, in milliseconds.
     */
    private const val LAST_REQUEST_TIME_KEY = "DIALOG_LAST_REQUEST_TIME"

    /**
     * Not volatile, unlike active; the flush interval applies to live fetches only while this is
     * true.
     */
    private var liveRequested = false

    @Volatile
    private var active = false

    fun getActive(): Boolean {
        return active
    }

    fun setLiveRequested(liveRequested: Boolean) {
        this.liveRequested = liveRequested
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    @JvmStatic
    fun requestPop(activePopType: ActivePopType) {
        val instance = ActiveDialogPopManager
        // Runs before the network check, so the slot map is loaded even when offline.
        instance.loadSlotMap()

        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            return
        }

        var shouldRequest = true
        var url = ""

        when (activePopType) {
            ActivePopType.LIVE_POP -> {
                val currentTime = System.currentTimeMillis()
                // Example: with flushSecond 30, a stored time of 1,000,000 ms and now at 1,020,000
                // ms, 1,030,000 >= now, so the fetch is skipped.
                val lastRequestTime =
                    PreferenceManagerLite.getLong(LAST_REQUEST_TIME_KEY, 0)
                // skip a repeated live request while still inside the flush interval
                if (liveRequested && lastRequestTime + instance.liveData.flushSecond * 1000L >= currentTime) {
                    shouldRequest = false
                } else {
                    liveRequested = true
                }
                // Written even when the fetch is skipped, so a steady stream of calls keeps moving
                // the window forward.
                PreferenceManagerLite.putLong(LAST_REQUEST_TIME_KEY, currentTime)
                url = HttpConstant.ActiveDialogPop.LIVE_POP_URL
            }
            ActivePopType.UNLIVE_POP -> {
                url = HttpConstant.ActiveDialogPop.UNLIVE_POP_URL
            }
        }

        if (!shouldRequest) {
            return
        }

        HttpClient.addRequest(JsonRequest(0, url,
            object : JsonRequestListener {
                override fun onResponse(response: JSONObject) {
                    // A response with no data object is dropped without notice, and failures are
                    // ignored too.
                    if (response.optJSONObject("data") != null) {
                        val data = response.optJSONObject("data").toString()
                        ActiveDialogPopManager.processData(
                            JSONUtils.fromJson(
                                DialogPopBean::class.java,
                                data
                            ), activePopType)
                        // Checking starts only if the manager's current pop type still matches the
                        // type that was fetched.
                        if (activePopType == instance.getPopType()) {
                            instance.beginCheck(activePopType)
                        }
                    }
                }

                override fun onFailure(error: HttpError?, errno: Int, msg: String?, data: JSONObject?) {}
            }))
    }

    @JvmStatic
    fun reportClose(close: Int, slotId: String, uniqueId: String, popType: String?) {
        val request: HttpRequest<*> = JsonRequest(0, HttpConstant.ActiveDialogPop.CLOSE_URL, object : JsonRequestListener {
            override fun onResponse(response: JSONObject) {
                LivingLog.debug(
                    ActiveDialogPopManager.TAG, "close: " + (close == 1) + ", slotId: " + slotId
                            + ", uniqueId: " + uniqueId)
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, data: JSONObject?) {}
        })

        // close is sent as its number, while the log above treats only 1 as true.
        request.addGetParameter("close", close.toString())
        request.addGetParameter("slotId", slotId)
        request.addGetParameter("uniqueId", uniqueId)
        // A null popType leaves the parameter out of the request entirely.
        if (popType != null) {
            request.addGetParameter("popType", popType)
        }
        HttpClient.addRequest(request)
    }

    /**
     * Works like reportClose but for a shown pop, and passes pop through unchanged.
     */
    @JvmStatic
    fun reportPop(slotId: String, uniqueId: String, popType: String?, pop: String) {
        val request: HttpRequest<*> = JsonRequest(0, HttpConstant.ActiveDialogPop.POP_URL, object : JsonRequestListener {
            override fun onResponse(response: JSONObject) {
                LivingLog.debug(
                    ActiveDialogPopManager.TAG, "pop success. slotId: " + slotId + ", uniqueId: " + uniqueId)
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, data: JSONObject?) {}
        })

        request.addGetParameter("slotId", slotId)
        request.addGetParameter("uniqueId", uniqueId)
        request.addGetParameter("pop", pop)
        if (popType != null) {
            request.addGetParameter("popType", popType)
        }
        HttpClient.addRequest(request)
    }

}
