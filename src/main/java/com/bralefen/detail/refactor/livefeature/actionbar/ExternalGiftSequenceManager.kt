package com.bralefen.detail.refactor.livefeature.actionbar

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.engine.utils.JSONUtils
import com.bralefen.XpackConfig
import com.bralefen.detail.poptips.WatchExternalGiftPopupTips
import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean
import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceTaskBean
import com.bralefen.detail.refactor.livefeature.actionbar.dialog.ExternalGiftSequenceConfirmDialog
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.dialog.builder.TipDialogBuilder
import com.bralefen.dispatch.H5PluginExternalGiftSequenceManager
import com.bralefen.env.AppEnvLite
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorViewManager
import com.bralefen.h5plugin.utils.JSBridgeUtil
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.HttpTask
import com.bralefen.network.HttpUtils
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.network.Request.SecurityPostJsonRequest
import com.bralefen.network.Request.SecurityPostModelJsonRequest
import com.bralefen.payment.PaymentDialogActivity
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.kailintv.xiaotuailiao.R
import com.prinono.zego.NobleInvisibleHelper
import com.prinono.zego.PlayBottomView
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Applies sequence beans to the bound view, sends the gift and adds free uses. Each request kind
 * has its own in-flight flag, so repeated taps don't queue duplicates.
 */
class ExternalGiftSequenceManager : IExternalGiftSequenceManager {

    companion object {

        private val sequenceUrl = "${HttpConstant.SCHEME}${HttpConstant.LIVE_HOST}/j/OutlayGift/getSequence"

        private val sendUrl = "${HttpConstant.SCHEME}${HttpConstant.LIVE_HOST}/j/OutlayGift/send"

        private val addFreeNumUrl = "${HttpConstant.SCHEME}${HttpConstant.LIVE_HOST}/j/OutlayGift/addFreeNum"

        fun createInstance(): ExternalGiftSequenceManager {
            return ExternalGiftSequenceManager()
        }
    }

    private var pkMembers: List<MultipkGiftAuthorViewManager.PKMember>? = null

    /**
     * 卡片样式实现
     */
    var view: IExternalGiftSequenceView? = null
        private set

    /**
     * 外援卡片外部回调
     */
    var callback: ExternalGiftSequenceCallback? = null
        private set

    private var sequenceTask: HttpTask? = null

    /**
     * 立即送出任务队列实现
     */
    private var sendTask: HttpTask? = null

    private var hasFreeGift = false

    /**
     * 加免费次数任务队列实现
     */
    private var addFreeNumTask: HttpTask? = null

    private var watchExternalGiftPopupTips: WatchExternalGiftPopupTips? = null

    private var confirmDialog: ExternalGiftSequenceConfirmDialog? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    private var feedId: String? = ""

    private var author: String? = ""

    private var currentBean: ExternalGiftSequenceBean? = null

    private val sequenceLoading = AtomicBoolean(false)

    private val sending = AtomicBoolean(false)

    /**
     * -1 means no version seen yet, so the first bean is never treated as old.
     */
    private var lastVersion = -1L

    /**
     * -1 means no configId recorded yet, so the first bean never counts as the same config.
     */
    private var lastConfigId = -1L

    private var scene: String = ""

    private val addFreeNumInProgress = AtomicBoolean(false)

    /**
     * Without a bottom view nothing is bound, and the earlier callback and view are kept.
     */
    fun bindView(bottomView: PlayBottomView?, callback: ExternalGiftSequenceCallback?) {
        if (bottomView == null) {
            return
        }
        this.callback = callback
        view = bottomView.externalGiftSequenceView
        view?.setManager(this)
    }

    /**
     * Cancels pending requests and clears their flags so the next room can send again. Scene,
     * currentBean and pkMembers are not cleared here.
     */
    fun reset() {
        view?.clearData()
        feedId = ""
        author = ""
        sendTask?.cancel()
        sending.set(false)
        sequenceTask?.cancel()
        sequenceLoading.set(false)
        addFreeNumTask?.cancel()
        addFreeNumInProgress.set(false)
        lastVersion = -1
        lastConfigId = -1
        watchExternalGiftPopupTips = null
        confirmDialog = null
        hasFreeGift = false
    }

    /** What reset keeps: the current sequence and the PK members. */
    fun clear() {
        currentBean = null
        pkMembers = null
    }

    fun setPkMembers(pkMembers: List<MultipkGiftAuthorViewManager.PKMember>?) {
        this.pkMembers = pkMembers
    }

    fun setAuthor(author: String?) {
        this.author = author
    }

    fun setFeedId(feedId: String?) {
        this.feedId = feedId
    }

    override fun dismissPopupTips() {
        watchExternalGiftPopupTips?.dismiss()
    }

    override fun showPopupTips(view: ExternalGiftSequenceView?) {
        this.view = view
        if (watchExternalGiftPopupTips == null) {
        }
    }

    /**
     * Posted to the main looper because the callback builds a popup. The field is only set when
     * the post runs, not on return.
     */
    override fun createPopupTips(from: String?) {
        mainHandler.post {
            watchExternalGiftPopupTips = callback?.getWatchPopupTips(from)
        }
    }

    /**
     * Drops a bean whose version is not newer than the last one when the scene is unchanged. A
     * scene change skips this check. lastVersion is updated even for dropped beans. Example: last
     * 5, new 5 in the same scene returns; new 5 in another scene goes on.
     */
    private fun applySequenceBean(
        bean: ExternalGiftSequenceBean?,
        ignoreConfigId: Boolean,
        ignoreCoolDown: Boolean
    ) {
        bean?.feedId
        val version = bean?.versionValue ?: -1L
        val versionIsOld = if (lastVersion == -1L) {
            false
        } else {
            version <= lastVersion
        }
        lastVersion = version
        val bzScene = bean?.scene ?: ""
        if (TextUtils.equals(scene, bzScene) && versionIsOld) {
            return
        }
        scene = bzScene

        // When true, a bean whose configId equals the last recorded one is dropped. Otherwise the
        // id is only recorded.
        if (ignoreConfigId) {
            val configId = bean?.configId ?: -1L
            val sameConfig = if (lastConfigId == -1L) {
                false
            } else {
                lastConfigId == configId
            }
            lastConfigId = configId
            if (sameConfig) {
                return
            }
        } else {
            lastConfigId = bean?.configId ?: -1L
        }
        // Refresh beans pass true, so a running countdown stops before a new cooldown may start.
        if (ignoreCoolDown) {
            view?.cancelCountDown()
        }
        // 有冷却时间且无可用次数=>开始冷却
        val taskInfo = bean?.taskInfo
        if (bean != null && taskInfo != null && taskInfo.coolTime > 0 && taskInfo.usableNum <= 0) {
            view?.startCoolDownIfNeeded(bean)
        }
        // 存在toast=>跳消息
        if (!TextUtils.isEmpty(bean?.toast)) {
            ToastUtils.showToast(AppEnvLite.getContext(), bean?.toast)
        }

        // Only set here and cleared in reset, so it stays true once any free bean arrives.
        if (bean?.isFreeGift == true) {
            hasFreeGift = true
        }
        callback?.onSequenceUpdated(bean)
        view?.setData2(bean)
    }

    /**
     * Tracking runs before the cooldown check, so taps during cooldown are still reported.
     */
    fun checkNobleAndSend(
        activity: Activity?,
        author: String?,
        platform: Int,
        feedId: String?,
        publicRoomId: String?
    ) {
        if (sending.get()) {// 屏蔽处理中的任务反复点击
            return
        }
        val bean = view?.data
        if (bean == null || bean.taskInfo == null || activity == null || activity.isFinishing) {
            return
        }
        trackOuterGift(bean, view?.isCoolingDown() ?: false)
        if (view?.isCoolingDown() == true) {
            // cd时间不给点击
            return
        }
        // Both proceed and close-invisible continue to the confirm or send step. Cancel stops
        // there.
        NobleInvisibleHelper.getInstance()
            .showInvisibleDialog(activity, object : NobleInvisibleHelper.InvisibleDialogCallBack {
                override fun onConfirm() {
                    showConfirmOrSend(activity, author, platform, feedId, publicRoomId)
                    callback?.onSequenceDismissed()
                }

                override fun onSkip() {
                    showConfirmOrSend(activity, author, platform, feedId, publicRoomId)
                }

                override fun onCancel() {}
            })
    }

    private fun showConfirmOrSend(
        activity: Activity?,
        author: String?,
        platform: Int,
        feedId: String?,
        publicRoomId: String?
    ) {
        // This can run after the noble dialog, so bean, activity and cooldown are read again.
        val bean = view?.data
        if (bean == null || bean.taskInfo == null || activity == null || activity.isFinishing) {
            return
        }
        if (view?.isCoolingDown() == true) {
            // cd时间不给点击
            return
        }
        // Without confirm content, or when showContent() is false, the gift is sent directly with
        // option 0.
        if (bean.confirmContent == null || bean.showContent() == false) {
            requestSend(activity, bean, author, platform, feedId, publicRoomId, 0)
            return
        }
        confirmDialog = ExternalGiftSequenceConfirmDialog(activity)
        confirmDialog?.showConfirmContent(bean)
        confirmDialog?.setClickListener(object : ExternalGiftSequenceConfirmDialog.GiftSequenceDialogClickListener {
            // The chosen option is sent as showConfirmContent. Tracking maps 1, 2, and -1 for
            // cancel.
            override fun onOptionSelected(option: Int) {
                FinderEventsManager.reportFanGroupClick(author.orEmpty(), feedId)
                requestSend(activity, bean, author, platform, feedId, publicRoomId, option)
                trackConfirmClick(bean, option)
            }

            override fun cancel() {
                trackConfirmClick(bean, -1)
            }
        })
        confirmDialog?.show()
    }

    private fun requestSend(
        activity: Activity?,
        dataBean: ExternalGiftSequenceBean,
        author: String?,
        platform: Int,
        feedId: String?,
        publicRoomId: String?,
        option: Int
    ) {
        // sending is set after queueing and cleared in both listener paths. A second call is
        // ignored until a response arrives.
        if (sending.get()) {
            return
        }
        val listener = object : ModelRequestListener<ExternalGiftSequenceBean> {

            override fun onResponse(bean: ExternalGiftSequenceBean?) {
                sending.set(false)
                if (bean == null) {
                    // A null body becomes errno -1 with an empty message, which shows the default
                    // toast.
                    onFailure(null, -1, "", null)
                    return
                }

                // Keeps the last send result. addFreeNum rebuilds its H5 payload from this data.
                currentBean = bean
                H5PluginExternalGiftSequenceManager.getInstance().notifyH5(JSBridgeUtil.buildResult(0, "", JSONObject(bean.data)))
                // taskInfo is parsed from ext before applying, because the cooldown check reads
                // it.
                parseTaskInfo(bean)
                // Send results skip the configId check and keep any running countdown.
                applySequenceBean(bean, false, false)
            }

            override fun onAsyncResponse(bean: ExternalGiftSequenceBean?) {}

            override fun onFailure(
                error: HttpError?,
                errno: Int,
                message: String?,
                response: ExternalGiftSequenceBean?
            ) {
                sending.set(false)
                // errno 2202 opens the payment dialog instead of a toast.
                if (errno == 2202) {
                    showNoEnoughBalanceDialog(activity)
                    return
                }
                var msg = message
                if (TextUtils.isEmpty(msg)) {
                    msg = StringUtils.getString(R.string.a2u)
                }
                ToastUtils.showToast(AppEnvLite.getContext(), msg)
            }
        }
        val configId = dataBean.configId
        val taskId = dataBean.taskId
        val version = dataBean.version
        val params = HashMap<String?, String?>()
        params["f"] = XpackConfig.getChannel()
        val url = HttpUtils.buildUrl(sendUrl, params)
        val jsonObject = JSONObject()
        jsonObject.put("author", author)
        jsonObject.put("uid", UserUtilsLite.getUserId())
        jsonObject.put("configId", configId)
        jsonObject.put("taskId", taskId)
        jsonObject.put("platform", platform)
        jsonObject.put("showConfirmContent", option)
        jsonObject.put("feedId", feedId)
        jsonObject.put("publicRoomId", publicRoomId)
        jsonObject.put("version", version)
        // Joins user id, author and current millis with no separator. Example: user 12, author 34
        // at 1000 ms gives 12341000.
        jsonObject.put("dcsn", "${UserUtilsLite.getUserId()}$author${System.currentTimeMillis()}")
        jsonObject.put("token", UserUtilsLite.getToken())
        // Uses the scene recorded by the last applied bean, not a parameter.
        jsonObject.put("scene", scene)
        // Members go in list order. A null list sends an empty authorList array.
        if (dataBean.needAuthorList) {
            val jsonArray = JSONArray()

            try {
                pkMembers?.let {
                    for ((i, pkMember) in it.withIndex()) {
                        val jMember = JSONObject()
                        jMember.put("feedid", pkMember.live_id)
                        jMember.put("uid", pkMember.uid)
                        jsonArray.put(i, jMember)
                    }
                }
            } catch (e: Exception) {
                // ignore
            }
            jsonObject.put("authorList", jsonArray)
        }
        // The task handle is kept so reset can cancel it.
        sendTask = HttpClient.addRequest(SecurityPostModelJsonRequest(url, listener, jsonObject))
        sending.set(true)
    }

    override fun addFreeNum(taskId: Long) {
        if (addFreeNumInProgress.get()) {
            return
        }
        val listener: JsonRequestListener = object : JsonRequestListener {
            override fun onResponse(response: JSONObject?) {
                addFreeNumInProgress.set(false)
                // A null body goes through onFailure, which only clears the flag.
                if (response == null) {
                    onFailure(null, -1, "", null)
                    return
                }
                // Copies the last send result with ext.usableNum forced to 1 and the current
                // scene. Without a prior send, H5 is not notified.
                currentBean?.let {
                    try {
                        val js = JSONObject(it.data)
                        val ext = js.optString("ext")
                        if (!TextUtils.isEmpty(ext)) {
                            val extJs = JSONObject(ext)
                            extJs.put("usableNum", 1)
                            js.put("ext", extJs.toString())
                        }
                        js.put("scene", scene)
                        H5PluginExternalGiftSequenceManager.getInstance().notifyH5(JSBridgeUtil.buildResult(0, "", js))
                    } catch (e: JSONException) {
                        // ignore
                    }
                }
                val data = response.optString("data")
                // The view shows one usable only when the reply data equals the current feedId.
                // Replies for a previous room leave the view unchanged.
                if (TextUtils.equals(data, feedId)) {
                    view?.showOneUsable()
                }
            }

            override fun onFailure(
                error: HttpError?,
                errno: Int,
                message: String?,
                response: JSONObject?
            ) {
                addFreeNumInProgress.set(false)
            }
        }

        val params = HashMap<String, String?>()
        params["f"] = XpackConfig.getChannel()
        val url = HttpUtils.buildUrl(addFreeNumUrl, params)
        val request: HttpRequest<JSONObject> = SecurityPostJsonRequest(url, listener)
        request.addSecurityPostParameter("author", author)
        request.addSecurityPostParameter("taskId", taskId)
        request.addSecurityPostParameter("feedId", feedId)
        request.addSecurityPostParameter("token", UserUtilsLite.getToken())
        request.addSecurityPostParameter("scene", scene)
        addFreeNumTask = HttpClient.addRequest(request)
        addFreeNumInProgress.set(true)
    }

    override fun isLoading(): Boolean {
        return callback?.isLoading() == true
    }

    /**
     * taskInfo is always replaced from ext, overwriting any earlier value.
     */
    private fun parseTaskInfo(bean: ExternalGiftSequenceBean?) {
        if (bean == null) {
            return
        }
        bean.taskInfo =
            JSONUtils.fromJson(ExternalGiftSequenceTaskBean::class.java, bean.ext)
    }

    fun pauseView() {
        view?.refreshBubble()
    }

    fun dismissConfirmDialog() {
        Utils.dismissDialog(confirmDialog)
    }

    private fun showNoEnoughBalanceDialog(activity: Activity?) {
        if (activity == null || activity.isFinishing) {
            return
        }
        val dialogListener: CustomDialogNew.DismissListener = object : CustomDialogNew.DismissListener() {
            override fun Trigger(trigger: Any?) {}

            override fun onClickCancel() {}

            override fun onCLickOk() {
                PaymentDialogActivity.start(activity)
            }
        }

        TipDialogBuilder.newBuilder(activity).run {
            setTitle(StringUtils.getString(R.string.b1j))
            setContent(StringUtils.getString(R.string.b1k))
            setCancelText(StringUtils.getString(com.qihoo.qchatkit.R.string.tip_cancel))
            setListener(dialogListener)
            build().show()
        }
    }

    /**
     * Refresh path: the configId check is off and a running countdown is cancelled first. Null
     * beans are ignored.
     */
    fun refreshBean(bean: ExternalGiftSequenceBean?) {
        bean?.let {
            parseTaskInfo(it)
            applySequenceBean(it, false, true)
        }
    }

    fun hasFreeGift(): Boolean {
        return hasFreeGift
    }

    private fun trackOuterGift(it: ExternalGiftSequenceBean, isCoolingDown: Boolean) {
        val map = HashMap<String, String>()

        // The first matching flag wins, so a bean flagged both free and group card is tracked as
        // freegift.
        map["gifttype"] = when {
            it.isFreeGift -> "freegift"
            it.isGroupCard -> "lovecard"
            it.isOtherGift -> "othergift"
            else -> "unknown"
        }

        val statusString = if (isCoolingDown) {
            "cooling"
        } else {
            "transmissible"
        }

        map["freegiftstatus"] = statusString
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivingPage_OuterGift", map)
    }

    private fun trackConfirmClick(it: ExternalGiftSequenceBean, option: Int) {
        // Free gifts, unflagged beans and option 0 all log under the key unknown.
        val key = when {
            it.isGroupCard -> {
                when (option) {
                    -1 -> "LovecardDialog_Cancel"
                    2 -> "LovecardDialog_EveryTimeRemind"
                    1 -> "LovecardDialog_NolongerRemind"
                    else -> "unknown"
                }
            }

            it.isOtherGift -> {
                when (option) {
                    -1 -> "OtherGiftDialog_Cancel"
                    2 -> "OtherGiftDialog_EveryTimeRemind"
                    1 -> "OtherGiftDialog_NolongerRemind"
                    else -> "unknown"
                }
            }

            else -> "unknown"
        }
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), key)
    }

}
