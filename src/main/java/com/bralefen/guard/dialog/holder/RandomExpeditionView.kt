/*
 * Drives a dialog panel for a paid random expedition. The panel has three states (pick a gift,
 * invasion under way, invasion over), and the server decides which one comes first. On
 * construction it inflates the layout, registers for event-bus chat messages and starts two
 * requests. The first loads the expedition info and leads either to the gift picker or to the
 * invasion log; the second loads the rotating notices. User actions and incoming chat messages go
 * through setState, which toggles view groups, re-anchors the double-experience badge with a
 * ConstraintSet and cross-fades a video banner on the background texture view. The selected config
 * lives in curData, the invasion total in invadeNum, and the attached banner widget in
 * videoWidget.
 */
package com.bralefen.guard.dialog.holder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.engine.glide.GlideImageLoader
import com.bralefen.detail.gift.GiftSendManager
import com.bralefen.guard.dialog.ExpeditionListListener
import com.bralefen.guard.dialog.net.VirtualGuardNet
import com.bralefen.guard.dialog.yuanzheng.AwardItemDecoration
import com.bralefen.guard.dialog.yuanzheng.OnGongItemData
import com.bralefen.guard.dialog.yuanzheng.RandomExpeditionAwardAdapter
import com.bralefen.guard.dialog.yuanzheng.RandomExpeditionConfig
import com.bralefen.guard.dialog.yuanzheng.RandomExpeditionGiftInfo
import com.bralefen.guard.dialog.yuanzheng.RandomExpeditionGiftItemView
import com.bralefen.guard.dialog.yuanzheng.RandomExpeditionOnGongDescAdapter
import com.bralefen.guard.dialog.yuanzheng.RandomExpeditionOnGongParams
import com.bralefen.guard.dialog.yuanzheng.RandomExpeditionOnGongUseCase
import com.bralefen.guard.dialog.yuanzheng.RandomExpeditionRewardInfo
import com.bralefen.guard.dialog.yuanzheng.RandomExpeditionUseCase
import com.bralefen.guard.dialog.yuanzheng.bean.RandomExpeditionChatMessage
import com.bralefen.guard.dialog.yuanzheng.notice.RandomExpeditionNoticeView
import com.bralefen.guard.view.ArenaAwardDetailView
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.resources.popup.ALIGN
import com.bralefen.resources.popup.HJViewPopup
import com.bralefen.resources.popup.Position
import com.bralefen.resources.popup.TooltipView
import com.bralefen.resources.utils.Resource
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JobWorker
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.views.RenderTextureView
import com.bralefen.video_render.widget.H264Widget
import com.bralefen.views.AutoScrollRecyclerView
import com.bralefen.views.common.ViewError
import com.bralefen.views.common.ViewLoading
import com.bralefen.views.recyclerview.CustomMarginItemDecoration
import com.bralefen.wallet.WalletManager
import com.kailintv.xiaotuailiao.R
import com.prinono.zego.NobleInvisibleHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.LinkedList

/**
 * A ConstraintLayout built in code only, so the single-Context constructor that inflation would
 * need is not provided. authorId must be non-null by the time a payment, an invasion start or a
 * detail fetch runs, because those paths use it with !!.
 */
@SuppressLint("ViewConstructor")
class RandomExpeditionView constructor(context: Context, authorId: String?, userId: String?, randomType: Int) : ConstraintLayout(context), View.OnClickListener {

    private var loadingView: ViewLoading?
    private var errorView: ViewError?
    private var quantity: Int = 1
    /**
     * Shows the rewards of the selected config; tapping an item opens awardDetailView through
     * showAwardDetail.
     */
    private var awardAdapter: RandomExpeditionAwardAdapter
    private var authorId: String? = authorId
    private var userId: String? = userId
    private var randomType: Int = randomType
    /**
     * Floating reward detail panel; most taps elsewhere on the panel set it to GONE again.
     */
    private var awardDetailView: ArenaAwardDetailView?
    private var contentLayout: ConstraintLayout
    private var bgTextureView: RenderTextureView
    private var stateIcon: ImageView
    private var stateText: TextView
    private var nextButton: TextView
    private var nextSpace: Space
    private var summaryText: TextView
    private var noticeText: TextView
    private var rewardList: RecyclerView
    private var rewardBg: ImageView
    private var giftView1: RandomExpeditionGiftItemView
    private var giftView2: RandomExpeditionGiftItemView
    private var giftView3: RandomExpeditionGiftItemView
    /**
     * The three gift views in layout order, so that index i in bindGiftList pairs view i with
     * config i.
     */
    private var giftItemViews: MutableList<RandomExpeditionGiftItemView>
    /**
     * Owns the config list; onClick indexes useCase.configs, which is the same list given to
     * bindGiftList.
     */
    private var useCase: RandomExpeditionUseCase
    private var scrollList: AutoScrollRecyclerView?
    private var onGongDescAdapter: RandomExpeditionOnGongDescAdapter

    /**
     * Total number of invasion steps, taken from the purchased config or from the detail response;
     * chat events use it as the second number of the progress text.
     */
    private var invadeNum = 0

    /**
     * Set from outside through setDismissListener; the notice link uses it to switch to the H5
     * tab.
     */
    private var dismissListener: ExpeditionListListener? = null

    private val giftSendManager = GiftSendManager()

    /**
     * Selected expedition config. bindExpedition must set it before purchaseExpedition reads
     * amount, id or invadeNum, because reading a lateinit property before assignment throws.
     */
    private lateinit var curData: RandomExpeditionConfig

    /**
     * Non-null while a banner video widget is attached to the render engine; setBanner checks it
     * to decide whether the old banner fades out first.
     */
    private var videoWidget: H264Widget? = null
    /**
     * The banner passed to setBanner most recently; it is updated before the fade finishes, so
     * repeated calls with the same value are ignored.
     */
    private var currentBanner: String? = null

    /**
     * Spacing of 15dp left, 8dp top and 15dp right for each row of the invasion log list.
     */
    private val marginDecoration =
        CustomMarginItemDecoration(
            Resource.dp2px(15),
            Resource.dp2px(8),
            Resource.dp2px(15),
            0
        )

    /**
     * Banner used in the end state; loadRandomInvadeInfo stores "" when the server sends none, and
     * setBanner then does nothing.
     */
    private var bannerLeft: String? = null
    /**
     * Banner shared by the info and ongoing states, so moving between those two states keeps the
     * video running.
     */
    private var bannerRight: String? = null

    private var doubleExpIcon: ImageView?
    private var doubleExpText: TextView?

    private var showAnimator: ViewPropertyAnimator? = null
    /**
     * Kept so that a newer fade can cancel a fade still in progress, and so that detaching can
     * stop both fades.
     */
    private var hideAnimator: ViewPropertyAnimator? = null

    private val onGongUseCase = RandomExpeditionOnGongUseCase()
    private var noticeView: RandomExpeditionNoticeView?
    private var tooltip: TooltipView? = null

    /**
     * The steps run in order: register with the bus, inflate, look up the views, then start the
     * requests. Every view field must be assigned before the request callbacks touch it.
     */
    init {
        RandomExpeditionView::class.simpleName
        // The registration check stops a second register call, which the event bus would reject
        // for the same subscriber.
        if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this)
        }
        LayoutInflater.from(context).inflate(R.layout.qy, this, true)
        loadingView = findViewById(com.qihoo.qchatkit.R.id.loading_view)
        loadingView?.setBackgroundColor(Color.TRANSPARENT)
        errorView = findViewById(com.qihoo.qchatkit.R.id.error_view)
        errorView?.setBackgroundResource(R.drawable.bi)
        doubleExpIcon = findViewById(R.id.b7u)
        doubleExpText = findViewById(R.id.du3)
        bgTextureView = findViewById(R.id.d17)
        // Content stays hidden until a load finishes; a tap on its background closes the reward
        // detail.
        contentLayout = findViewById<ConstraintLayout>(R.id.a6k).apply {
            visibility = View.INVISIBLE
            setOnClickListener { hideAwardDetail(it) }
        }

        // showLoading writes contentLayout, so this call has to stay below the assignment of
        // contentLayout.
        showLoading()

        stateIcon = findViewById(R.id.bm2)
        stateText = findViewById(R.id.egm)
        rewardBg = findViewById(R.id.bm1)
        awardAdapter = RandomExpeditionAwardAdapter(context).apply {
            setListener(object : RandomExpeditionAwardAdapter.OnItemClickListener {
                override fun onItemClick(awardInfo: RandomExpeditionRewardInfo) {
                    showAwardDetail(awardInfo)
                }
            })
        }
        rewardList = findViewById<RecyclerView>(R.id.dco).apply {
            // The listener returns false so the RecyclerView still scrolls; it only closes the
            // detail panel when the finger lifts.
            setOnTouchListener { v, event -> hideAwardDetailOnTouch(v, event) }
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = awardAdapter
            addItemDecoration(AwardItemDecoration())
        }
        giftItemViews = mutableListOf()
        giftView1 = findViewById<RandomExpeditionGiftItemView>(R.id.eyd).also { giftItemViews.add(it) }
        giftView2 = findViewById<RandomExpeditionGiftItemView>(R.id.eye).also { giftItemViews.add(it) }
        giftView3 = findViewById<RandomExpeditionGiftItemView>(R.id.eyf).also { giftItemViews.add(it) }
        summaryText = findViewById(R.id.e4z)
        summaryText.setOnClickListener(this)
        noticeText = findViewById<TextView>(R.id.egn).apply {
            val noticeDesc = StringUtils.getString(R.string.d7e)
            val spannable = SpannableString(noticeDesc)
            // The clickable range is characters 20 to 24 of the string resource d7e, so that text
            // must be at least 24 characters long or setSpan throws. A click switches to the H5
            // tab and closes the detail panel.
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    dismissListener?.switchToH5Tab()
                    awardDetailView?.visibility = View.GONE
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = true
                }
            }, 20, 24, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            text = spannable
            // 需要设置 movementMethod，ClickableSpan 才能响应点击
            movementMethod = LinkMovementMethod.getInstance()
        }
        useCase = RandomExpeditionUseCase(userId, authorId)
        awardDetailView = findViewById(R.id.adu)
        awardDetailView?.setOnClickListener { hideAwardDetailOnClick(it) }
        onGongDescAdapter = RandomExpeditionOnGongDescAdapter()
        scrollList = findViewById<AutoScrollRecyclerView>(R.id.d18).apply {
            adapter = onGongDescAdapter
            addItemDecoration(marginDecoration)
        }
        nextButton = findViewById<TextView>(R.id.d19).apply {
            // A tap on the next button reaches onClick under id d19, which calls startInvade.
            setOnClickListener(this@RandomExpeditionView)
        }
        nextSpace = findViewById(R.id.dn2)
        noticeView = findViewById(R.id.d1_)

        // The two loads run independently; the notices fill noticeView whenever they arrive.
        loadRandomInvadeInfo()

        loadNotices()
    }

    /**
     * Asks the server to start an invasion. Only data.isSuccess == true changes anything: the log
     * is cleared, the state becomes ongoing, auto-scroll is reset, and the info is reloaded, which
     * leads to showInvadeDetailMessage when the server reports an invasion. A missing flag counts
     * as false, and failures are not shown to the user.
     */
    private fun startInvade() {
        VirtualGuardNet.requestAuthorPk(authorId!!, object : JsonRequestListener {
            override fun onResponse(response: JSONObject?) {
                response?.run {
                    val data = optJSONObject("data")
                    val isSuccess = data?.optBoolean("isSuccess") ?: false
                    if (isSuccess) {
                        onGongDescAdapter.clear()
                        setState(RandomExpeditionState.INVADE_ONGOING)
                        scrollList?.resetAutoScroll()
                        loadRandomInvadeInfo()
                    }
                }
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?, errJson: JSONObject?) {
            }

        })
    }

    /**
     * Shows or hides the end-state controls. Hiding uses GONE, so the controls take no space.
     * Showing moves the double-experience badge (b7u) so its top and right edges line up with the
     * next button.
     */
    private fun setInvadeInfoVisible(show: Boolean) {
        val value = if (show) View.VISIBLE else View.GONE
        scrollList?.visibility = value
        nextButton.visibility = value
        nextSpace.visibility = value

        if (show) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(contentLayout)
            constraintSet.connect(
                R.id.b7u,
                ConstraintSet.TOP,
                R.id.d19,
                ConstraintSet.TOP
            )
            constraintSet.connect(
                R.id.b7u,
                ConstraintSet.RIGHT,
                R.id.d19,
                ConstraintSet.RIGHT
            )
            constraintSet.applyTo(contentLayout)
        }
    }

    /**
     * Shows or hides the gift-picking group. Hiding uses INVISIBLE, so the layout keeps its space.
     * Showing anchors the badge's top and right to summaryText.
     */
    private fun setOngoingVisible(show: Boolean) {
        val value = if (show) View.VISIBLE else View.INVISIBLE
        rewardBg.visibility = value
        rewardList.visibility = value
        giftView1.visibility = value
        giftView2.visibility = value
        giftView3.visibility = value
        summaryText.visibility = value
        summaryText.visibility = value
        noticeText.visibility = value

        if (show) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(contentLayout)
            constraintSet.connect(
                R.id.b7u,
                ConstraintSet.TOP,
                R.id.e4z,
                ConstraintSet.TOP
            )
            constraintSet.connect(
                R.id.b7u,
                ConstraintSet.RIGHT,
                R.id.e4z,
                ConstraintSet.RIGHT
            )
            constraintSet.applyTo(contentLayout)
        }
    }

    /**
     * Showing the log also sets the double-experience badge and text to GONE. Hiding leaves them
     * as they are, so only loadRandomInvadeInfo can bring them back.
     */
    private fun setDoubleExpVisible(show: Boolean) {
        scrollList?.visibility = if (show) View.VISIBLE else View.INVISIBLE
        if (show) {
            doubleExpIcon?.visibility = View.GONE
            doubleExpText?.visibility = View.GONE
        }
    }

    private fun hideAwardDetail(v: View) {
        awardDetailView?.visibility = View.GONE
    }

    private fun hideAwardDetailOnClick(v: View) {
        awardDetailView?.visibility = View.GONE
    }

    /**
     * Returns false in every case so the list keeps its normal touch handling.
     */
    private fun hideAwardDetailOnTouch(v: View, e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_UP) {
            when (v) {
                is RecyclerView -> awardDetailView?.visibility = View.GONE
            }
        }
        return false
    }

    /**
     * Checks the wallet balance before paying. For example, an amount of 100 against a balance of
     * 60 opens the recharge dialog and sends no request. Otherwise it submits curData's id and
     * amount with quantity, which keeps its initial 1 in this class.
     */
    private fun purchaseExpedition() {
        val balance = WalletManager.getBalance(UserUtilsLite.getUserId())
        if (curData.amount > balance) {
            giftSendManager.showRechargeDialog(context, R.string.air)
            return
        }
        VirtualGuardNet.submitPayment(
            curData.id,
            curData.amount,
            authorId!!,
            quantity,
            randomType,
            object : JsonRequestListener {
                override fun onResponse(response: JSONObject?) {
                    // return here leaves onResponse, because run is inline; a null response only
                    // shows a payment-failed toast.
                    response ?: run {

                        ToastUtils.showToast(context, "支付失败")
                        return
                    }

                    // A successful payment moves the panel to ongoing and fills the progress with
                    // 1 and the config's invadeNum; for a config with invadeNum 5, d7c is
                    // formatted with 1 and 5.
                    setState(RandomExpeditionState.INVADE_ONGOING)
                    setStateImage(com.qihoo.qchat.R.drawable.live_vrbattle_icon_title_gift2)
                    invadeNum = curData.invadeNum
                    stateText.text = StringUtils.getString(R.string.d7c, 1, invadeNum)
                    // If the response carries a data object, it becomes the first log line and the
                    // gift tooltip is closed.
                    response.optJSONObject("data")?.run {
                        tooltip?.dismiss()
                        // optString returns "" for a missing key, so the Elvis fallback only keeps
                        // the types non-null.
                        val time = optString("time") ?: ""
                        val msg = optString("message") ?: ""
                        val level = optInt("level")
                        val data = OnGongItemData(time, msg, level)
                        scrollList?.apply {
                            onGongDescAdapter.addItem(data, this)
                        }
                    }
                }

                // Shows the server's message when there is one, otherwise a generic payment-failed
                // toast.
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, errJson: JSONObject?) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(context, msg)
                    } else {
                        ToastUtils.showToast(context, "支付失败")
                    }
                }
            }
        )
    }

    private fun setGiftSelection(selected1: Boolean, selected2: Boolean, selected3: Boolean) {
        giftView1.isSelected = selected1
        giftView2.isSelected = selected2
        giftView3.isSelected = selected3
    }

    /**
     * Loads a bundled drawable into stateIcon, replacing the top image that bindExpedition loaded.
     */
    private fun setStateImage(resId: Int) {
        GlideImageLoader.instance.loadResource(
            resId,
            stateIcon,
            GlideImageLoader.ImageFitType.CenterCrop,
            -1,
            -1
        )
    }

    /**
     * Each branch hides the other groups before showing its own, so the ConstraintSet of the group
     * being shown is the last one applied. Order also matters for scrollList: in INVADE_ONGOING,
     * setInvadeInfoVisible(false) first sets it to GONE, and then setDoubleExpVisible(true) makes
     * it VISIBLE. Swapping those two calls would leave the log hidden.
     */
    private fun setState(state: RandomExpeditionState) {
        when (state) {
            RandomExpeditionState.INVADE_INFO -> {
                setDoubleExpVisible(false)
                setInvadeInfoVisible(false)
                setOngoingVisible(true)
                setStateImage(com.qihoo.qchat.R.drawable.live_vrbattle_icon_title_gift1)
                setBanner(bannerRight)
            }
            RandomExpeditionState.INVADE_ONGOING -> {
                setOngoingVisible(false)
                setInvadeInfoVisible(false)
                setDoubleExpVisible(true)
                setStateImage(com.qihoo.qchat.R.drawable.live_vrbattle_icon_title_gift2)
                setBanner(bannerRight)
            }
            RandomExpeditionState.INVADE_END -> {
                setOngoingVisible(false)
                setDoubleExpVisible(false)
                setInvadeInfoVisible(true)
                setStateImage(com.qihoo.qchat.R.drawable.live_vrbattle_icon_title_gift3)
                setBanner(bannerLeft)
            }
            else -> {
            }
        }
    }

    /**
     * Fades the view to alpha 0 over the given time. When the fade ends, it detaches the current
     * video widget, clears videoWidget and starts fadeInBanner with the new banner.
     */
    private fun fadeOutBanner(
        view: View?,
        time: Long,
        text: String,
        surface1: TargetScreenSurface
    ) {
        hideAnimator?.cancel()
        hideAnimator =
            view?.animate()?.alpha(0.0f)
                ?.setDuration(time)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        VideoRenderEngine.removeWidget(videoWidget, true)
                        videoWidget = null
                        fadeInBanner(view, text, surface1)
                    }
                })
    }

    /**
     * Fades the view in over 2000 ms. When the animation starts, it attaches a new H264Widget
     * built from the banner string, sized to the whole target surface in CLIP mode, and stores it
     * in videoWidget.
     */
    private fun fadeInBanner(
        view: View?,
        text: String,
        surface1: TargetScreenSurface
    ) {
        showAnimator?.cancel()
        showAnimator =
            view?.animate()?.alphaBy(1.0f)?.setDuration(2000)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        val h264Widget = H264Widget(text)
                        VideoRenderEngine.addWidgetWithLayout(
                            h264Widget,
                            surface1,
                            Rect(0, 0, surface1.surfaceWidth, surface1.surfaceHeight),
                            DisplayMode.CLIP
                        )
                        videoWidget = h264Widget
                    }
                })
    }

    /**
     * Closes any open tooltip first, then posts the new one so it is placed after the view's
     * current layout pass.
     */
    private fun showGiftTooltip(v: RandomExpeditionGiftItemView) {
        tooltip?.dismiss()
        v.post{
            showTooltipForGift(v)
        }
    }

    /**
     * Shows the gift's message above the gift, centred and capped at the screen width. It closes
     * itself after 5000 ms and is stored in tooltip so later calls and the payment can close it.
     */
    private fun showTooltipForGift(v: RandomExpeditionGiftItemView) {
        val hjPopView = HJViewPopup.create(v)
        hjPopView.setText(v.giftInfo?.message)
        hjPopView.setBackgroundColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_cc424654))
        hjPopView.setShowDelay(0L)
        hjPopView.setAlign(ALIGN.CENTER)
        hjPopView.setAutoDismiss(true, 5000L)
        hjPopView.setPosition(Position.TOP)
        hjPopView.setMaxWidth(DisplayUtils.getScreenWidth())
        hjPopView.setTextSize(1,12F)
        tooltip = hjPopView.show(this, false)
    }

    /**
     * showContent and showLoading swap the same three views; the error view is set INVISIBLE in
     * both.
     */
    private fun showContent() {
        contentLayout.visibility = View.VISIBLE
        loadingView?.visibility = View.INVISIBLE
        errorView?.visibility = View.INVISIBLE
    }

    /**
     * Fetches the current invasion, showing loading meanwhile. On success the result is handled on
     * the UI thread: every server message is appended to the log, and endInvade picks the ongoing
     * or end state. The progress text uses currentNum and invadeNum, so currentNum 2 with
     * invadeNum 5 formats d7c with 2 and 5. invadeNum is stored for later chat events. The error
     * branch changes nothing.
     */
    private fun showInvadeDetailMessage() {
        val params = RandomExpeditionOnGongParams(authorId!!)
        showLoading()
        onGongUseCase.execute(params) { result ->
            result.fold(
                { error ->
                },
                { data ->
                    JobWorker.submitOnUiThread(object : JobWorker.Task<Any>() {
                        override fun onComplete(param: Any?) {
                            showContent()
                            val items = data.onGongingMessageList
                            items.forEach {
                                val d = OnGongItemData(it.time ?: "", it.message ?: "", it.level)
                                scrollList?.apply {
                                    onGongDescAdapter.addItem(d, this)
                                }
                            }
                            if (!data.endInvade) {
                                setState(RandomExpeditionState.INVADE_ONGOING)
                            } else {
                                setState(RandomExpeditionState.INVADE_END)

                            }
                            stateText.text =
                                StringUtils.getString(R.string.d7c, data.currentNum, data.invadeNum)
                            invadeNum = data.invadeNum
                            showContent()
                        }
                    })
                }
            )
        }
    }

    private fun showLoading() {
        contentLayout.visibility = View.INVISIBLE
        loadingView?.visibility = View.VISIBLE
        errorView?.visibility = View.INVISIBLE
    }

    /**
     * Keeps only the non-empty strings from the data array, in server order. noticeView is updated
     * only when at least one string is left, so an empty or failed reply keeps the current
     * notices.
     */
    fun loadNotices() {
        VirtualGuardNet.requestPkSettings(object : JsonRequestListener {
            override fun onResponse(response: JSONObject?) {
                response?.run {
                    val resultArray = optJSONArray("data")
                    val result = LinkedList<String>()
                    resultArray?.apply {
                        var i = 0
                        val length = length()
                        while (i < length) {
                            val str = resultArray.optString(i++)
                            if (!TextUtils.isEmpty(str)) {
                                result.add(str)
                            }
                        }
                    }
                    if (result.isNotEmpty()) {
                        noticeView?.setItems(result)
                    }
                }
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?, errJson: JSONObject?) {
            }

        })
    }

    /**
     * Shows one config: scrolls the rewards back to the start, loads its top image, clears the
     * progress text and formats the summary with the amount and buttonMessage. An empty award list
     * leaves the previous rewards in the adapter.
     */
    fun bindExpedition(config: RandomExpeditionConfig) {
        curData = config
        rewardList.scrollToPosition(0)
        GlideImageLoader.instance.loadImage(
            config.topImage,
            stateIcon,
            GlideImageLoader.ImageFitType.CenterCrop,
            -1,
            -1
        )
        stateText.text = ""
        summaryText.text = StringUtils.getString(R.string.d7b, "${config.amount}", config.buttonMessage)
        if (config.awardInfo.size > 0) {
            awardAdapter.setRewards(config.awardInfo)
        }
    }

    /**
     * Expects one to three configs: index 0 is always read, and a fourth entry would go past
     * giftItemViews. The first gift is bound as selected and gets the tooltip. The second and
     * third views only get a click listener when a config exists for them, so onClick never
     * indexes past the list.
     */
    fun bindGiftList(randomExpeditionConfigList: List<RandomExpeditionConfig>) {
        for ((index, value) in randomExpeditionConfigList.withIndex()) {
            val data = RandomExpeditionGiftInfo(value.name, value.icon, "${value.amount}", value.message)
            if (index == 0) {
                giftItemViews[index].bindGift(data, true)
                showGiftTooltip(giftView1)
            } else {
                giftItemViews[index].bindGift(data, false)
            }
        }
        bindExpedition(randomExpeditionConfigList[0])
        giftView1.setOnClickListener(this)
        giftView2.setOnClickListener(if (randomExpeditionConfigList.size > 1) this else null)
        giftView3.setOnClickListener(if (randomExpeditionConfigList.size > 2) this else null)
    }

    fun setDismissListener(dismissListener: ExpeditionListListener) {
        this.dismissListener = dismissListener
    }

    /**
     * Every click closes the reward detail first. A gift click selects that gift and rebinds it
     * from useCase.configs at the same index. A summary click goes through the invisible-mode
     * dialog, where confirm and skip both pay and cancel does nothing. The next button starts an
     * invasion.
     */
    override fun onClick(v: View?) {
        awardDetailView?.run {
            this.visibility = View.GONE
        }
        v?.run {
            when (v.id) {
                R.id.eyd -> {
                    setGiftSelection(true, false, false)
                    val config = useCase.configs[0]
                    curData = config
                    bindExpedition(config)
                    showGiftTooltip(giftView1)
                }
                R.id.eye -> {
                    setGiftSelection(false, true, false)
                    val config = useCase.configs[1]
                    curData = config
                    bindExpedition(config)
                    showGiftTooltip(giftView2)
                }
                R.id.eyf -> {
                    setGiftSelection(false, false, true)
                    val config = useCase.configs[2]
                    curData = config
                    bindExpedition(config)
                    showGiftTooltip(giftView3)
                }
                R.id.e4z -> {
                    NobleInvisibleHelper.getInstance().showInvisibleDialog(context, object :
                        NobleInvisibleHelper.InvisibleDialogCallBack {
                        override fun onCancel() {
                        }

                        override fun onConfirm() {
                            purchaseExpedition()
                        }

                        override fun onSkip() {
                            purchaseExpedition()
                        }

                    })
                }
                R.id.d19 -> {
                    startInvade()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Reverses what the view set up: it unregisters from the bus, detaches the video widget, stops
     * both fades and resets auto-scroll. Registration happens only in init, so a view attached
     * again after this no longer receives chat messages.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        if (EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().unregister(this)
        }
        videoWidget?.run {
            VideoRenderEngine.removeWidget(this, true)
            videoWidget = null
        }
        hideAnimator?.cancel()
        showAnimator?.cancel()

        scrollList?.resetAutoScroll()
    }

    /**
     * Receives chat messages on the main thread. Each message is appended to the log, which then
     * scrolls to the last row. The progress shows the message's count against the stored
     * invadeNum, and invadeEnd switches the panel to the end state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(invadeMessage: RandomExpeditionChatMessage) {
        val data = OnGongItemData(
            invadeMessage.time ?: "",
            invadeMessage.message ?: "",
            invadeMessage.level

        )
        scrollList?.apply {
            onGongDescAdapter.addItem(data, null)
            layoutManager?.scrollToPosition(onGongDescAdapter.itemCount - 1)
        }
        stateText.text = StringUtils.getString(R.string.d7c, invadeMessage.invadeNum, invadeNum)
        if (invadeMessage.invadeEnd) {
            setState(RandomExpeditionState.INVADE_END)
        }
    }

    /**
     * Loads the expedition info with loading shown. On success it runs on the UI thread: it stores
     * both banners, with null turned into "", and shows the double-experience notice only when its
     * text is non-empty. If an invasion is running it hands off to showInvadeDetailMessage, which
     * shows loading again. Otherwise it binds the gift list, enters the info state and shows the
     * content.
     */
    fun loadRandomInvadeInfo() {
        showLoading()
        useCase.execute(null) {
            result ->
            result.fold({
            }, {
                repository ->
                JobWorker.submitOnUiThread(object : JobWorker.Task<Any>() {
                    override fun onComplete(ignored: Any?) {
                        bannerLeft = (repository.invadeBannerLeft ?: "")
                        bannerRight = (repository.invadeBannerRight ?: "")
                        if (!TextUtils.isEmpty(repository.doubleExpNotice)) {
                            doubleExpText?.text = repository.doubleExpNotice
                            doubleExpIcon?.visibility = View.VISIBLE
                            doubleExpText?.visibility = View.VISIBLE
                        } else {
                            doubleExpIcon?.visibility = View.GONE
                            doubleExpText?.visibility = View.GONE
                        }
                        if (repository.invade) {
                            showInvadeDetailMessage()
                        } else {
                            bindGiftList(useCase.configs)
                            setState(RandomExpeditionState.INVADE_INFO)
                            showContent()
                        }
                    }
                })
            })
        }
    }

    /**
     * Called from the reward adapter's item click; it fills the detail panel with the reward's
     * icon, name and message and shows it.
     */
    fun showAwardDetail(awardInfo: RandomExpeditionRewardInfo) {
        awardDetailView?.apply {
            setAwardInfo(awardInfo.icon, awardInfo.name, awardInfo.message)
            this.visibility = View.VISIBLE
        }
    }

    /**
     * Ignores a banner equal to the current non-empty one, as well as a null or empty banner. For
     * example, current "a" with new "a" returns at once, and current "" with new "b" goes on. The
     * target surface must already exist, since it is read with !!.
     */
    fun setBanner(banner: String?) {
        val isCurrentEmpty = TextUtils.isEmpty(currentBanner)
        val isEqual = TextUtils.equals(currentBanner, banner)
        if (!isCurrentEmpty) {
            if (isEqual) {
                //无变化不做任何动作
                return
            }
        }
        if (banner == null || TextUtils.isEmpty(banner)) {
            return
        }
        val ts = bgTextureView.getTargetSurface()
        // If a widget is attached, the old banner fades out over 2000 ms before the new one fades
        // in. Otherwise alpha is set to 0 first, so the fade-in rises from fully transparent.
        if (videoWidget !== null) {
            fadeOutBanner(bgTextureView, 2000L, banner, ts!!)
        } else {
            bgTextureView.alpha = 0f
            fadeInBanner(bgTextureView, banner, ts!!)
        }

        currentBanner = banner
    }
}
