/*
 * Sends a single home startup request and turns each entry of the reply's actionList into a
 * StartUpActionBean handed to MainStartUpImpl. A failed request, or a reply without a data object
 * or an actionList, falls back to initialising the push channel instead. One lazily created
 * instance holds the implementation and the in-flight HTTP task. A new request first cancels an
 * implementation that is still running.
 */
package com.bralefen.main.startup

import android.text.TextUtils
import com.bralefen.main.startup.bean.StartUpActionBean
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.push.core.BralefenPushUtils
import org.json.JSONObject

class MainStartUp private constructor() {

    companion object {
        private val lazyInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MainStartUp() }

        @JvmStatic
        fun getInstance() = lazyInstance
    }

    private val impl = MainStartUpImpl()

    private var task: HttpTask? = null

    fun cancel() {
        task?.cancel()
        impl.destroy()
    }

    fun isStarted(): Boolean {
        return impl.isRunning()
    }

    fun request() {
        // A running implementation is torn down before the new request goes out, so its old
        // actions are destroyed before new ones are loaded.
        if (impl.isRunning()) {
            cancel()
        }

        val listener = object : JsonRequestListener {
            override fun onFailure(e: HttpError?, errno: Int, msg: String?, jsonObj: JSONObject?) {
                BralefenPushUtils.initHeytapPush()
            }

            override fun onResponse(response: JSONObject?) {
                response?.optJSONObject("data")?.also { dataJSONObject ->
                    dataJSONObject.optJSONArray("actionList")?.also { list ->
                        val actionArray = mutableListOf<StartUpActionBean>()
                        for (i in 0 until list.length()) {
                            val actionJSONObject: JSONObject = list.optJSONObject(i)
                            val action = StartUpActionBean().apply {
                                actionId = actionJSONObject.optString("actionId")
                                activityId = actionJSONObject.optString("activityId")
                                triggerDepend = actionJSONObject.optInt("triggerDepend")
                                delay = actionJSONObject.optLong("delay")
                                schema = actionJSONObject.optString("schema")
                                // Rewrites only unmarked center_inner links:
                                // 'goto/center_inner?url=x' becomes
                                // 'goto/center_inner?canreplace=1&url=x', while a schema that
                                // already contains canreplace is left as is.
                                if (!TextUtils.isEmpty(schema) && schema!!.contains("goto/center_inner?url=")
                                        && !schema!!.contains("canreplace"))
                                    schema = schema!!.replace("goto/center_inner?url=", "goto/center_inner?canreplace=1&url=")
                                extend = actionJSONObject.optJSONObject("extend")
                            }
                            actionArray.add(action)
                        }

                        impl.initActions(actionArray)
                    } ?: BralefenPushUtils.initHeytapPush()
                } ?: BralefenPushUtils.initHeytapPush()
            }
        }
        // The task is kept so that cancel can abort this call.
        task = HttpClient.send(JsonRequest(HttpConstant.HOME.url, listener))
    }
}
