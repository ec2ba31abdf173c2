/*
 * Keeps the arena state for one screen. loadFightInfo fetches the prepare data into prepareInfo.
 * checkAndFight and fight both read that data and do nothing while it is still empty, so a load
 * must succeed first. fight sends the attack and publishes the parsed result into fightInfo. Each
 * request reports its start and end through a RequestUICallback, and results reach observers only
 * through the two LiveData fields.
 */
package com.bralefen.guard.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.engine.utils.JSONUtils
import com.bralefen.bean.chat.ChatJsonUtils
import com.bralefen.guard.dialog.bean.ArenaEndInfo
import com.bralefen.guard.dialog.bean.ArenaFightInfo
import com.bralefen.guard.dialog.bean.ArenaPrepareInfo
import com.bralefen.guard.dialog.net.VirtualGuardNet
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonAsyncRequestListener
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtilsLite
import com.bralefen.wallet.MyWalletCache
import com.bralefen.wallet.WalletManager
import org.json.JSONObject

class ArenaViewModel : ViewModel() {

    /**
     * Set only by a non-null prepare response; its payAmount drives both the balance check and the
     * amount sent with the fight.
     */
    private val prepareInfo = MutableLiveData<ArenaPrepareInfo>()

    /**
     * Receives a value only when a fight response yields both PK info and end info.
     */
    private val fightInfo = MutableLiveData<ArenaFightInfo>()

    /**
     * A positive payAmount never starts the fight here; it only tells arenaFightCheck whether the
     * balance falls short. For example, payAmount 50 with balance 30 gives (true, 50), and with
     * balance 80 it gives (false, 50). A payAmount of zero or less goes straight to fight.
     */
    fun checkAndFight(
        defendId: String,
        revenge: Boolean,
        imageId: String?,
        key: String?,
        arenaFightCheck: (Boolean, Long) -> Unit,
        fightUICallback: RequestUICallback
    ) {
        prepareInfo.value?.let {
            if (it.payAmount > 0) {
                if (it.payAmount > WalletManager.getBalance(UserUtilsLite.getUserId())) {
                    arenaFightCheck(true, it.payAmount)
                } else {
                    arenaFightCheck(false, it.payAmount)
                }
            } else {
                fight(defendId, revenge, imageId, key, fightUICallback)
            }
        }
    }

    fun fight(
        defendId: String,
        revenge: Boolean,
        imageId: String?,
        key: String?,
        fightUICallback: RequestUICallback
    ) {
        prepareInfo.value?.let { info ->
            fightUICallback.startCallback?.invoke()
            VirtualGuardNet.submitRevenge(defendId, revenge, imageId, key,
                info.payAmount, object : JsonAsyncRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        // Only ends the UI loading state; fightInfo is set separately in
                        // onAsyncResponse and stays unchanged if parsing fails.
                        fightUICallback.endCallback?.invoke(true, null)
                    }

                    override fun onAsyncResponse(response: JSONObject?) {
                        // Runs before the data check, so the wallet is reread even when the
                        // response has no usable data.
                        MyWalletCache.getInstance().refresh()
                        response?.optJSONObject("data")?.let {
                            // This local shadows the property, which is why the post below uses
                            // the qualified this@ArenaViewModel reference.
                            val fightInfo = ArenaFightInfo().apply {
                                if (info.payAmount > 0){
                                    toastMsg = "购买成功"
                                }
                                virtualPKInfo = ChatJsonUtils.parseVirtualPKInfo(it)
                                // endInfo arrives as a JSON string field, so it is parsed on its
                                // own rather than with the surrounding object.
                                endInfo = JSONUtils.fromJson(ArenaEndInfo::class.java, it.optString("endInfo"))
                            }
                            if (fightInfo.virtualPKInfo == null || fightInfo.endInfo == null) return@let
                            // postValue delivers the value on the main thread, so it can be called
                            // from any thread.
                            this@ArenaViewModel.fightInfo.postValue(fightInfo)
                        }
                    }

                    override fun onFailure(
                        exception: HttpError?,
                        errno: Int,
                        error: String?,
                        response: JSONObject?
                    ) {
                        fightUICallback.endCallback?.invoke(false, error)
                    }
                })
        }
    }

    fun loadFightInfo(defendId: String, revenge: Boolean, prepareUICallback: RequestUICallback) {
        prepareUICallback.startCallback?.invoke()
        VirtualGuardNet.requestArenaPrepare(
            defendId,
            revenge,
            object : ModelRequestListener<ArenaPrepareInfo> {
                override fun onResponse(model: ArenaPrepareInfo?) {
                    model?.let {
                        // The end callback fires before prepareInfo is set, so code inside it
                        // still sees the previous value.
                        prepareUICallback.endCallback?.invoke(true, null)
                        this@ArenaViewModel.prepareInfo.value = it
                    } ?: prepareUICallback.endCallback?.invoke(false, "数据为空")
                }

                override fun onFailure(
                    exception: HttpError?,
                    errno: Int,
                    error: String?,
                    response: ArenaPrepareInfo?
                ) {
                    prepareUICallback.endCallback?.invoke(false, error)
                }

                override fun onAsyncResponse(model: ArenaPrepareInfo?) {
                }
            })
        // Starts as soon as the request is issued, without waiting for the prepare response.
        MyWalletCache.getInstance().refresh()
    }

    /**
     * Both getters return the MutableLiveData itself, so callers can write to it as well as
     * observe it.
     */
    fun getFightInfo() = fightInfo

    fun getPrepareInfo() = prepareInfo
}
