/*
 * Loads virtual PK info for the current user and exposes it, filtered by app version, as tab and
 * side lists. A successful info load then requests PK history, PK list and a notice. Results from
 * those requests and from pushed arena records are merged by key into shared status maps. Route
 * requests and arena state changes are relayed to observers through LiveData.
 */
package com.bralefen.guard.model

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import com.bralefen.env.AppEnvLite
import com.bralefen.guard.dialog.bean.MyVirtualPKInfo
import com.bralefen.guard.dialog.bean.Side
import com.bralefen.guard.dialog.bean.Tab
import com.bralefen.guard.dialog.net.VirtualGuardNet
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.push.PushArenaRecord
import com.bralefen.user.UserUtilsLite
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Registers on the app event bus in init and unregisters in onCleared, so pushed arena records
 * reach onEventMainThread only while the ViewModel is alive.
 */
class MyVirtualViewModel : ViewModel() {

    init {
        // The isRegistered check is needed because EventBus throws when the same subscriber is
        // registered twice.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this))
            EventBusManager.getInstance().getEventBus().register(this)
    }

    /**
     * Holds only the notice request, so onCleared cancels that request and no other.
     */
    private var requestTask: HttpTask? = null

    val virtualInfo = MutableLiveData<MyVirtualPKInfo>()

    /**
     * A single map shared by the history, list and push paths; the same instance is posted every
     * time, so observers always see the merged state.
     */
    private val statusMap = HashMap<String, Boolean>()
    val statusLiveData = MutableLiveData<HashMap<String, Boolean>>()

    val noticeLiveData = MutableLiveData<VirtualNoticeBean>()

    /**
     * Recomputed from virtualInfo whenever it changes; the value stays null until virtualInfo is
     * set.
     */
    val tabsLiveData = virtualInfo.map {
        filterTabs(it)
    }

    val sidesLiveData: LiveData<List<Side>?> = virtualInfo.map {
        filterSides(it)
    }

    val routeLiveData = MutableLiveData<H5RouteBean>()

    val arenaStateLiveData = MutableLiveData<ArenaState>()

    /**
     * Filled only from the PK list response and from push records, never from the history
     * response.
     */
    private val statusSnapshot = HashMap<String, Boolean>()
    val snapshotLiveData = MutableLiveData<HashMap<String, Boolean>>()

    /**
     * Keeps each side unless compareVersion(side.androidVersion, current version name) returns 1.
     * A null info or a null side list yields null, not an empty list.
     */
    private fun filterSides(it: MyVirtualPKInfo?): List<Side>? {
        return it?.side?.let { _list ->
            ArrayList<Side>().apply {
                _list.forEach { side ->
                    if (AppEnvLite.compareVersion(side.androidVersion, AppEnvLite.getVersionName()) != 1) {
                        add(side)
                    }
                }
            }
        }
    }

    /**
     * Applies the same version rule as filterSides to tabs.
     */
    private fun filterTabs(it: MyVirtualPKInfo?): List<Tab>? {
        return it?.tab?.let { _list ->
            ArrayList<Tab>().apply {
                _list.forEach { tab ->
                    if (AppEnvLite.compareVersion(tab.androidVersion, AppEnvLite.getVersionName()) != 1) {
                        add(tab)
                    }
                }
            }
        }
    }

    fun requestNotice() {
        requestTask = VirtualGuardNet.requestVirtualNotice(object :
            ModelRequestListener<VirtualNoticeBean> {
            override fun onResponse(p0: VirtualNoticeBean?) {
                p0?.let {
                    // A notice is posted only when both its title and its message are non-empty;
                    // otherwise noticeLiveData keeps its previous value.
                    if (!TextUtils.isEmpty(it.title) && !TextUtils.isEmpty(it.message)) {
                        noticeLiveData.value = p0
                    }
                }
            }

            override fun onAsyncResponse(p0: VirtualNoticeBean?) {

            }

            override fun onFailure(p0: HttpError?, p1: Int, p2: String?, p3: VirtualNoticeBean?) {

            }

        })
    }

    /**
     * Fires the history and list requests together; their responses can arrive in either order,
     * and for a shared key the later response wins.
     */
    fun requestStatus() {
        val virtualNet = VirtualGuardNet
        virtualNet.requestPkHistory(object : JsonRequestListener {
            override fun onResponse(json: JSONObject?) {
                json?.optJSONObject("data")
                    ?.let { data ->
                        data.keys()?.let { keys ->
                            while (keys.hasNext()) {
                                val key = keys.next()
                                // optBoolean returns false for values that are neither booleans
                                // nor "true"/"false" strings.
                                statusMap[key] = data.optBoolean(key)
                            }
                            // History is posted only when the merged map has entries, unlike the
                            // list response, which posts even when it is empty.
                            if (statusMap.isNotEmpty()) {
                                statusLiveData.value = statusMap
                            }

                        }
                    }
            }

            override fun onFailure(p0: HttpError?, p1: Int, p2: String?, p3: JSONObject?) {
            }
        })
        virtualNet.requestPkList(object : JsonRequestListener {
            override fun onResponse(json: JSONObject?) {
                json?.optJSONObject("data")
                    ?.let { data ->
                        data.keys()?.let { keys ->
                            while (keys.hasNext()) {
                                val key = keys.next()
                                val status = data.optBoolean(key)
                                statusMap[key] = status
                                statusSnapshot[key] = status
                            }
                            statusLiveData.value = statusMap
                            snapshotLiveData.value = statusSnapshot
                        }
                    }
            }

            override fun onFailure(p0: HttpError?, p1: Int, p2: String?, p3: JSONObject?) {

            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        requestTask?.cancel()
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this)
        }
    }


    /**
     * Runs on the main thread, so LiveData is set directly. A null record or map still reposts
     * both maps unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(record: PushArenaRecord?) {
        record?.map?.let {
            it.forEach { entry ->
                statusMap[entry.key] = entry.value
                statusSnapshot[entry.key] = entry.value
            }
        }
        statusLiveData.value = statusMap
        snapshotLiveData.value = statusSnapshot
    }

    fun requestData(requestUICallback: RequestUICallback) {
        // startCallback runs before the request is queued; endCallback later receives true and
        // null on success, or false and the error message on failure.
        requestUICallback.startCallback?.invoke()
        val request =
            ModelRequest<MyVirtualPKInfo>(HttpConstant.VirtualPK.PK_INFO, object :
                ModelRequestListener<MyVirtualPKInfo> {
                override fun onFailure(
                    p0: HttpError?,
                    p1: Int,
                    p2: String?,
                    p3: MyVirtualPKInfo?
                ) {
                    requestUICallback.endCallback?.invoke(false, p2)
                }

                override fun onResponse(p0: MyVirtualPKInfo?) {
                    // The end callback fires before virtualInfo is updated. Status and notice are
                    // requested even when the response body is null.
                    requestUICallback.endCallback?.invoke(true, null)
                    p0?.let {
                        virtualInfo.value = it
                    }
                    requestStatus()
                    requestNotice()
                }

                override fun onAsyncResponse(p0: MyVirtualPKInfo?) {

                }
            })

        // The request is sent with the current user id as the uid GET parameter.
        request.addGetParameter("uid", UserUtilsLite.getUserId())
        HttpClient.addRequest(request)
    }

    fun pushRoute(bean: H5RouteBean) {
        routeLiveData.value = bean
    }

    fun updateArenaState(state: ArenaState?) {
        state?.let {
            // A move from ARENA_PK_PKING straight to ARENA_PK_DESTORYED is posted as
            // ARENA_PK_DESTORYED_WITHREFRESH instead. For example, current PKING plus incoming
            // DESTORYED gives DESTORYED_WITHREFRESH, and current null plus DESTORYED gives
            // DESTORYED. A null state is ignored.
            if(arenaStateLiveData.value == ArenaState.ARENA_PK_PKING && it == ArenaState.ARENA_PK_DESTORYED){
                arenaStateLiveData.value = ArenaState.ARENA_PK_DESTORYED_WITHREFRESH
            }else{
                arenaStateLiveData.value = it
            }
        }
    }

    /**
     * Reports the index of the first tab whose actionType equals bean.actionType, with a null JSON
     * argument. TextUtils.equals treats two nulls as equal. If no tab matches or tabsLiveData has
     * no value, the callback is not invoked.
     */
    fun locateTab(bean: H5RouteBean, position: ((position: Int, json: JSONObject?) -> Unit)) {
        tabsLiveData.value?.forEachIndexed { index, tab ->
            if(TextUtils.equals(tab?.actionType,bean.actionType)){
                position.invoke(index,null)
                return
            }
        }
    }
}
