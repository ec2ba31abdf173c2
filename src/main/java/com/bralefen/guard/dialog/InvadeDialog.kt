/*
 * Shows one invade target inside a dialog and lets the user pay a gift to invade its live room.
 * Building the dialog wires up the views and starts loadData. A successful response goes through
 * bindMessage, which fills the views, sets the countdown deadline and starts a Timer, and then
 * through updateSendButton, which picks the payment mode. A send-button tap checks the network and
 * the loaded message, then either opens recharge or goes through the invisible-mode dialog to
 * sendInvade. For mystery targets, sendInvade plays a transform animation and later rebinds the
 * result with applyTab. dismiss stops the timer and the animator.
 */
package com.bralefen.guard.dialog

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.didiglobal.booster.instrument.ShadowTimer
import com.engine.glide.GlideImageLoader
import com.engine.utils.JSONUtils
import com.bralefen.GlobalFunctionsLite
import com.bralefen.base.CustomBaseDialog
import com.bralefen.detail.gift.GiftSendManager
import com.bralefen.embroidered.views.VideoGiftPlayView
import com.bralefen.guard.dialog.bean.AnimSource
import com.bralefen.guard.dialog.bean.PKAttr
import com.bralefen.guard.dialog.bean.PKMessage
import com.bralefen.guard.dialog.bean.TabItem
import com.bralefen.guard.dialog.holder.VirtualBaseHolder
import com.bralefen.guard.dialog.holder.VirtualPKView
import com.bralefen.guard.dialog.net.VirtualGuardNet
import com.bralefen.guard.dialog.view.HaemalView
import com.bralefen.guard.dialog.view.PKAttrView
import com.bralefen.guard.model.VirtualPKConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.resources.rollingtextview.RollingTextView
import com.bralefen.resources.rollingtextview.strategy.Direction
import com.bralefen.resources.rollingtextview.strategy.KeepCharDirectionStrategy
import com.bralefen.resources.textview.AlphaAnimTextView
import com.bralefen.resources.utils.Resource
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.SpannableStringUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.views.common.ViewError
import com.bralefen.views.common.ViewLoading
import com.bralefen.wallet.MyWalletCache
import com.bralefen.wallet.WalletManager
import com.kailintv.xiaotuailiao.R
import com.prinono.zego.NobleInvisibleHelper
import com.qihoo.qchat.utils.AppEnv

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicLong

import org.json.JSONObject

/**
 * invadeAuthorId is used both to load the target and to submit the invade; liveId, guardAuthorId
 * and invadeType are only passed on to submitGuardInvade. The dialog is the click handler for the
 * send button and for the error view's refresh button.
 */
class InvadeDialog(context: Context, private val invadeAuthorId: String, private val liveId: String, private val guardAuthorId: String,private val invadeType:Int):
    CustomBaseDialog(context, com.qihoo.qchatkit.R.style.CustomDialog), View.OnClickListener {
    /**
     * Called back with openExpeditionPage from the rules link, dismissDialog from close, and
     * onExpeditionAction after the invisible-mode dialog is confirmed; null means no callbacks.
     */
    private var listener: ExpeditionListListener? = null
    private val expeditionBg: ImageView
    private val userIcon: ImageView
    private val nameText: AlphaAnimTextView
    private val countdownText: TextView
    private val powerText: AlphaAnimTextView
    private val haemalView: HaemalView
    private val giftAmountText: TextView
    private val rollingText: RollingTextView
    private val giftLevelIcon: ImageView
    private val showImageView: ImageView
    private val emptyImage:ImageView
    private val videoAnimView: VideoGiftPlayView
    private val sendButton: TextView
    private val loadingView: ViewLoading
    private val errorView: ViewError
    /**
     * Adapter for the attribute grid; animate is read when a row is bound, so it has to be set
     * before setAttrs, whose notifyDataSetChanged rebinds every row.
     */
    private val attrAdapter = object : RecyclerView.Adapter<VirtualPKView.AttrHolder>() {
        private var items: List<PKAttr>? = null
        var animate = false

        override fun getItemCount(): Int {
            // A null list shows an empty grid.
            return items?.size ?: 0
        }

        override fun onBindViewHolder(holder: VirtualPKView.AttrHolder, position: Int) {
            holder.bindAttr(items?.get(position), animate)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VirtualPKView.AttrHolder {
            return VirtualPKView.AttrHolder(PKAttrView(context))
        }

        fun setAttrs(attrs: List<PKAttr>?) {
            items = attrs
            notifyDataSetChanged()
        }
    }
    private val monsterTagView: VideoGiftPlayView
    /**
     * Last bound target, set by bindMessage; updateSendButton, onClick and sendInvade read it, and
     * while it is null a send tap does nothing.
     */
    private var message: PKMessage? = null
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private val giftSendManager = GiftSendManager()
    /**
     * Countdown deadline on the elapsedRealtime clock; it is atomic because the Timer thread reads
     * it while the main thread sets it in bindMessage.
     */
    private var endTimeMillis = AtomicLong(0)
    // 1: pay with beans, 64: pay with shells, -1: balance too low
    private var sendState = 1
    /**
     * Created on first use and reused; cancelled by applyTab, by a failed send and by dismiss.
     */
    private var transformAnimator: ValueAnimator? = null
    private var doubleExpText: TextView?=null
    private var cornerIcon: ImageView?=null

    init {
        setContentView(R.layout.z5)
        expeditionBg = findViewById<ImageView>(R.id.am7)
        userIcon = findViewById<ImageView>(R.id.an5)
        nameText = findViewById<AlphaAnimTextView>(R.id.an6)
        (nameText.inTextView.getLayoutParams() as FrameLayout.LayoutParams).gravity = 3
        (nameText.outTextView.getLayoutParams() as FrameLayout.LayoutParams).gravity = 3
        // Both inner text views get single-line end ellipsis because the name can be shown in
        // either one.
        nameText.inTextView.setSingleLine()
        nameText.outTextView.setSingleLine()
        nameText.inTextView.setEllipsize(TextUtils.TruncateAt.END)
        nameText.outTextView.setEllipsize(TextUtils.TruncateAt.END)
        countdownText = findViewById<TextView>(R.id.amd)
        countdownText.setTypeface(GlobalFunctionsLite.getDinCondBlackTypeface())
        powerText = findViewById<AlphaAnimTextView>(R.id.amu)
        // The inner and outer power views get identical styling, so the text looks the same
        // whichever view shows it.
        powerText.inTextView.let {
            it.setTypeface(GlobalFunctionsLite.getDinCondBlackTypeface())
            it.setBackgroundResource(R.drawable.bwa)
            it.setGravity(Gravity.CENTER_HORIZONTAL)
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            it.setTextColor(it.getResources().getColor(com.qihoo.qchat.R.color.color_yellow_f8e5b2))
            it.setPadding(0, Resource.dpToPx(20), 0, 0)
        }
        powerText.outTextView.let {
            it.setTypeface(GlobalFunctionsLite.getDinCondBlackTypeface())
            it.setBackgroundResource(R.drawable.bwa)
            it.setGravity(Gravity.CENTER_HORIZONTAL)
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            it.setTextColor(it.getResources().getColor(com.qihoo.qchat.R.color.color_yellow_f8e5b2))
            it.setPadding(0, Resource.dpToPx(20), 0, 0)
        }
        cornerIcon=findViewById(R.id.b7u)
        doubleExpText = findViewById( R.id.du3)
        haemalView = findViewById<HaemalView>(R.id.amf)
        giftAmountText = findViewById<TextView>(R.id.amh)
            giftAmountText.setTypeface(GlobalFunctionsLite.getDinCondBlackTypeface())
        rollingText = findViewById<RollingTextView>(R.id.amm)
        rollingText.setTypeface(GlobalFunctionsLite.getDinCondBlackTypeface())
        rollingText.setAnimationDuration(1000L)
        // The level always starts with "lv.", so those three characters are added to the scroll
        // order next to the digits and passed to the strategy.
        rollingText.addCharOrder("0123456789lv.")
        val mapStrategy = KeepCharDirectionStrategy(Direction.SCROLL_UP, listOf('l', 'v', '.'))
        rollingText.setCharStrategy(mapStrategy)
        rollingText.setAnimationInterpolator(AccelerateDecelerateInterpolator())
        val attrRecycler = findViewById<RecyclerView>(R.id.am6)
        // Two-column vertical grid for the attribute cells.
        attrRecycler.setLayoutManager(GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false))
        attrRecycler.setAdapter(attrAdapter)
        giftLevelIcon = findViewById<ImageView>(R.id.an1)
        showImageView = findViewById<ImageView>(R.id.am8)
        videoAnimView = findViewById<VideoGiftPlayView>(R.id.an7)
        sendButton = findViewById<TextView>(R.id.ame)
        sendButton.setOnClickListener(this)
        val textRules=findViewById<TextView>(R.id.ej8)
        val text = StringUtils.getString(R.string.d7f)
        val spannableString = SpannableString(text)

        // Underlined clickable span whose tap opens the expedition page through the listener.
        val clickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText =true
            }

            override fun onClick(widget: View) {
                if(widget is TextView){
                    // A transparent highlight hides the press highlight that LinkMovementMethod
                    // draws on the tapped text.
                    widget.setHighlightColor(textRules.getResources().getColor(com.qihoo.qchat.R.color.color_transparent))
                }
                listener?.openExpeditionPage()
            }
        }


        // Offsets 21 to 25 are fixed positions in the string resource, so they have to follow any
        // change to that text; setSpan throws if the text is shorter than 25 characters.
        spannableString.setSpan(clickableSpan, 21, 25, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

// 设置 TextView 的 MovementMethod
        textRules.text=spannableString
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        textRules.movementMethod= LinkMovementMethod.getInstance()
        monsterTagView = findViewById<VideoGiftPlayView>(R.id.amp)
        loadingView = findViewById<ViewLoading>(R.id.am_).also {
            it.setBackgroundResource(com.qihoo.qchat.R.drawable.shape_circle_2_151824)
        }
        errorView = findViewById<ViewError>(R.id.am9).also {
            it.setBackgroundResource(com.qihoo.qchat.R.drawable.shape_circle_2_151824)
            // The refresh button goes to the refresh_btn branch of onClick, which reloads the same
            // target.
            it.refreshButton.setOnClickListener(this)
        }
        emptyImage=findViewById(R.id.amc)
        // The window size and gravity are set before loading starts, so they are fixed before any
        // content arrives.
        setWindowLayout()
        loadData(invadeAuthorId)
    }

    /**
     * Shows the loading view and hides the error view, then requests the target; a failure swaps
     * loading for error, and a null response also shows the error view.
     */
    private fun loadData(authorId: String) {
        loadingView.visibility = View.VISIBLE
        errorView.visibility = View.GONE
        VirtualGuardNet.requestPkMessage(authorId, object : ModelRequestListener<PKMessage> {
            override fun onFailure(error: HttpError?, errno: Int, message: String?, errData: PKMessage?) {
                loadingView.visibility = View.GONE
                errorView.visibility = View.VISIBLE
            }


            override fun onAsyncResponse(response: PKMessage?) {
            }

            @SuppressLint("SetTextI18n")
            override fun onResponse(response: PKMessage?) {
                loadingView.visibility = View.GONE
                response?.also {
                    bindMessage(it)
                    // Runs after bindMessage because the button text reads message?.giftAmount,
                    // which bindMessage has just set.
                    updateSendButton(it.giftAmount)
                    // The double-experience notice and its corner icon are shown only when the
                    // notice text is non-empty, and hidden otherwise.
                    if(!TextUtils.isEmpty(it.doubleExpNotice)){
                        doubleExpText?.setText(it.doubleExpNotice)
                        cornerIcon?.visibility = View.VISIBLE
                        doubleExpText?.visibility = View.VISIBLE
                    }else{
                        cornerIcon?.visibility = View.GONE
                        doubleExpText?.visibility = View.GONE
                    }
                } ?: run { errorView.visibility = View.VISIBLE }
            }
        })
    }

    /**
     * Checks beans first, then shells. Example with giftAmount 500: 300 beans and 800 shells give
     * state 64 and shell text; 300 beans and 200 shells give -1 with bean text. The button is
     * always re-enabled, which undoes the disabling done by sendInvade and applyTab.
     */
    private fun updateSendButton(giftAmount: Long) {
        val userCoinBeanCount = WalletManager.getBeanBalance(UserUtilsLite.getUserId())
        val buttonText: String = if (giftAmount > userCoinBeanCount) {
            if (giftAmount > WalletManager.getShellBalance(UserUtilsLite.getUserId())) {
                sendState = -1
                "${message?.giftAmount}豆 入侵直播间"
            } else {
                sendState = 64
                "${message?.giftAmount}贝壳 入侵直播间"
            }
        } else {
            sendState = 1
            "${message?.giftAmount}豆 入侵直播间"
        }
        sendButton.isEnabled = true
        sendButton.text = buttonText
    }

    @SuppressLint("SetTextI18n")
    private fun updateCountdown() {
        // Runs on the Timer thread, with integer seconds: a deadline 90500 ms away gives 90. The
        // value is not clamped, so formatDuration can receive zero or a negative number.
        val remainingTime = (endTimeMillis.get() - SystemClock.elapsedRealtime()) / 1000
        val timeInfo = VirtualBaseHolder.formatDuration(remainingTime)
        // The view update and stopTimer are posted to the view's thread; the timer is stopped on
        // the first tick at or below zero.
        countdownText.post {
            val countdown = "倒计时: "+timeInfo
            countdownText.text = countdown
            if (remainingTime <= 0) {
                stopTimer()
            }
        }
    }

    /**
     * Only a non-empty url is played; on the first frame monsterTagView is scaled back to 1 over
     * 100 ms, which turns applyTab's 1.5 scale into a shrink-in.
     */
    private fun playAnimSource(source: AnimSource) {
        source.url?.takeIf { it.isNotEmpty() }?.let { url ->
            monsterTagView.setStateListener(object : VideoGiftPlayView.IVideoGiftStateListener {
                override fun onFirstFrame() {
                    ViewCompat.animate(monsterTagView).scaleX(1f).scaleY(1f).setDuration(100).start()
                }

                override fun onFileNotExist(percent: String?) {
                }

                override fun onComplete() {
                }

                override fun onError() {
                }
            })
            monsterTagView.play(source.url, source.md5, 0, source.width, source.height)
        }
    }


    private fun startTransformAnimation() {
        if (transformAnimator == null) {
            // Animates 0..3 over 2 s and repeats forever; every update rewrites the button text
            // until the animator is cancelled.
            transformAnimator = ValueAnimator.ofInt(0, 3).apply {
                duration = 2000
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener { onTransformTick(it) }
            }
        }
        transformAnimator?.start()
    }

    private fun onTransformTick(animator: ValueAnimator) {
        // The animated value is taken modulo the frame count to pick the suffix; with 3 frames,
        // value 3 wraps to frame 0.
        val index = VirtualPKConstant.frames[(animator.animatedValue as Int) % VirtualPKConstant.frames.size]
        sendButton.text = "变身中$index"
    }

    /**
     * Rebinds the occupied result with animate set to true, enlarges the monster view to 1.5
     * before its new animation plays, and, if a gift guide is present, shows it as the disabled
     * button text.
     */
    private fun applyTab(item: TabItem) {
        item.occupyMessage?.also { bindMessage(it, true) }
        item.occupyMessage?.also {
            monsterTagView.setScaleX(1.5f)
            monsterTagView.setScaleY(1.5f)
            it.appraise?.android?.also(this::playAnimSource)
        }
        item.giftGuide?.also {
            // The animator is cancelled first; otherwise its next tick would overwrite the guide
            // text.
            transformAnimator?.cancel()
            sendButton.text = it
            sendButton.isEnabled = false
        }
    }


    /**
     * Cases are checked in order: mystery shows only the percent (progress 45 gives "45%"), a zero
     * total shows "---/---", and anything else shows current over total with the "w" unit, the
     * total in gray.
     */
    private fun updateProgressText(conNow: Long, conTotal: Long, isMystery: Boolean, progress: Int) {
        giftAmountText.let {
            when {
                isMystery -> {
                    val progressText = "$progress%"
                    val stringBuilder = SpannableStringUtils.getBuilder(progressText).apply {
                        setForegroundColor(context.resources.getColor(com.qihoo.qchat.R.color.color_white_f1ebda))
                    }.create()
                    it.text = stringBuilder
                }
                conTotal == 0L -> {
                    val conNowText = "---"
                    val totalPower = "/---"
                    val stringBuilder = SpannableStringUtils.getBuilder(conNowText).apply {
                        setForegroundColor(context.resources.getColor(com.qihoo.qchat.R.color.color_white_f1ebda))
                        append(totalPower)
                        setForegroundColor(context.resources.getColor(com.qihoo.qchat.R.color.color_gray_60626a))
                    }.create()
                    it.text = stringBuilder
                }
                else -> {
                    val conNowText = NumberUtils.formatWithUnit(conNow, "w")
                    val totalPower = "/${NumberUtils.formatWithUnit(conTotal, "w")}"
                    val stringBuilder = SpannableStringUtils.getBuilder(conNowText).apply {
                        setForegroundColor(context.resources.getColor(com.qihoo.qchat.R.color.color_white_f1ebda))
                        append(totalPower)
                        setForegroundColor(context.resources.getColor(com.qihoo.qchat.R.color.color_gray_60626a))
                    }.create()
                    it.text = stringBuilder
                }
            }
        }
    }





    /**
     * Also called from applyTab with animate true and after a failed mystery send with animate
     * false. startTimer does nothing while a timer already exists, so a rebind only moves the
     * deadline.
     */
    private fun bindMessage(pkMessage: PKMessage, animate: Boolean = false) {
        message = pkMessage
        // Remaining seconds are endTime minus time: with endTime 1000 and time 940, the deadline
        // is now plus 60000 ms.
        endTimeMillis.set(SystemClock.elapsedRealtime() + (pkMessage.endTime - pkMessage.time) * 1000)
        startTimer()
        if(!TextUtils.isEmpty(pkMessage.screenshot)) {
            GlideImageLoader.getInstance().loadImage(pkMessage.screenshot, showImageView,
                GlideImageLoader.ImageFitType.CenterInside, -1, -1)
        }
        pkMessage.attributeList?.also {
            // The flag is set before setAttrs so the rebinding rows pick it up.
            attrAdapter.animate=animate
            attrAdapter.setAttrs(it)
        }
            if(!TextUtils.isEmpty(pkMessage.avatar)) {
                GlideImageLoader.getInstance().loadCircle(pkMessage.avatar, userIcon)
            }
        if(!TextUtils.isEmpty(pkMessage.nickname)) {
                nameText.setText3(pkMessage.nickname, animate)
            }
        // A null power keeps whatever text is already shown.
        pkMessage.power?.also { powerText.setText3(it, animate) }
        // A missing level is shown as "lv.0".
        if (!pkMessage.levelStr.isNullOrEmpty()) {
            rollingText.setText("lv."+pkMessage.levelStr)
        } else {
            rollingText.setText("lv.0")
        }
        pkMessage.appraise?.android?.also(this::playAnimSource)
            // Levels other than 1, 2 or 3 leave the current icon unchanged.
            when (pkMessage.giftLevel) {
                1 -> giftLevelIcon.setImageResource(R.drawable.bak)
                2 -> giftLevelIcon.setImageResource(R.drawable.bal)
                3 -> giftLevelIcon.setImageResource(R.drawable.bam)
            }
        if(!TextUtils.isEmpty(pkMessage.screenshot)) {
            GlideImageLoader.getInstance().loadBitmapTarget(pkMessage.screenshot, showImageView.context, CenterInside(),
                object : CustomTarget<Bitmap>() {
                    // When animate is set, the new screenshot fades in over 1 s while the
                    // transform video fades out.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        showImageView.setImageBitmap(resource)
                        if (animate) {
                            showImageView.alpha = 0f
                            ViewCompat.animate(showImageView).alpha(1f).setDuration(1000).start()
                            ViewCompat.animate(videoAnimView).alpha(0f).setDuration(1000).start()
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
        if (!TextUtils.isEmpty(pkMessage.backgroundImage)) {
            GlideImageLoader.getInstance().loadRoundedCorners(pkMessage.backgroundImage, expeditionBg, Resource.dpToPx(10), -1, -1)
        }
        // Mystery targets use conProgress out of 100; otherwise the raw counts are narrowed to
        // Int, and values beyond the Int range wrap.
        if (pkMessage.isMystery) {
            haemalView.setProgress(pkMessage.conProgress, 100)

        } else {
            haemalView.setProgress(pkMessage.conNow.toInt(), pkMessage.conTotal.toInt())
        }
        updateProgressText(pkMessage.conNow, pkMessage.conTotal, pkMessage.isMystery, pkMessage.conProgress)
        // The empty state runs last, so it overwrites the name, power and avatar set above with
        // placeholders and hides the countdown; the other branch only restores visibility.
        if(pkMessage.isEmpty){
            emptyImage.visibility=View.VISIBLE
            showImageView.visibility=View.INVISIBLE
            nameText.let {
                it.setText3("等你入侵")
            }
            powerText.let {
                it.setText3("--")
            }
            countdownText.visibility=View.GONE
            GlideImageLoader.getInstance().loadCircle(R.drawable.bvt,userIcon)
        }else{
            emptyImage.visibility=View.INVISIBLE
            showImageView.visibility=View.VISIBLE
            countdownText.visibility=View.VISIBLE
        }
    }



    /**
     * Unlike a bare dismiss, this also notifies the listener.
     */
    private fun close() {
        dismiss()
        listener?.dismissDialog()
    }


    /**
     * The delayed close is posted without a handle, so it cannot be cancelled here.
     */
    fun dismissAfterDelay(delay: Long) {
        ThreadUtils.postDelayed({ close() }, delay)
    }

    fun getInvadeAuthorId() = invadeAuthorId


    /**
     * Submits with the current sendState. A mystery target shows a transform animation and video
     * while waiting. On failure, a mystery target is restored: video hidden and stopped, message
     * rebound without animation, animator cancelled and the button recomputed. On success the
     * wallet cache is refreshed.
     */
    fun sendInvade(giftId: String?) {
        VirtualGuardNet.submitGuardInvade(invadeAuthorId,giftId,sendState,liveId,guardAuthorId,invadeType,object : JsonRequestListener {
            override fun onFailure(error: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                msg?.also { ToastUtils.showToast(context, msg, false) }
                if (message?.isMystery == true) {
                    message?.also {
                        videoAnimView.alpha = 0f
                        videoAnimView.stop()
                        bindMessage(it, false)
                        transformAnimator?.cancel()
                        updateSendButton(it.giftAmount)
                    }
                }
            }

            override fun onResponse(response: JSONObject?) {
                MyWalletCache.getInstance().refresh()
                val time=response?.optLong("time")
                if (message?.isMystery == true) {
                    val item = response?.optJSONObject("data")?.let { JSONUtils.fromJson(TabItem::class.java, it.toString()) }
                    // A missing or unparsable data object closes the dialog; the calls below are
                    // skipped because item is null.
                    item ?: close()
                    // The response time (0 if absent) is copied into occupyMessage, so bindMessage
                    // takes the new countdown from endTime minus that time.
                    item?.occupyMessage?.time = time ?: 0L
                    item?.also {
                        applyTab(it)
                        // The occupied result stays visible for 2 s before closing.
                        dismissAfterDelay(2000L)
                    }
                } else {
                    // A non-mystery success closes at once.
                    close()
                }
            }
        })
        // The button is disabled so the send cannot be repeated while the transform runs; the
        // video plays only when an Android source is present.
        if (message?.isMystery == true) {
            startTransformAnimation()
            sendButton.isEnabled = false
            message?.transform?.also {
                video->
                video.android?.also {
                    android->
                    videoAnimView.alpha = 1f
                    videoAnimView.play(android.url, android.md5, 0, android.width, android.height)
                }
            }

        }


    }



    fun setListener(listener: ExpeditionListListener?) {
        this.listener = listener
    }



    /**
     * The timer and task are created only when absent, so repeated bindMessage calls never stack
     * tasks; the task first runs at once and then every 1000 ms.
     */
    fun startTimer() {
        if (timer == null) {
            timer = ShadowTimer("\u200bcom.bralefen.guard.dialog.InvadeDialog")
        }

        if (timerTask == null) {
            val task = object : TimerTask() {
                override fun run() {
                    updateCountdown()
                }
            }
            timerTask = task
            timer?.scheduleAtFixedRate(task, 0, 1000)
        }
    }

    /**
     * Both fields are cancelled and cleared so that a later startTimer can build a fresh timer,
     * since a cancelled Timer cannot schedule again.
     */
    fun stopTimer() {
        timer?.cancel()
        timer = null

        timerTask?.cancel()
        timerTask = null
    }


    /**
     * Both orientations use a 315 dp square window with the fullscreen flag; landscape centers it,
     * and portrait places it at the bottom with a 15% vertical margin and an enter/exit animation
     * style.
     */
    @SuppressLint("RtlHardcoded")
    fun setWindowLayout() {
        window?.also {
            if (DisplayUtils.isLandscape()) {
                //设置Dialog的大小以及位置
                val wlp = it.attributes
                wlp.flags = wlp.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                wlp.width = DisplayUtils.dpToPx(315f)
                wlp.height = DisplayUtils.dpToPx(315f)
                wlp.gravity = Gravity.CENTER
                it.attributes = wlp
            } else {
                val wlp = it.attributes
                wlp.flags = wlp.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                wlp.width = DisplayUtils.dpToPx(315f)
                wlp.height = DisplayUtils.dpToPx(315f)
                wlp.verticalMargin = 0.15f
                wlp.gravity = Gravity.BOTTOM
                wlp.windowAnimations = R.style.ez
                it.attributes = wlp
            }
        }

    }



    /**
     * The timer and animator are stopped before the window goes away so they stop touching views;
     * an exception from super.dismiss is caught and printed.
     */
    override fun dismiss() {
        stopTimer()
        transformAnimator?.cancel()
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A send tap logs an event, requires the network and a loaded message, then routes by
     * sendState. With -1 it opens recharge and dismisses without the listener callback. Otherwise,
     * in the invisible-mode dialog, confirm sends and notifies the listener, skip only sends, and
     * cancel does nothing.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.ame -> {
                EventAgentWrapper.onEvent(AppEnv.getContext(), "invadegoal_gotoinvade_invade")
                if (!HttpUtilsLite.isNetworkAvailable(context)) {
                    ToastUtils.showResToast(context, com.qihoo.qchat.R.string.network_disabled)
                } else {
                    message?.also {message->
                        if (sendState == -1) {
                            giftSendManager.showRechargeDialog(context, R.string.air)
                            dismiss()
                        } else {
                            NobleInvisibleHelper.getInstance().showInvisibleDialog(context, object : NobleInvisibleHelper.InvisibleDialogCallBack {
                                override fun onConfirm() {
                                    sendInvade(message.invadeGiftId)
                                    listener?.onExpeditionAction()
                                }

                                override fun onSkip() {
                                    sendInvade(message.invadeGiftId)
                                }

                                override fun onCancel() {
                                }
                            })

                        }
                    }
                }

            }
            // Reloads the same target after an error.
            com.qihoo.qchatkit.R.id.refresh_btn -> loadData(getInvadeAuthorId())
        }
    }

}
