/*
 * Loads the party room sub-tab categories over HTTP and publishes either the parsed list or an
 * error message through two LiveData fields. loadSubTabs checks connectivity first; with no
 * network it posts a failure and sends no request. Otherwise it queues a GET request. Only the
 * async callback delivers data: it parses the "categories" array with parseCategories and then
 * hands the list to categories on the UI thread. Request errors go to failure with the server
 * message.
 */
package com.bralefen.staggeredfeed.sub.audio

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Failure
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.R
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.lidroid.xutils.BaseBean
import org.json.JSONArray
import org.json.JSONObject

class PartyRoomContainerViewModel : ViewModel() {
    /**
     * Receives null when the response has no data or no "categories" array.
     */
    val categories = MutableLiveData<List<TitleCategoryBean>>()

    val failure = MutableLiveData<Failure>()

    fun loadSubTabs() {
        LivingLog.debug("PartyRoomContainerFragment", "------getSubTabData---")
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            LivingLog.error("PartyRoomContainerFragment", "------no network---")
            failure.value = Failure.MsgFailure(StringUtilsLite.getString(R.string.no_network))
            return
        }
        val listener = object : ModelRequestListener<BaseBean> {
            override fun onResponse(bean: BaseBean?) {
            }

            override fun onAsyncResponse(bean: BaseBean?) {
                LivingLog.debug("PartyRoomContainerFragment", "------response:$bean")
                val categoryList = bean?.data?.let {
                    JSONObject(it).optJSONArray("categories")?.let { category ->
                        parseCategories(category)
                    }
                }
                // LiveData.setValue must run on the main thread, so the list parsed in the async
                // callback is posted through ThreadUtils.runOnUiThread.
                ThreadUtils.runOnUiThread {
                    categories.value = categoryList
                }
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, extra: BaseBean?) {
                LivingLog.error("PartyRoomContainerFragment", "------errno:$errno,msg:$msg---")
                failure.value = Failure.MsgFailure(msg)
            }
        }
        val request = ModelRequest(0, HttpConstant.FEED.PARTY_ROOM_SUB_TABS, listener)
        // An empty map, so the request carries no query parameters.
        request.setGetParameter(HashMap())
        HttpClient.addRequest(request)
    }

    private fun parseCategories(array: JSONArray?): List<TitleCategoryBean>? {
        if (array == null) return null
        val results = ArrayList<TitleCategoryBean>()
        // Entries that are not JSON objects are skipped, so [obj, 5, obj] yields two beans.
        for (index in 0 until array.length()) {
            array.optJSONObject(index)?.let {
                val category = TitleCategoryBean.fromJSON(it)
                results.add(category)
            }
        }
        return results
    }


}
