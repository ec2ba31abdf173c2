/*
 * Shows a repeat-send gift button for incoming gift messages. showGiftButton filters each message
 * against the gift already shown, the current user and the current room, then posts the UI update
 * to a main-looper handler: it stores the gift, swaps the icons, restarts or keeps the arc
 * progress and flies the sender and receiver avatars. A tap either opens a one-time confirm dialog
 * for someone else's gift or posts an event-bus event with the gift, its receiver, PK info parsed
 * from the live state and multi-link author data. When the arc progress finishes, reset hides the
 * panel and clears gift, pressed and singleReceiverUid. setLiveState and setPkGroup supply the
 * state that clicks read.
 */
package com.bralefen.detail.gift.sendTogether

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Looper
import android.os.Message
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.CycleInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.engine.glide.GlideImageLoader
import com.engine.logfile.LogManager
import com.engine.utils.JSONUtils
import com.bralefen.base.CustomConstraint
import com.bralefen.base.WeakHandler
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.chat.ChatGift
import com.bralefen.detail.gift.sendTogether.event.GiftSendTogetherEventBean
import com.bralefen.detail.refactor.livefeature.LiveStateBean
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorData
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorViewManager
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManager
import com.bralefen.pk.MultiPkGroup
import com.bralefen.proom.ProomStateGetter
import com.bralefen.snackbar.ActivityUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import com.bralefen.utils.Utils
import com.bralefen.resources.utils.Resource
import com.kailintv.xiaotuailiao.R
import com.prinono.zego.bean.LinkPkGetPkInfoBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 连发送礼按钮面板
 */
class GiftSendTogetherBtnView : CustomConstraint, WeakHandler.IHandler {
    /**
     * Parent for the flying avatar views added by showAvatarsFireworks; getContainer also exposes
     * it.
     */
    private var container: FrameLayout? = null
    private var btnLayout: ConstraintLayout? = null
    private var iconView: ImageView? = null
    private var receiverAvatarView: ImageView? = null
    private var progressView: GiftSendTogetherArcProgressView? = null
    private var vibrator: Vibrator? = null
    private var scaleAnimator: ObjectAnimator? = null
    /**
     * Every UI update from showGiftButton goes through this handler. reset removes all pending
     * posts, so a queued update cannot show the panel again after a cancel.
     */
    private val handler = WeakHandler(this, Looper.getMainLooper())

    /**
     * The gift currently shown; null means nothing is shown. Its sender decides whether a tap
     * needs confirmation.
     */
    private var gift: ChatGift? = null
    private var liveState: LiveStateBean? = null
    private var pkGroup: MultiPkGroup? = null
    /**
     * Set by a tap and read by the next showGiftButton update, so the progress is not restarted a
     * second time for the user's own follow-up gift.
     */
    private var pressed = false
    private var confirmDialog: GiftSendTogetherConfirmDialog? = null
    /**
     * While true, showGiftButton ignores every message.
     */
    private var disabled = false
    /**
     * Receiver of the user's latest own single-mode gift. It blocks other users' single-mode gifts
     * to a different receiver, and it is cleared by an own 10-type gift or by reset.
     */
    private var singleReceiverUid: String? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun initView() {
        container = findViewById(R.id.as4)

        btnLayout = findViewById(R.id.a64)
        btnLayout?.setOnClickListener {
            handleButtonClick()
        }

        iconView = findViewById(R.id.bhb)
        receiverAvatarView = findViewById(R.id.bgs)

        progressView = findViewById(R.id.cx0)
        progressView?.setProgressListener(object: ProgressListener {
            override fun onStart() {
            }

            override fun onFinish() {
                onProgressFinished()
            }
        })

        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        // The animator targets btnLayout, so it has to be created after btnLayout is looked up.
        setupScaleAnimator()
    }

    override fun getLayoutId(): Int {
        return R.layout.wn
    }

    /**
     * Disabling also cancels the current button at once. Enabling shows nothing until the next
     * gift message arrives.
     */
    fun setSendTogetherDisabled(disabled: Boolean) {
        this.disabled = disabled
        if (disabled) {
            cancelSendTogether()
        }
    }

    fun getContainer(): FrameLayout? = container

    /**
     * reset first drops pending handler posts and hides the panel, and only then is the progress
     * animation stopped.
     */
    fun cancelSendTogether() {
        reset()
        progressView?.cancelAnimation()
    }

    fun setLiveState(state: LiveStateBean?) {
        liveState = state
    }

    fun setPkGroup(pkGroup: MultiPkGroup?) {
        this.pkGroup = pkGroup
    }

    /**
     * 收到礼物消息后更新连送按钮
     */
    fun showGiftButton(newGift: ChatGift?) {
        if (disabled) {
            return
        }
        // The view must be hosted with an Activity context, because the finishing check casts it.
        if (Utils.isActivityFinishing(context as Activity)) {
            return
        }

        newGift ?: run {
            LivingLog.debug(TAG, "gift is null")
            return
        }

        val isGiftFromMe = TextUtils.equals(newGift.getSenderUid(), UserUtilsLite.getUserId())

        if (!isGiftFromMe) { // 其他人送的
            // 该礼物它不在收礼人的房间
            if (!TextUtils.equals(newGift.receiver_roomid, ActivityUtils.currentRoomId)) {
                LogManager.getInstance2().i(TAG, "show \u5176\u4ed6\u4eba\u9001\u7684 && \u8be5\u793c\u7269\u4e0d\u5728\u6536\u793c\u4eba\u7684\u623f\u95f4 \u4e0d\u66f4\u65b0\u6309\u94ae")
                return
            }
        }

        // Once the user's own 10-type button is shown, gifts from others cannot replace it.
        val isCurrentGift10 = gift?.mGiftBean?.isSendTogetherGift10() == true
        if (isCurrentGift10 && isGiftFromMe.not()) {
            LogManager.getInstance2().i(TAG, "show \u5f53\u524d\u663e\u793a\u7684\u662f\u81ea\u5df1\u53d1\u768410\u8fde\u53d1\u6309\u94ae\uff0c\u65b0\u6765\u7684\u793c\u7269\u6d88\u606f\u4e0d\u662f\u81ea\u5df1\u53d1\u7684,\u4e0d\u66f4\u65b0\u6309\u94ae")
            return
        }

        val isNewGift10 = newGift.mGiftBean?.isSendTogetherGift10() == true
        // A 10-type gift from someone else never gets a button.
        if (isNewGift10 && isGiftFromMe.not()) {
            LogManager.getInstance2().i(TAG, "show \u65b0\u6765\u7684\u6d88\u606f\u662f10\u8fde\u9001 \u975e\u81ea\u5df1\u9001\u7684  \u4e0d\u5c55\u793a10\u8fde\u4e00\u8d77\u9001\u6309\u94ae \u4e0d\u66f4\u65b0\u6309\u94ae")
            return
        }

        var canUpdateBtn = true

        // If no gift is shown, this compares null with the user id and is false unless that id is
        // null as well.
        val isCurrentGiftMineSend = TextUtils.equals(gift?.getSenderUid(), UserUtilsLite.getUserId())

        // 这是当前显示的礼物 并且 这个礼物是自己发的 && 来的新礼物不是自己发的
        if (gift != null && (isCurrentGiftMineSend.not() || isGiftFromMe.not())) {
            if (isCurrentGiftMineSend) { // 当前展示的礼物是自己送的
                // 收礼方不是同一人，不更新按钮
                if (!TextUtils.equals(gift?.getReceiverUid(), newGift.getReceiverUid())) {
                    LogManager.getInstance2()
                        .i(TAG, "show \u5f53\u524d\u663e\u793a\u7684\u793c\u7269\u662f\u6211\u9001\u7684 && \u6536\u793c\u65b9\u4e0d\u662f\u540c\u4e00\u4eba")
                    canUpdateBtn = false
                }
            }
        }

        if (!canUpdateBtn) {
            LogManager.getInstance2().i(TAG, "show canUpdateBtn \u4e0d\u80fd\u66f4\u65b0\u6309\u94ae")
            return
        }

        var intercepted = false // 是否拦截该礼物
        if (newGift.isSendTogetherGiftSingle() && isGiftFromMe.not() && singleReceiverUid.isNullOrEmpty().not() && !TextUtils.equals(singleReceiverUid, newGift.getReceiverUid())
        ) {
            // 单连发 && 不是自己送的  && 本次收礼人和我参与的收礼人不是同一个人
            //  要拦截
            LogManager.getInstance2().i(TAG, "show \u5355\u8fde\u53d1 && \u4e0d\u662f\u81ea\u5df1\u9001\u7684  && \u672c\u6b21\u6536\u793c\u4eba\u548c\u6211\u53c2\u4e0e\u7684\u6536\u793c\u4eba\u4e0d\u662f\u540c\u4e00\u4e2a\u4eba \u8981\u62e6\u622a")
            intercepted = true
        } else {
            // 自己发的10连发  就清除单连发的 selfSingleGiftSendReceiverUid
            if (isNewGift10 && isGiftFromMe) {
                singleReceiverUid = null
                LogManager.getInstance2().i(TAG, "show \u81ea\u5df1\u53d1\u768410\u8fde\u53d1 \u5c31\u6e05\u9664\u5355\u8fde\u53d1\u7684 selfSingleGiftSendReceiverUid")
            }
        }

        if (intercepted) {
            LogManager.getInstance2().i(TAG, "show intercepted \u4e0d\u80fd\u66f4\u65b0\u6309\u94ae")
            return
        }

        var needShowProgress = false
        // The progress must restart only when both gifts are mine and their repeat_button_mode
        // differs. In every other case the decision is left to the pressed check below.
        if (isCurrentGiftMine() && isGiftFromMe) {
            // 显示的礼物和来的礼物都是我送
            //      若两次礼物的展示策略不同，则显示
            if (!TextUtils.equals(gift?.getGiftSendTogether()?.repeat_button_mode, newGift.getGiftSendTogether()?.repeat_button_mode)) {
                needShowProgress = true
                LogManager.getInstance2().i(TAG, "show \u663e\u793a\u7684\u793c\u7269\u548c\u6765\u7684\u793c\u7269\u90fd\u662f\u6211\u9001\u7684 \u4e14\u4e24\u6b21\u793c\u7269\u4e0d\u662f\u540c\u4e00\u7c7b\u578b\u7684\uff0c\u9700\u8981\u663e\u793a\u8fdb\u5ea6\u6761")
            }
        }

        // All checks above read gift before this post runs. If a second message arrives before the
        // post executes, it is compared with the older gift.
        handler.post {
            gift = newGift

            setVisibility(View.VISIBLE)
            updateButtonImages(gift, isProomOrPkActive())

            // A tap already restarted the progress in handleButtonClick. When my own gift of the
            // same mode arrives after that tap, the progress runs on and only the pressed flag is
            // cleared.
            if (isGiftFromMe && pressed && !needShowProgress) {
                // 自己送的礼物且已按下时，不重置进度
                pressed = false
            } else {
                resetProgress()
                pressed = false
            }

            // 展示头像飘屏效果
            if (gift?.mAuthorBean != null && gift?.mReceiver != null) {
                val senderAvatar = gift?.mAuthorBean?.avatar
                val receiverAvatar = gift?.mReceiver?.avatar

                showAvatarsFireworks(
                    SendTogetherAvatarsData(
                        senderAvatar,
                        receiverAvatar
                    )
                )

                if (newGift.isSendTogetherGiftSingle()) { // 这样单连发的记录在这里
                    if (isGiftFromMe) {
                        singleReceiverUid = newGift.getReceiverUid()
                    }
                }
            }
        }
    }

    override fun handleMessage(message: Message?) {
        message?.what
    }

    /**
     * If confirmation is needed, only the dialog opens: there is no vibration, no pulse and no
     * progress restart. Otherwise the event is posted, the phone vibrates for 40 ms at amplitude
     * 50, the button pulses, pressed is set and the progress restarts.
     */
    private fun handleButtonClick() {
        if (isConfirmRequired()) {
            showConfirmDialog()
            return
        } else {
            postGiftEvent(gift)
        }

        vibrate(40L, 50)

        scaleAnimator?.let {
            // 清除动画后再启动
            it.end()
            it.start()
        }

        pressed = true
        resetProgress()
    }

    /**
     * When hide is true, which is the isProomOrPkActive result, the voice icon variant is used and
     * the receiver avatar is shown and loaded. When it is false, the avatar is gone and the plain
     * icon is used. A 10-type gift picks the _10 drawable in both cases.
     */
    private fun updateButtonImages(gift: ChatGift?, hide: Boolean) {
        if (hide) {
            if (gift?.mGiftBean?.isSendTogetherGift10() == true) {
                iconView?.setImageResource(com.qihoo.qchat.R.drawable.send_together_circle_btn_voice_10)
            } else {
                iconView?.setImageResource(com.qihoo.qchat.R.drawable.send_together_circle_btn_voice)
            }

            receiverAvatarView?.let {
                it.visibility = View.VISIBLE
                gift?.mReceiver?.let { receiver ->
                    GlideImageLoader.getInstance().loadImage(receiver.avatar, it)
                }
            }
        } else {
            receiverAvatarView?.visibility = View.GONE

            if (gift?.mGiftBean?.isSendTogetherGift10() == true) {
                iconView?.setImageResource(com.qihoo.qchat.R.drawable.send_together_circle_btn_10)
            } else {
                iconView?.setImageResource(com.qihoo.qchat.R.drawable.send_together_circle_btn)
            }
        }
    }

    private fun hasPkInfo(): Boolean {
        return liveState?.pkInfo != null
    }

    private fun hasMultiPkUser(): Boolean {
        // The link bean is preferred only if it has users; otherwise the multi-link bean is used,
        // and the final hasUser check covers that fallback.
        val state = pkGroup?.getLinkBean()?.takeIf { it.hasUser() }
            ?: pkGroup?.getMultiLinkBean()
        return state != null && state.hasUser()
    }

    /**
     * 需要二次确认操作的场景：
     * 1. 他人送的
     * 2. 尚未弹过确认框
     */
    private fun isConfirmRequired(): Boolean {
        // Uses the stored gift, so with no gift shown it counts as someone else's whenever the
        // user id is non-null.
        return isGiftFromOther() && !PreferenceManager.isSendTogetherConfirmShown()
    }

    /**
     * Any pkInfo in the live state wins: the result is false even while on stage or in a multi-PK.
     */
    private fun isProomOrPkActive(): Boolean {
        if (hasPkInfo()) {
            return false
        }
        return ProomStateGetter.getInstance().isOnStage()
            || hasMultiPkUser()
    }

    /**
     * 当前礼物是否是他人送的
     */
    private fun isGiftFromOther(): Boolean {
        return TextUtils.equals(gift?.getSenderUid(), UserUtilsLite.getUserId()).not()
    }

    private fun isCurrentGiftMine(): Boolean {
        return TextUtils.equals(gift?.getSenderUid(), UserUtilsLite.getUserId())
    }

    /**
     * Called when the progress finishes and on cancel. It leaves the panel in its empty, hidden
     * state.
     */
    private fun reset() {
        handler.removeCallbacksAndMessages(null)
        setVisibility(View.GONE)
        pressed = false
        gift = null
        singleReceiverUid = null
    }

    /**
     * Builds a new ChatGift that holds only the same gift bean and receiver references. It returns
     * null when the gift or its bean is missing, and then no confirm dialog is shown.
     */
    private fun copyGift(gift: ChatGift?): ChatGift? {
        val copy = if (gift != null && gift.mGiftBean != null) {
            ChatGift().apply {
                mGiftBean = gift.mGiftBean
            }
        } else {
            null
        }
        copy?.mReceiver = gift?.mReceiver

        return copy
    }

    /**
     * Reads the JSON in liveState.pkInfo. It returns null if there is no pkInfo or no "pkInfo"
     * key; a missing inner object leaves the top-level fields unset but still builds the author
     * list.
     */
    private fun buildPkInfoBean(): LinkPkGetPkInfoBean? {
        val info = liveState?.pkInfo ?: return null

        if (info.has("pkInfo").not()) {
            return null
        }

        val bean = LinkPkGetPkInfoBean()
        val pkInfo = info.optJSONObject("pkInfo")
        if (pkInfo != null) {
            bean.pkid = pkInfo.optString("pkId")
            bean.liveid = pkInfo.optString("liveid")
            bean.sponsor = pkInfo.optString("sponsor")

            bean.time_limit = pkInfo.optString("time_limit")
            bean.is_official = pkInfo.optString("is_official")
            bean.begin_time = pkInfo.optString("begin_time")

            bean.end_time = pkInfo.optString("end_time")
            bean.status = pkInfo.optInt("status")
            bean.new_status = pkInfo.optInt("new_status")

            bean.winner = pkInfo.optInt("winner")
        }

        val context = LinkPkGetPkInfoBean.ContextBean()
        val pkList = arrayListOf<LinkPkGetPkInfoBean.ContextBean.PkinfoBean>()
        val authorArray = info.optJSONArray("author_array")
        if (authorArray != null) {
            val count = authorArray.length()
            // Each array slot adds one PkinfoBean, even when the slot is not an object, so the
            // list length always equals the array length.
            for (i in 0 until count) {
                val pkInfoBean = LinkPkGetPkInfoBean.ContextBean.PkinfoBean()
                val pkObj = authorArray.optJSONObject(i)
                if (pkObj != null) {
                    pkInfoBean.uid = pkObj.optString("uid")
                    pkInfoBean.liveid = pkObj.optString("live_id")

                    pkObj.optJSONObject("user")?.let {
                        // If the user JSON fails to parse, auchorBean stays unset and the rest of
                        // the entry is kept.
                        try {
                            val user = JSONUtils.fromJson(AuchorBean::class.java, it.toString())
                            pkInfoBean.auchorBean = user
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                pkList.add(pkInfoBean)
            }
        }
        context.pkinfo = pkList

        bean.context = context
        return bean
    }

    /**
     * Merges the extended authors from the live state with the link members, skipping the current
     * user and members without a user bean. It returns null when the chosen link bean has no
     * members.
     */
    private fun buildAuthorData(): MultipkGiftAuthorData? {
        val extendAuthors = liveState?.extAuthorArray
        // 优先使用有用户的连线数据
        val state = pkGroup?.getLinkBean()?.takeIf { it.hasUser() }
            ?: pkGroup?.getMultiLinkBean()
        val members = state?.members
        if (members == null || members.size <= 0) {
            return null
        }

        val myUid = UserUtilsLite.getUserId()
        val userList = ArrayList<AuchorBean>()
        val pkMembers = ArrayList<MultipkGiftAuthorViewManager.PKMember>()
        if (extendAuthors != null && extendAuthors.isEmpty().not()) {
            pkMembers.addAll(extendAuthors)
        }
        for (member in members) {
            if (TextUtils.equals(myUid, member.uid)) {
                continue
            }

            val live = member.user ?: continue
            // Writes feature_level and pos onto the member's own user bean before it is added to
            // the list.
            live.feature_level = member.featureLevel
            live.pos = member.pos
            userList.add(live)

            val pkMember = MultipkGiftAuthorViewManager.PKMember(
                member.uid,
                member.live_id
            )

            // Relies on PKMember equality, so an extended author that is also a link member is
            // added only once.
            if (pkMembers.contains(pkMember).not()) {
                pkMembers.add(pkMember)
            }
        }

        return MultipkGiftAuthorData(
            pkGroup?.authorId,
            userList,
            pkMembers,
            -1
        )
    }

    /**
     * Nothing is posted for a null gift. The PK and author data are built at click time, from
     * whatever setLiveState and setPkGroup last supplied.
     */
    private fun postGiftEvent(gift: ChatGift?) {
        gift?.let {
            EventBusManager.getInstance().eventBus.post(GiftSendTogetherEventBean(gift, it.mReceiver, buildPkInfoBean(), buildAuthorData()))
        }
    }

    /**
     * The cycle interpolator runs through one sine period, so over 260 ms the scale goes 1 → 0.9 →
     * 1 → 1.1 → 1.
     */
    private fun setupScaleAnimator() {
        // 创建缩放动画
        val scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.9f)
        val scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.9f)
        scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(btnLayout, scaleXHolder, scaleYHolder).apply {
            duration = 260
            interpolator = CycleInterpolator(1f)
        }
    }

    private fun vibrate(milliseconds: Long, amplitude: Int) {
        // API 26 and later get a one-shot effect with the given amplitude. Older versions can only
        // take a duration, so the amplitude is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator?.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude))
        } else {
            vibrator?.vibrate(milliseconds)
        }
    }

    private fun onProgressFinished() {
        reset()
    }

    private fun resetProgress() {
        // Despite the name, this starts the arc progress again from its beginning, and its finish
        // later triggers reset.
        progressView?.startProgress()
    }

    private fun showAvatarsFireworks(data: SendTogetherAvatarsData) {
        // The view is built on the Default dispatcher and attached and animated on Main. Worked
        // position: startX = (170dp − 60dp)/2 = 55dp and startY = 190dp − 90dp = 100dp, so the
        // avatars fly straight up from y 100dp to 0.
        GlobalScope.launch(Dispatchers.Default) {
            val avatarNumView = GiftSendTogetherAvatarsNumView(context)
            withContext(Dispatchers.Main) {
                avatarNumView.loadAvatars(data)
                getContainer()?.addView(avatarNumView)

                val screenWidth = Resource.dpToPx(170f)
                val avatarWidth = Resource.dpToPx(60f)
                val startX = (screenWidth - avatarWidth) / 2
                val startY = Resource.dpToPx(190f) - Resource.dpToPxInt(90)
                avatarNumView.playFlyAnimation(
                    startX, startY,
                    startX, 0f
                )
            }
        }
    }

    private fun showConfirmDialog() {
        // The flag is stored before the checks below. Even if a dialog is already showing or the
        // copy fails, later taps post the event directly.
        PreferenceManager.setSendTogetherConfirmShown()

        if (confirmDialog?.isShowing == true) {
            return
        }
        val copy = copyGift(gift) ?: return
        confirmDialog = GiftSendTogetherConfirmDialog(context).apply {
            setCanceledOnTouchOutside(false)
            setListener(object: DialogListener {
                // Posts whatever gift the dialog hands back, not the stored gift.
                override fun onConfirm(gift: ChatGift?) {
                    postGiftEvent(gift)
                }
            })
            bindGift(copy, isProomOrPkActive())
        }
    }

    companion object {
        private const val TAG = "SendTogether"
    }
}
