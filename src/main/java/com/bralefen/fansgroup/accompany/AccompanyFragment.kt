/*
 * Shows a fan-club companion page with a title, up to seven gift boxes, a price button and a
 * check-in overlay, all driven by an AccompanyViewModel. onCreate copies the arguments into the
 * view model, subscribes to its page-state, page-data, recharge and award streams, and starts the
 * first load. Each emitted value switches the loading, content and error views or rebinds the
 * boxes. Clicks on the boxes, the price button and the overlay become view-model or network calls,
 * and the results are passed to the parent fragment through optional callback interfaces.
 * TaskCompleteTipManager keeps a single tip bubble, so a later tip replaces an earlier one.
 */
package com.bralefen.fansgroup.accompany

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.engine.utils.JSONUtils
import com.bralefen.base.BaseFragment
import com.bralefen.fansgroup.FansGroupManagerV2
import com.bralefen.fansgroup.R
import com.bralefen.fansgroup.accompany.usecase.AccompanyData
import com.bralefen.fansgroup.accompany.usecase.AccompanyGiftBox
import com.bralefen.fansgroup.accompany.usecase.AccompanyGiftState
import com.bralefen.fansgroup.accompany.usecase.GiftInfo
import com.bralefen.fansgroup.base.FansGroupBaseFragment
import com.bralefen.fansgroup.beanv2.ClubInfo
import com.bralefen.fansgroup.beanv2.Clubsign
import com.bralefen.fansgroup.charge.JoinClubCallback
import com.bralefen.fansgroup.charge.RechargeFailed
import com.bralefen.fansgroup.charge.RechargeStatus
import com.bralefen.fansgroup.charge.RechargeSuccess
import com.bralefen.fansgroup.charge.showNoEnoughDialog
import com.bralefen.fansgroup.view.FansAccomPanyBgView
import com.bralefen.fansgroup.view.FansDialogV2
import com.bralefen.imchat.logic.ImConst
import com.bralefen.kotlin.Failure
import com.bralefen.mvvm.EventObserver
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.bralefen.views.common.ViewError
import com.bralefen.views.common.ViewLoading
import org.json.JSONObject

class AccompanyFragment : BaseFragment(), FansGroupBaseFragment {

    companion object {
        /**
         * create instance
         */
        @JvmStatic
        fun newInstance(
                anchorId: String,
                clubId: String,
                clubLevel: Int,
                marginBottom: Int,
                isShowFansBg: Boolean
        ): AccompanyFragment {
            val fragment = AccompanyFragment()
            val bundle = Bundle()
            bundle.putString("key_anchor_id", anchorId)
            bundle.putString("key_club_id", clubId)
            bundle.putInt("key_club_level", clubLevel)
            bundle.putInt("key_margin_bottom", marginBottom)
            bundle.putBoolean("key_isShowFansBg", isShowFansBg)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getTitle(): String {
        // Fixed tab title for this page; it does not depend on any loaded data.
        return "真爱陪伴"
    }

    /**
     * 领奖回调
     */
    private var awardListener: OnGetAward? = null

    /**
     * is club sign 是否已签到回调
     */
    private var clubSignCallback: OnClubSignCallback? = null

    /**
     * 签到打卡回调
     */
    private var clubQiandaoCallback: OnClubQiandaoCallback? = null

    /**
     * marginBottom to adjust the position of bg view
     */
    private var marginBottom = 0

    /**
     * 页面加载中
     */
    private var loadingView: ViewLoading? = null

    /**
     * 内容展示
     */
    private var contentView: ViewGroup? = null

    /**
     * 错误显示
     */
    private var errorView: ViewError? = null
        get() {
            // Inflated from the current view's stub on the first read after onViewCreated, which
            // drops the last view's, and errorShowing turns true then. showLoading and showContent
            // check this flag first so they never inflate the stub just to hide it.
            if (field == null) {
                errorShowing = true
                field = (view?.findViewById<ViewStub>(R.id.K)?.inflate() as? ViewError)
                        ?.apply {
                            retryView?.setOnClickListener{ this@AccompanyFragment.onErrorRetryClick(it) }
                        }
            }
            return field
        }
    /**
     * True once the error stub has been inflated for the current view; reset in onViewCreated
     * together with errorView.
     */
    private var errorShowing: Boolean = false

    /**
     * 文案
     */
    private var titleView: TextView? = null

    /**
     * 亲密值
     */
    private var score = 0

    /**
     * 价格按钮
     */
    private var priceView: TextView? = null

    /**
     * 礼盒
     */
    private var accompanyGiftViews: List<AccompanyGiftView>? = null

    /**
     * 礼盒id
     */
    private val giftViewIds = arrayOf(
            R.id.m0, R.id.E1, R.id.c2, R.id.t0, R.id.g0, R.id.R1, R.id.L1
    )

    /**
     * 礼盒点击响应
     */
    private val giftBoxClickListener = OnGiftBoxClickListener()

    /**
     * 任务完成提示
     */
    private val tipManager = TaskCompleteTipManager()

    /**
     * 粉丝打开应援状态
     */
    private var bgView: FansAccomPanyBgView? = null

    /**
     * 是否显示打开应援视图
     */
    private var isShowFansBg = true

    /**
     * 数据仓库
     */
    private lateinit var viewModel: AccompanyViewModel

    /**
     * The callbacks are taken from the parent fragment only when it implements the matching
     * interface, otherwise they stay null and those notifications are skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        awardListener = parentFragment as? OnGetAward
        clubSignCallback = parentFragment as? OnClubSignCallback
        clubQiandaoCallback = parentFragment as? OnClubQiandaoCallback
        // Scoped to this fragment, so the same view model and its loaded data survive view
        // recreation while the fragment lives.
        viewModel = ViewModelProviders.of(this)[AccompanyViewModel::class.java]
        arguments?.apply {
            // The !! throws if a key is missing, so the fragment must be created through
            // newInstance or with the same keys.
            viewModel.anchorId = getString("key_anchor_id")!!
            viewModel.clubId = getString("key_club_id")!!
            viewModel.accompanyType = getInt("key_club_level")
            marginBottom = getInt("key_margin_bottom")
            // Defaults to true when the flag is absent.
            isShowFansBg = getBoolean("key_isShowFansBg", true)
        }
        // Observers are bound to the fragment lifecycle, not the view's, so they stay subscribed
        // across view recreation; LiveData only delivers while the fragment is started, which
        // comes after onViewCreated has looked up the views.
        viewModel.pageStateLiveData.observe(this) { pageState ->
            handlePageState(pageState)
        }
        viewModel.accompanyDataLiveData.observe(this) { pageData ->
            handlePageData(pageData)
        }
        viewModel.rechargeStatusLiveData.observe(this) { rechargeStatus ->
            handleRechargeStatus(rechargeStatus)
        }
        viewModel.awardStatusLiveData.observe(this, EventObserver { awardStatus ->
            LivingLog.debug("AccompanyFragment", "aAwardEvent:${awardStatus}")
            // Only a MsgFailure shows a toast; every other failure type is dropped silently.
            when (awardStatus) {
                is AwardFailure -> {
                    when (awardStatus.failure) {
                        is Failure.MsgFailure -> {
                            ToastUtils.showMessage(activity, awardStatus.failure.msg, false)
                        }
                        else -> {}
                    }
                }
                is AwardSuccess -> {
                    // The dialog opens before the parent is notified; dismissing it reloads the
                    // page through onDialogDismiss.
                    showReceiveGiftDialog(awardStatus.giftInfos)
                    awardListener?.onAwardLoaded(awardStatus.giftInfos)
                }
            }
        })
        // Starts loading before any view exists; the result is held by the LiveData and rendered
        // once the fragment starts.
        viewModel.load()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.e, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the award callback is cleared here; the other parent callbacks keep their
        // references.
        awardListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        errorView = null
        errorShowing = false
        loadingView = view.findViewById(R.id.a1)
        contentView = view.findViewById(R.id.w)
        titleView = view.findViewById(R.id.b)
        accompanyGiftViews = giftViewIds.mapIndexed { index, id ->
            val accompanyGiftView = view.findViewById<AccompanyGiftView>(id)
            // Example: the fourth id in giftViewIds gets tag 3 and maps to giftBoxList[3] on
            // click.
            accompanyGiftView.tag = index
            accompanyGiftView.setOnClickListener(giftBoxClickListener)
            accompanyGiftView
        }
        priceView = view.findViewById<TextView>(R.id.m).apply {
            setOnClickListener { this@AccompanyFragment.onRefreshClick(it) }
        }
        tipManager.tipStub = view.findViewById(R.id.v)
        bgView = view.findViewById<FansAccomPanyBgView>(R.id.e0).apply {
            setOnClickListener { this@AccompanyFragment.onBgViewClick(it) }
        }
        // Hides the overlay up front when the caller turned it off, but requestClubInfo below can
        // show it again if the user has not signed in yet.
        bgView?.visibility = if (isShowFansBg) View.VISIBLE else View.GONE
        // The club-info request is sent on every view creation, not once per fragment.
        requestClubInfo()
    }

    /**
     * 重新加载
     */
    fun refresh() {
        // Does nothing while the fragment is not added.
        if (isAdded) {
            viewModel.reload()
        }
    }

    /**
     * 显示加载中
     */
    fun showLoading() {
        loadingView?.visibility = View.VISIBLE
        contentView?.visibility = View.GONE
        // Skips the error view when it has never been inflated, because reading errorView would
        // inflate it.
        if (errorShowing) {
            errorView?.visibility = View.GONE
        }
        tipManager.hideTip()
    }

    /**
     * 页面切换
     */
    override fun onTabChanged(position: Int) {}

    private fun requestClubSign() {
        // Without a network the sign request is not sent, but onBgViewClick has already called
        // onSignClick on the overlay.
        if (!HttpUtilsLite.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, ImConst.blockedNoticeText)
            return
        }
        val listener: JsonRequestListener = object : JsonRequestListener {
            override fun onFailure(
                    e: HttpError?,
                    errno: Int,
                    msg: String?,
                    jsonObject: JSONObject?
            ) {
                if (!Utils.isContextReleased(context)) {
                    if (isAdded) {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(context, msg)
                        } else {
                            val toastStr = getString(R.string.a0)
                            ToastUtils.showToast(context, toastStr)
                        }
                    }
                }
            }

            override fun onResponse(jsonObject: JSONObject?) {
                if (!Utils.isContextReleased(context) && jsonObject != null) {
                    val bean = FansDialogV2.parseBaseBean(jsonObject)
                    // Only errno 0 counts as success; any other code in a parsed response produces
                    // no toast and no callback.
                    if (bean != null && bean.errno == 0) {
                        LivingLog.info("clubSign", "打卡成功")
                        ToastUtils.showToast(context, "今日成功打卡 获得 $score 亲密值")
                        bgView?.stopGuideAnimation()
                        bgView?.reset()
                        bgView?.visibility = View.GONE
                        // The second true marks the result as coming from a sign action, while
                        // requestClubInfo reports false.
                        clubSignCallback?.onClubSignResult(true,true)
                    }
                }
            }
        }
        FansGroupManagerV2.getInstance().requestClubSign(viewModel.anchorId, viewModel.clubId, listener)
    }

    private fun requestClubInfo() {
        val listener: JsonRequestListener = object : JsonRequestListener {
            override fun onFailure(e: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                // Both failure handlers toast the server message when present and otherwise a
                // fallback string resource.
                if (!Utils.isContextReleased(context)) { // is activity release
                    if (isAdded) {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(context, msg)
                        } else {
                            val toastStr = StringUtilsLite.getString(R.string.N)
                            ToastUtils.showToast(context, toastStr)
                        }
                    }
                }
            }

            override fun onResponse(jsonObject: JSONObject?) {
                if (!Utils.isContextReleased(context) && jsonObject != null) {
                    try {
                        val jsonObjectData = jsonObject.optJSONObject("data")
                        // Parses only the data object; any exception thrown while reading it is
                        // caught below and just printed.
                        val clubsign: Clubsign? = JSONUtils.fromJson(
                                Clubsign::class.java, jsonObjectData.toString()
                        )
                        if (clubsign != null) {
                            val isSign = clubsign.is_sign
                            score = clubsign.score
                            if (isSign) {
                                bgView?.visibility = View.GONE
                            } else {
                                // 设置引导图和亲密度过渡动画
                                bgView?.setMarginBottom(marginBottom)
                                bgView?.visibility = View.VISIBLE
                                bgView?.startGuideAnimation()
                            }
                            // The parent is told the sign state on every successful parse, whether
                            // or not the overlay is shown.
                            clubSignCallback?.onClubSignResult(isSign,false)
                            if (!isSign) {
                                // The score is pushed to the overlay only when it is visible, that
                                // is, when the user has not signed in.
                                bgView?.setScore(score)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        FansGroupManagerV2.getInstance().requestClubSignInfo(viewModel.anchorId, viewModel.clubId, listener)
    }

    /**
     * 错误重试
     */
    private fun onErrorRetryClick(view: View) {
        viewModel.reload()
    }

    /**
     * 观察页面状态
     */
    private fun handlePageState(pageState: PageState?) {
        // Null states are ignored, and each non-null state maps to exactly one of the three show
        // methods.
        if (pageState == null) return
        LivingLog.debug("AccompanyFragment", "oPageState:${pageState}")
        when (pageState) {
            PageState.LOADING -> showLoading()
            PageState.CONTENT -> showContent()
            PageState.ERROR -> showError()
        }
    }

    /**
     * 观察页面数据
     */
    private fun handlePageData(pageData: AccompanyData?) {
        if (pageData == null) return
        LivingLog.debug("AccompanyFragment", "oPageData:${pageData}")
        bindData(pageData)
    }

    /**
     * 观察充值状态
     */
    private fun handleRechargeStatus(rechargeStatus: RechargeStatus?) {
        // 充值状态进行处理， Toast，充值弹窗
        if (rechargeStatus == null) return
        LivingLog.debug("AccompanyFragment", "oRechargeStatus:${rechargeStatus}")
        // Throws if the fragment has no activity when a recharge result arrives.
        val context = activity!!
        when (rechargeStatus) {
            is RechargeFailed -> {
                // A failed recharge opens the insufficient-balance dialog with the failure, not a
                // toast.
                showNoEnoughDialog(context, rechargeStatus.failure)
            }
            is RechargeSuccess -> {
                ToastUtils.showMessage(context, rechargeStatus.joinClubBean.deduct_toast, false)
                val callback = parentFragment as? JoinClubCallback
                // The parent receives the joined-club result with false as the second argument,
                // and only if it implements JoinClubCallback.
                callback?.onJoinClubResult(rechargeStatus.joinClubBean, false)
            }
        }
    }

    /**
     * 点击价格按钮
     */
    private fun onRefreshClick(view: View) {
        viewModel.reChargeClub()
    }

    /**
     * 点击打卡
     */
    private fun onBgViewClick(view: View) {
        // Tells the overlay about the click before the request, so it reacts even if the request
        // is not sent or fails.
        bgView?.onSignClick()
        requestClubSign()
    }

    /**
     * 显示应援内容
     */
    private fun showContent() {
        loadingView?.visibility = View.GONE
        contentView?.visibility = View.VISIBLE
        if (errorShowing) {
            errorView?.visibility = View.GONE
        }
    }

    /**
     * 显示错误
     */
    private fun showError() {
        loadingView?.visibility = View.GONE
        contentView?.visibility = View.GONE
        // The first error read inflates the error stub through the errorView getter and sets
        // errorShowing.
        errorView?.visibility = View.VISIBLE
    }

    private fun showReceiveGiftDialog(awardInfos: List<GiftInfo>) {
        // Throws if the fragment is detached when the award result arrives.
        val context = activity!!
        val receiveGiftDialog = AccompanyReceiveGiftDialog(context)
        receiveGiftDialog.setGiftInfos(awardInfos)
        receiveGiftDialog.setOnDismissListener { dialog ->
            this@AccompanyFragment.onDialogDismiss(dialog)
        }
        receiveGiftDialog.show()
    }

    /**
     * 弹窗关闭后重新加载
     */
    private fun onDialogDismiss(dialog: DialogInterface) {
        viewModel.reload()
    }

    /**
     * 绑定数据到View
     */
    private fun bindData(pageData: AccompanyData) {
        // Clears any tip left from an earlier bind before the new box states can post a fresh one.
        tipManager.hideTip()
        val accompanyText = pageData.accompanyText
        val giftBoxItems = pageData.getGiftBoxItems()
        val updatePrice = pageData.priceBean
        titleView?.text = accompanyText
        // Views past boxCount keep whatever they showed before, and only the first seven boxes can
        // be shown; giftBoxItems must have at least boxCount entries.
        val boxCount = pageData.giftBoxList.size
        accompanyGiftViews?.forEachIndexed { index, accompanyGiftView ->
            if (index < boxCount) {
                val giftBoxItem = giftBoxItems[index]
                // Boxes are numbered from 1 for display, while tags and list indices start at 0.
                accompanyGiftView.bind(giftBoxItem, index + 1)
                if (giftBoxItem.state === AccompanyGiftState.CAN_OPEN) {
                    // Posted so the tip is placed after layout, when the box's left and top are
                    // known; if several boxes can be opened, the last posted one wins because the
                    // manager keeps a single tip.
                    accompanyGiftView.post {
                        showGiftTip(accompanyGiftView, giftBoxItem)
                    }
                }
            }
        }
        // The price text fills a format string with the amount and the day count from priceBean.
        priceView?.text = StringUtilsLite.getString(R.string.y, updatePrice.amount, updatePrice.day)
        val clubLevel = pageData.clubLevel
        // The button background follows the stage configuration for the club level in the loaded
        // data.
        val stageDrawable = ClubInfo.getStageConfig(clubLevel).openFansGroupStageDrawableResId
        priceView?.setBackgroundResource(stageDrawable)
    }

    private fun showGiftTip(view: AccompanyGiftView, giftBox: AccompanyGiftBox) {
        tipManager.showTip(view, giftBox)
    }

    /**
     * 点击礼盒
     */
    inner class OnGiftBoxClickListener : View.OnClickListener {
        /**
         * 点击礼物箱提示
         */
        private val tipWindow = AccompanyGiftInfoTipPopupWindow()

        /**
         * Reads the current data from the view model at click time, so nothing happens before the
         * first load and a stale tag outside the list is ignored.
         */
        override fun onClick(v: View) {
            val accompanyData = viewModel.getAccompanyData()
            accompanyData?.run {
                val boxItems = this.giftBoxList
                val boxIndex = v.tag as Int
                if (boxIndex in boxItems.indices) {
                    val giftBoxItem = boxItems[boxIndex]
                    when (giftBoxItem.state) {
                        // Opened boxes show their gift list, waiting and closed boxes show their
                        // toast text, and only openable boxes request the award.
                        AccompanyGiftState.OPENED -> {
                            showGiftInfoTip(giftBoxItem, v)
                        }
                        AccompanyGiftState.WAIT_OPEN -> {
                            showBoxToast(giftBoxItem)
                        }
                        AccompanyGiftState.CAN_OPEN -> {
                            onCanOpenClick()
                        }
                        AccompanyGiftState.CLOSED -> {
                            showBoxToast(giftBoxItem)
                        }
                    }
                }
            }
        }

        /**
         * 点击带开提示加载奖励数据
         */
        private fun onCanOpenClick() {
            // The parent is notified straight away, without waiting for the award result.
            viewModel.getAward()
            clubQiandaoCallback?.onQiandaoSuccess()
        }

        /**
         * 显示礼盒Toast
         */
        private fun showBoxToast(giftBox: AccompanyGiftBox) {
            ToastUtils.showMessage(activity, giftBox.clickToast, false)
        }

        /**
         * 显示已开礼物提示
         */
        private fun showGiftInfoTip(giftBox: AccompanyGiftBox, view: View) {
            val giftInfos = giftBox.giftInfos
            giftInfos?.run {
                // A null or empty gift list shows nothing, and a second tap while the popup is
                // open is ignored.
                if (this.isNotEmpty() && !tipWindow.isTipShowing()) {
                    val context = view.context
                    tipWindow.showGiftInfos(context, this, view)
                }
            }
        }
    }

    /**
     * 全局管理一个提示，一个时刻只能展示一个提示
     */
    inner class TaskCompleteTipManager {
        /**
         * 提示
         */
        lateinit var tipStub: ViewStub
        /**
         * Set only inside the tipGroup initializer, so they must not be read before that first
         * access.
         */
        private lateinit var tipText: TextView
        private lateinit var tipTriangle: View

        /**
         * 提示偏移，正好三角尖头在目标View的头上
         */
        private var offsetX = 0
        private var offsetY = 0
        private var marginX = 0
        /**
         * Lets hideTip tell whether the lazy group exists without reading tipGroup, which would
         * inflate the stub.
         */
        private var inflated = false

        /**
         * The first read inflates tipStub, reads the offset dimensions and finds the text and
         * triangle; tipStub must be set by then.
         */
        private val tipGroup by lazy {
            inflated = true
            val resources = tipStub.context.resources
            offsetX = resources.getDimensionPixelOffset(R.dimen.d)
            // The vertical offset is the sum of two dimensions, lifting the bubble above the box's
            // top edge.
            offsetY = resources.getDimensionPixelOffset(R.dimen.a) + resources.getDimensionPixelOffset(R.dimen.b)
            marginX = resources.getDimensionPixelOffset(R.dimen.c)
            val inflate = tipStub.inflate() as ViewGroup
            tipText = inflate.findViewById(R.id.m2)
            tipTriangle = inflate.findViewById(R.id.n2)
            inflate
        }

        /**
         * Does nothing before the first showTip.
         */
        fun hideTip() {
            if (inflated) {
                tipGroup.visibility = View.GONE
            }
        }

        fun showTip(view: View, giftBox: AccompanyGiftBox) {
            val group = tipGroup
            tipText.text = giftBox.clickToast
            group.visibility = View.VISIBLE
            // The left edge is clamped to 0; e.g. view.left 10, offsetX 20, marginX 8 gives -2, so
            // the group sits at 0, while view.left 100 gives 88.
            group.translationX = (view.left - offsetX + marginX).toFloat().coerceAtLeast(0f)
            group.translationY = (view.top - offsetY).toFloat()
            // Keeps the arrow over the box center relative to the clamped group; with width 80,
            // left 10 gives 10-0+40=50 and left 100 gives 100-88+40=52.
            tipTriangle.translationX = view.left - group.translationX + (view.width / 2)
        }
    }

}
