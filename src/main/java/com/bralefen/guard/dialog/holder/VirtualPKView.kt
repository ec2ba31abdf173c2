/*
 * Renders a virtual PK panel: the current occupant's name, power, level, attribute grid, health
 * bar and animated figure, plus three fight gifts and a fight button. bindTabItem stores the tab
 * data and room ids. bindMessage then fills in the occupant info, and applyViewState picks which
 * parts are visible. updateVirtualImage and setOccupyMessage drive the animated figure or a
 * fallback still. Tapping a gift sets selectedGift and the guide text, the solo and team tabs set
 * payType, and the fight button leads to sendFightGift, whose callbacks report back through
 * listener. For a mystery occupant the send also starts a transform title animation and video,
 * which applyTab or the failure path later stop.
 */
package com.bralefen.guard.dialog.holder

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.BounceInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.engine.glide.GlideImageLoader
import com.engine.logfile.LogManager
import com.engine.utils.JSONUtils
import com.bralefen.GlobalFunctionsLite
import com.bralefen.bean.comment.PKActionItem
import com.bralefen.detail.WatchesListActivity
import com.bralefen.detail.gift.GiftSendManager
import com.bralefen.embroidered.views.VideoGiftPlayView
import com.bralefen.env.AppEnvLite
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.finder.event.LiveRoomCommonEventData
import com.bralefen.guard.dialog.bean.AnimSource
import com.bralefen.guard.dialog.bean.PKAttr
import com.bralefen.guard.dialog.bean.PKGift
import com.bralefen.guard.dialog.bean.PKMessage
import com.bralefen.guard.dialog.bean.TabItem
import com.bralefen.guard.dialog.isSoloModeEnabled
import com.bralefen.guard.dialog.net.VirtualGuardNet
import com.bralefen.guard.dialog.view.HaemalView
import com.bralefen.guard.dialog.view.PKAttrView
import com.bralefen.guard.dialog.view.PKGiftItemView
import com.bralefen.guard.model.VirtualPKConstant
import com.bralefen.h5.H5UrlConstants
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.ogre.OgreGuardPng
import com.bralefen.resources.popup.ALIGN
import com.bralefen.resources.popup.HJViewPopup
import com.bralefen.resources.popup.Position
import com.bralefen.resources.popup.TooltipView
import com.bralefen.resources.rollingtextview.RollingTextView
import com.bralefen.resources.rollingtextview.strategy.Direction
import com.bralefen.resources.rollingtextview.strategy.KeepCharDirectionStrategy
import com.bralefen.resources.textview.AlphaAnimTextView
import com.bralefen.resources.utils.Resource
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.SpannableStringUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.virtualimage.manager.VirtualConfig
import com.bralefen.virtualimage.view.VirtualImageTextureView
import com.bralefen.wallet.WalletManager
import com.kailintv.xiaotuailiao.R
import com.prinono.zego.NobleInvisibleHelper
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class VirtualPKView(context: Context) : ConstraintLayout(context), View.OnClickListener {

    /**
     * Builds one infinite ValueAnimator on first use and simply restarts it on later calls. It
     * steps through 0..3 every 2000 ms and appends a frame from VirtualPKConstant.frames to the
     * title, at index value % frames.size. With three frames, for example, the value 3 wraps back
     * to the first frame. It runs until applyTab, the send failure path or detaching cancels it.
     */
    private fun startTransformAnimator() {
        if (transformAnimator == null) {
            transformAnimator = ValueAnimator.ofInt(0, 3).setDuration(2000)
            transformAnimator?.repeatCount = ValueAnimator.INFINITE
            transformAnimator?.addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                val frames = VirtualPKConstant.frames
                titleText.text = "变身中${frames[value % frames.size]}"
            }
        }
        transformAnimator?.start()
    }

    /**
     * Fades transformVideo to transparent over 1000 ms and only stops playback once the fade ends,
     * then sets alpha to 0 again. Each call replaces the listener on the view's shared animator.
     */
    private fun fadeOutTransformVideo() {
        ViewCompat.animate(transformVideo)
            .alpha(0f)
            .setDuration(1000)
            .setListener(object : ViewPropertyAnimatorListener {
                override fun onAnimationStart(view: View?) {}

                override fun onAnimationEnd(view: View?) {
                    transformVideo.stop()
                    transformVideo.alpha = 0f
                }

                override fun onAnimationCancel(view: View?) {}
            }).start()
    }

    /**
     * Takes the occupant returned after a successful mystery fight and shows it with masked text.
     * It copies that occupant's gift guide and screenshot into the current tabItem, so later guide
     * text and fallback stills use them. It then stops the transform title and redraws the guide
     * with no gift and canSend false, which disables the fight button for viewers.
     */
    private fun applyTab(tabItem1: TabItem) {
        bindMessage(tabItem1.occupyMessage, true)
        tabItem?.giftGuide = tabItem1.giftGuide
        tabItem?.occupyMessage?.screenshot = tabItem1.occupyMessage?.screenshot
        transformAnimator?.cancel()
        updateGiftGuide(null, false)
    }

    /**
     * Feeds the two-column attribute grid. The mystery flag is read only at bind time, so
     * setMystery must be called before setAttrs, whose notifyDataSetChanged rebinds every row. A
     * null list counts as zero rows.
     */
    private val attrAdapter = object : RecyclerView.Adapter<AttrHolder>() {

        private var attrs: List<PKAttr>? = null
        private var mystery = false

        override fun getItemCount(): Int {
            return attrs?.size ?: 0
        }

        override fun onBindViewHolder(holder: AttrHolder, position: Int) {
            holder.bindAttr(attrs?.get(position), mystery)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttrHolder {
            return AttrHolder(PKAttrView(context))
        }

        fun setMystery(mystery: Boolean) {
            this.mystery = mystery
        }

        fun setAttrs(attrs: List<PKAttr>?) {
            this.attrs = attrs
            notifyDataSetChanged()
        }
    }

    /**
     * Puts a fixed countdown label before the given text; the caller does all time formatting.
     */
    fun setEndTimeText(endTimeText: String) {
        countdownText.text = "倒计时: $endTimeText"
    }

    private val giftSendManager: GiftSendManager = GiftSendManager()

    /** Prices of the bound gifts, with or without the room's price buff as it stands now. */
    fun updateGiftPrices() {
        giftItems.forEach { item -> item.gift?.let { item.updatePrice(it.amount, it.no_buff) } }
    }

    /**
     * Progress pushed from outside always shows absolute values. The bar gets current over total,
     * and the label takes the non-mystery path, so a total of 0 shows dashes.
     */
    fun updateProgress(progress: PKActionItem.PKProgress) {
        haemalView.setProgress(progress.current.toInt(), progress.total.toInt())
        updateHaemalValue(progress.current, progress.total, false, 0)
    }

    /**
     * When mystery is true, only conProgress is shown, as a percent: 40 gives "40%". Otherwise a
     * zero total gives placeholder dashes. Any other total shows both numbers formatted by
     * NumberUtils with the "w" unit, as the current value followed by an appended "/total"
     * segment, each followed by its own color call.
     */
    private fun updateHaemalValue(
        conNow: Long,
        conTotal: Long,
        mystery: Boolean,
        conProgress: Int
    ) {
        if (mystery) {
            haemalValueText.text = SpannableStringUtils.getBuilder("${conProgress}%").run {
                setForegroundColor(resources.getColor(com.qihoo.qchat.R.color.color_white_f1ebda))
                create()
            }
        } else {
            if (conTotal == 0L) {
                SpannableStringUtils.getBuilder("---").run {
                    setForegroundColor(resources.getColor(com.qihoo.qchat.R.color.color_white_f1ebda))
                    append("/---")
                    setForegroundColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_60626a))
                    haemalValueText.text = create()
                }
            } else {
                SpannableStringUtils.getBuilder(NumberUtils.formatNumber(conNow, "w")).run {
                    setForegroundColor(resources.getColor(com.qihoo.qchat.R.color.color_white_f1ebda))
                    append("/${NumberUtils.formatNumber(conTotal, "w")}")
                    setForegroundColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_60626a))
                    haemalValueText.text = create()
                }
            }
        }
    }

    /**
     * A null message changes nothing. The mystery argument masks the text fields and attribute
     * rows. The message's own isMystery instead picks the bar mode: conProgress out of 100 rather
     * than conNow out of conTotal. An empty message switches the panel to state 0, any other to
     * state 2. If the message carries an appraise animation, it is played on the tag video.
     */
    private fun bindMessage(
        message: PKMessage?,
        mystery: Boolean
    ) {
        message?.run {
            attrAdapter.setMystery(mystery)
            attrAdapter.setAttrs(attributeList)
            nameText.setText3(nickname ?: "", mystery)
            powerText.setText3("战斗力：$power", mystery)
            // A null or empty levelStr is shown as lv.0 rather than a bare prefix.
            if (!levelStr.isNullOrEmpty()) {
                levelText.setText("lv.${levelStr}", mystery)
            } else {
                levelText.setText("lv.0", mystery)
            }
            if (isMystery) {
                haemalView.setProgress(conProgress, 100)
            } else {
                haemalView.setProgress(conNow.toInt(), conTotal.toInt())
            }
            updateHaemalValue(conNow, conTotal, isMystery, conProgress)
            if (isEmpty) {
                applyViewState(0)
            } else {
                applyViewState(2)
            }
            appraise?.android?.let { animSource ->
                playSource(animSource)
            }
        }
    }

    /**
     * Chooses among four outcomes. With show false or a null imageArray, a fakeTime at or below 0
     * releases the surface and returns to the empty state; a positive fakeTime fades out the
     * transform video and shows the still fallback instead. An array without animation frames
     * shows its resourceDir as a still. Any other array is bound directly, unless this is a
     * transform to a new resourceId, which fades the figure in over 1000 ms while the transform
     * video fades out.
     */
    fun updateVirtualImage(
        imageArray: VirtualImageTextureView.PngVirtualArray?,
        fakeTime: Long,
        isTransform: Boolean = false,
        show: Boolean = true
    ) {
        LogManager.getInstance2()
            .i("virtualpk", "updateVirtual imageId = ${imageArray?.resourceId}")
        if (!show) {
            if (fakeTime <= 0) {
                virtualShow.releasePngSurface()
                // Clearing imageShown lets the surface listener from setOccupyMessage draw the
                // stored pngArray again on the next surface change.
                imageShown.set(false)
                applyViewState(0)
            } else {
                fadeOutTransformVideo()
                showDefaultImage(null)
            }
        } else {
            imageArray?.run {
                if (aniInfos.isNullOrEmpty()) {
                    imageId = resourceId
                    fadeOutTransformVideo()
                    showDefaultImage(resourceDir)
                } else if (!isTransform || TextUtils.equals(resourceId, imageId)) {
                    imageId = resourceId
                    bindVirtualArray(this, fakeTime)
                } else {
                    imageId = resourceId
                    // The figure starts at alpha 0 so the animation below fades it in over the
                    // same second in which the transform video fades out.
                    virtualShow.alpha = 0f
                    defaultImage.visibility = GONE
                    pngArray = this
                    remainTime = fakeTime
                    virtualShow.setPngArray(this, fakeTime)
                    ViewCompat.animate(virtualShow).alpha(1f).setDuration(1000).start()
                    fadeOutTransformVideo()
                    virtualShow.showPngArray(
                        OgreGuardPng.width,
                        OgreGuardPng.height,
                        this,
                        fakeTime
                    )
                    tabItem?.occupyMessage?.run {
                        if (isEmpty) {
                            applyViewState(0)
                        } else {
                            applyViewState(2)
                        }
                    }
                }
            } ?: run {
                if (fakeTime <= 0) {
                    virtualShow.releasePngSurface()
                    imageShown.set(false)
                    applyViewState(0)
                } else {
                    fadeOutTransformVideo()
                    showDefaultImage(null)
                }
            }
        }
    }

    /**
     * Does nothing unless the array has animation frames. Otherwise it hides the still fallback
     * and stores the array, time and id for later surface changes. It then shows the figure at
     * full alpha at OgreGuardPng's size and picks state 0 or 2 from the current occupant's
     * isEmpty.
     */
    private fun bindVirtualArray(
        imageArray: VirtualImageTextureView.PngVirtualArray?,
        fakeTime: Long
    ) {
        if (imageArray != null && !imageArray.aniInfos.isNullOrEmpty()) {
            defaultImage.visibility = GONE
            pngArray = imageArray
            remainTime = fakeTime
            imageId = imageArray.resourceId
            virtualShow.setPngArray(imageArray, fakeTime)
            virtualShow.alpha = 1f
            virtualShow.showPngArray(
                OgreGuardPng.width,
                OgreGuardPng.height,
                imageArray,
                fakeTime
            )
            tabItem?.occupyMessage?.run {
                if (isEmpty) {
                    applyViewState(0)
                } else {
                    applyViewState(2)
                }
            }
        }
    }

    /**
     * A non-empty argument wins; otherwise the current occupant's screenshot is used. When both
     * are null or empty, nothing is loaded, and defaultImage keeps its visibility and its old
     * picture.
     */
    private fun showDefaultImage(default: String?) {
        val showImage =
            if (!default.isNullOrEmpty()) default else tabItem?.occupyMessage?.screenshot
        LogManager.getInstance2().i("virtualpk", "showDefVirtualImage = $showImage")
        if (!showImage.isNullOrEmpty()) {
            defaultImage.visibility = VISIBLE
            GlideImageLoader.getInstance()
                .loadImage(showImage, defaultImage, GlideImageLoader.ImageFitType.CenterInside, -1, -1)
        }
    }

    /**
     * For a non-null message, registers a listener that runs on every surface change of the figure
     * view. It sets the stage background from the message's giftLevel, captured when this method
     * is called; levels 1, 2 and 3 have drawables, and any other level leaves the background as it
     * was. It then shows pngArray as a still when it has no frames, or plays it from remainTime
     * once until imageShown is cleared again. The width and height arguments are not read.
     */
    fun setOccupyMessage(message: PKMessage?) {
        message?.run {
            virtualShow.setSurfaceChangeListener { width, height ->
                when (giftLevel) {
                    1 -> {
                        showBg.setImageResource(R.drawable.bak)
                    }

                    2 -> {
                        showBg.setImageResource(R.drawable.bal)
                    }

                    3 -> {
                        showBg.setImageResource(R.drawable.bam)
                    }
                }
                pngArray?.run {
                    if (aniInfos.isNullOrEmpty()) {
                        showDefaultImage(resourceDir)
                    } else {
                        if (imageShown.get().not()) {
                            virtualShow.showPngArray(
                                OgreGuardPng.width,
                                OgreGuardPng.height,
                                this,
                                remainTime
                            )
                            virtualShow.alpha = 1f
                            imageShown.set(true)
                        }
                    }
                }
            }
        }
    }

    fun getTabItem(): TabItem? = tabItem

    /**
     * Plays only when the source has a URL. The first-frame callback bounces the tag view to scale
     * 1 within 100 ms. A caller that raises the scale first, as onResponse does with 1.5,
     * therefore gets a shrink-in; at scale 1 the callback has no visible effect.
     */
    private fun playSource(source: AnimSource) {
        if (source.url.isNullOrEmpty().not()) {
            monsterTagVideo.setStateListener(object : VideoGiftPlayView.IVideoGiftStateListener {
                override fun onFileNotExist(info: String?) {
                }

                override fun onComplete() {
                }

                override fun onFirstFrame() {
                    ViewCompat.animate(monsterTagVideo).scaleX(1f).scaleY(1f)
                        .setInterpolator(BounceInterpolator())
                        .setDuration(100).start()
                }

                override fun onError() {
                }
            })
            monsterTagVideo.play(source.url, source.md5, 0, source.width, source.height)
        }
    }

    /**
     * eventData and sourceId are set from outside and read only by the send-success report; with
     * no eventData nothing is reported.
     */
    var eventData: LiveRoomCommonEventData? = null
    var sourceId: Int? = null
    /**
     * Receives tab changes from sendFightGift: 0 when a mystery send starts, 1 with the new tab
     * after success, and 2 after failure. It also receives dismiss, refresh and send-success
     * calls.
     */
    var listener: VirtualGuardListener? = null
    /**
     * Set in bindTabItem; when true, the fight button stays disabled and the gift views get no
     * click listeners.
     */
    private var isBroadcaster = false
    /**
     * Null until bindTabItem runs; every read of it uses safe calls.
     */
    private var tabItem: TabItem? = null
    var liveId: String? = null
        private set
    var authorId: String? = null
        private set
    /**
     * Compared with the current user id to choose the 1 or 0 flag sent with the invade request.
     */
    private var senderId: String? = null
    /**
     * The gift whose id is sent; for payType 1, its amount is also checked against the balance. It
     * is set by bindTabItem from the selected flag, or by tapping a gift.
     */
    private var selectedGift: PKGift? = null
    /**
     * pngArray and remainTime hold the last bound figure and its time, for redraws on surface
     * change; imageId holds its resource id, for comparison in updateVirtualImage.
     */
    private var pngArray: VirtualImageTextureView.PngVirtualArray? = null
    private var remainTime = 0L
    private var imageId: String? = null

    // 1 = Dou price, 64 = BeiKe price
    private var payType = 1
    /**
     * The popup from selectGift, dismissed before the next one is built.
     */
    private var tooltip: TooltipView? = null
    private var transformAnimator: ValueAnimator? = null
    /**
     * The invade request in flight, cancelled when the view is detached.
     */
    private var request: HttpTask? = null
    /**
     * Must run before the panel is usable, since tabItem, the room ids and senderId come only from
     * here. The occupant is first bound with its text unmasked.
     */
    fun bindTabItem(
        isBroadcaster: Boolean,
        tabItem: TabItem,
        liveId: String,
        authorId: String,
        senderId: String?
    ) {
        this.isBroadcaster = isBroadcaster
        this.tabItem = tabItem
        this.liveId = liveId
        this.authorId = authorId
        this.senderId = senderId
        // The double-experience views are nullable fields, so safe calls skip them when the layout
        // lacks them; they show only for a non-empty notice.
        if (tabItem.doubleExpNotice.isNullOrEmpty().not()) {
            doubleExpText?.text = tabItem.doubleExpNotice
            doubleExpIcon?.visibility = VISIBLE
            doubleExpText?.visibility = VISIBLE
        } else {
            doubleExpIcon?.visibility = GONE
            doubleExpText?.visibility = GONE
        }

        bindMessage(tabItem.occupyMessage, false)

        // Gifts are bound by position into giftItems, which holds the three gift views. For
        // viewers, each gift flagged selected becomes selectedGift and gets its tooltip, so with
        // several flags the last one wins.
        tabItem.giftList?.forEachIndexed { index, pkGift ->
            giftItems[index].bind(pkGift)
            if (!isBroadcaster && pkGift.selected) {
                selectedGift = pkGift
                selectGift(giftItems[index])
            }
        }
        updateGiftGuide(selectedGift, tabItem.canSend)
        if (!isBroadcaster) {
            firstGiftView.setOnClickListener(this)
            secondGiftView.setOnClickListener(this)
            thirdGiftView.setOnClickListener(this)
        }
    }

    /**
     * Broadcasters always get a disabled button and a fixed notice. For viewers the button follows
     * canSend. With a gift, the title is its guide for the current payType (the Dou guide for 1,
     * the BeiKe guide otherwise), falling back to tabItem.giftGuide and then to a fixed text. The
     * victory difficulty is added in parentheses when set, so guide "G" with difficulty "D" gives
     * "G(D)". The prepare text fills the subtitle or hides it. With no gift, the title uses the
     * fallbacks and the subtitle is hidden.
     */
    private fun updateGiftGuide(pkGift: PKGift?, canSend: Boolean) {
        if (isBroadcaster) {
            fightButton.isEnabled = false
            titleText.text = "开播端不支持发起战斗"
        } else {
            fightButton.isEnabled = canSend
            pkGift?.run {
                val guideText =
                    if (payType == 1) giftGuideDou else giftGuideBeiKe
                titleText.text = "${guideText ?: tabItem?.giftGuide ?: "挑战Ta守护主播"}${
                    if (!TextUtils.isEmpty(victoryDifficultyText)) "($victoryDifficultyText)" else ""
                }"
                if (giftPrepareText.isNullOrEmpty().not()) {
                    subtitleText.visibility = VISIBLE
                    subtitleText.text = giftPrepareText
                } else {
                    subtitleText.visibility = GONE
                }
            } ?: run {
                titleText.text = tabItem?.giftGuide ?: "挑战Ta守护主播"
                subtitleText.visibility = GONE
            }
        }
    }

    /**
     * Dismisses any earlier tooltip, then posts the build of the new one to the view's queue so it
     * runs after the current work. The tooltip shows the gift's clickToast above the view,
     * centered, and hides itself after 2000 ms.
     */
    private fun selectGift(view: PKGiftItemView) {
        tooltip?.dismiss()
        view.post {
            tooltip = HJViewPopup.create(view).run {
                setText(view.gift?.clickToast)
                setBgColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_cc424654))
                setShowDelay(0)
                setAlign(ALIGN.CENTER)
                setAutoDismiss(true, 2000)
                setPosition(Position.TOP)
                setLandscape(DisplayUtils.isLandscape())
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                show(this@VirtualPKView)
            }
        }
    }

    /**
     * Reloads the tab background on every call, with two corners of 10 dp and two of 0. State 0 is
     * the empty layout: the figure is made transparent, the placeholder image and name show, and
     * name, power and countdown are hidden but keep their space. States 1 and 2 set the same
     * visibilities and show every info field. Neither resets the figure's alpha; the image paths
     * set that themselves. Any other value only reloads the background.
     */
    fun applyViewState(state: Int) {
        tabItem?.background?.let {
            GlideImageLoader.getInstance()
                .loadWithFloatCornersSize(
                    it, background, Resource.dpToPx(10f), Resource.dpToPx(10f),
                    0f, 0f, -1, -1
                )
        }
        when (state) {
            0 -> {
                // 空
                virtualShow.alpha = 0f
                infoView.visibility = VISIBLE
                attrList.visibility = VISIBLE
                countdownText.visibility = INVISIBLE
                powerText.visibility = INVISIBLE
                levelText.visibility = VISIBLE
                haemalNameText.visibility = VISIBLE
                haemalView.visibility = VISIBLE
                haemalValueText.visibility = VISIBLE
                emptyImage.visibility = VISIBLE
                nameText.visibility = INVISIBLE
                emptyNameText.visibility = VISIBLE
            }

            1 -> {
                infoView.visibility = VISIBLE
                attrList.visibility = VISIBLE
                countdownText.visibility = VISIBLE
                nameText.visibility = VISIBLE
                powerText.visibility = VISIBLE
                levelText.visibility = VISIBLE
                haemalNameText.visibility = VISIBLE
                haemalView.visibility = VISIBLE
                haemalValueText.visibility = VISIBLE
                emptyImage.visibility = INVISIBLE
                emptyNameText.visibility = INVISIBLE
            }

            2 -> {
                infoView.visibility = VISIBLE
                attrList.visibility = VISIBLE
                countdownText.visibility = VISIBLE
                nameText.visibility = VISIBLE
                powerText.visibility = VISIBLE
                levelText.visibility = VISIBLE
                haemalNameText.visibility = VISIBLE
                haemalView.visibility = VISIBLE
                haemalValueText.visibility = VISIBLE
                emptyImage.visibility = INVISIBLE
                emptyNameText.visibility = INVISIBLE
            }
        }
    }

    /**
     * The layout must be inflated here, before the fields below call findViewById, because Kotlin
     * runs property initializers and init blocks in file order. Fields declared above this block
     * hold data only. In solo mode the root container gets a fixed height of 495 dp.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.aqr, this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        findViewById<ConstraintLayout>(R.id.eyn).apply {
            if (isSoloModeEnabled()) {
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(495f))
            }
        }
    }

    private val transformVideo: VideoGiftPlayView = findViewById(R.id.ezh)
    private val background: ImageView = findViewById(R.id.ey6)
    private val infoView: ImageView = findViewById(R.id.eyj)
    private val showBg: ImageView = findViewById(R.id.ezp)
    private val monsterTagVideo: VideoGiftPlayView = findViewById(R.id.eyl)
    /**
     * The fallback still stays hidden until showDefaultImage has a picture to load.
     */
    private val defaultImage: ImageView = findViewById<ImageView>(R.id.ey8).apply {
        visibility = GONE
    }
    private val virtualShow: VirtualImageTextureView = findViewById(R.id.ezo)
    private val attrList: RecyclerView = findViewById<RecyclerView>(R.id.ey5).apply {
        layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        adapter = attrAdapter
    }
    private val haemalView: HaemalView = findViewById(R.id.eyg)
    private val countdownText: TextView = findViewById<TextView>(R.id.ezg).apply {
        typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
    }
    /**
     * Both inner text views of the name view get identical styling: one line, at most 150 dp wide,
     * ellipsized at the end. The name therefore looks the same whichever inner view is showing.
     */
    private val nameText: AlphaAnimTextView = findViewById<AlphaAnimTextView>(R.id.eym).apply {
        outTextView.maxWidth = Resource.dpToPxInt(150)
        outTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        outTextView.maxLines = 1
        outTextView.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_white_efece2))
        outTextView.ellipsize = TextUtils.TruncateAt.END
        outTextView.paint.isFakeBoldText = true
        inTextView.maxWidth = Resource.dpToPxInt(150)
        inTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        inTextView.maxLines = 1
        inTextView.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_white_efece2))
        inTextView.ellipsize = TextUtils.TruncateAt.END
        inTextView.paint.isFakeBoldText = true
    }
    private val emptyNameText: TextView = findViewById(R.id.eyc)
    /**
     * The power view's two inner views share the same font, background, padding, gravity, color
     * and size, for the same reason as the name view.
     */
    private val powerText: AlphaAnimTextView = findViewById<AlphaAnimTextView>(R.id.eyq).apply {
        val leftPadding = Resource.dpToPxInt(28)
        val rightPadding = Resource.dpToPxInt(10)
        outTextView.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        inTextView.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        outTextView.setBackgroundResource(R.drawable.bw7)
        inTextView.setBackgroundResource(R.drawable.bw7)
        outTextView.gravity = Gravity.CENTER_VERTICAL
        inTextView.gravity = Gravity.CENTER_VERTICAL
        outTextView.setPadding(leftPadding, 0, rightPadding, 0)
        inTextView.setPadding(leftPadding, 0, rightPadding, 0)
        outTextView.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_yellow_f8e5b2))
        inTextView.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_yellow_f8e5b2))
        outTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        inTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
    }
    /**
     * The char order lists every character bindMessage writes here: digits plus "lv.". The letters
     * 'l', 'v' and '.' are handed to the strategy apart from the digits, and each roll lasts 1000
     * ms.
     */
    private val levelText: RollingTextView = findViewById<RollingTextView>(R.id.eyk).apply {
        setTextTypeface(GlobalFunctionsLite.getDinCondBlackTypeface())
        setAnimationDuration(1000L)
        addCharOrder("0123456789lv.")
        setCharStrategy(
            KeepCharDirectionStrategy(
                Direction.SCROLL_UP,
                listOf('l', 'v', '.')
            )
        )
        setAnimationInterpolator(AccelerateDecelerateInterpolator())
    }

    private val emptyImage: ImageView = findViewById(R.id.eyb)
    /**
     * Clicks go to the fight branch of onClick; bindTabItem and updateGiftGuide control whether
     * the button is enabled.
     */
    private val fightButton: LinearLayout = findViewById<LinearLayout>(R.id.ey9).apply {
        setOnClickListener(this@VirtualPKView)
    }
    private val titleText: TextView = findViewById(R.id.eya)
    private val subtitleText: TextView = findViewById(R.id.ey_)
    private val doubleExpIcon: ImageView? = findViewById(R.id.b7u)
    private val doubleExpText: TextView? = findViewById(R.id.du3)
    private val haemalNameText: TextView = findViewById(R.id.eyh)
    private val haemalValueText: TextView = findViewById<TextView>(R.id.eyi).apply {
        typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
    }

    /**
     * Must be declared before the three gift fields, whose apply blocks add their views in order:
     * first, second, third. bindTabItem indexes this list and updateGiftPrices walks it.
     */
    private val giftItems = mutableListOf<PKGiftItemView>()
    private val firstGiftView: PKGiftItemView = findViewById<PKGiftItemView>(R.id.eyd).apply {
        giftItems.add(this)
    }
    private val secondGiftView: PKGiftItemView = findViewById<PKGiftItemView>(R.id.eye).apply {
        giftItems.add(this)
    }
    private val thirdGiftView: PKGiftItemView = findViewById<PKGiftItemView>(R.id.eyf).apply {
        giftItems.add(this)
    }

    init {
        // This entry's click opens the help page through onClick.
        findViewById<TextView>(R.id.ew0).apply {
            setOnClickListener(this@VirtualPKView)
        }
    }

    /**
     * The solo tab starts selected to match the default payType of 1. Both tabs are hidden unless
     * solo mode is enabled, in which case payType stays at 1.
     */
    private val soloModeTab: TextView = findViewById<TextView>(R.id.eyp).apply {
        isSelected = true
        setOnClickListener(this@VirtualPKView)
        visibility = if (isSoloModeEnabled()) VISIBLE else GONE
    }
    private val teamModeTab = findViewById<TextView>(R.id.eyo).apply {
        setOnClickListener(this@VirtualPKView)
        visibility = if (isSoloModeEnabled()) VISIBLE else GONE
    }

    /**
     * Set once the surface listener has drawn pngArray and cleared by the release paths, so
     * repeated surface changes draw the figure only once.
     */
    private val imageShown = AtomicBoolean(false)

    init {
        // Prepared once, here; onDetachedFromWindow releases it.
        giftSendManager.prepare()
    }

    /**
     * Asks the listener to refresh; any pending run is removed when the view is detached.
     */
    private val hideTask = Runnable {
        listener?.onRefresh()
    }

    /**
     * Each call posts another run; runs already pending are left in place.
     */
    fun scheduleHide(delay: Long) {
        postDelayed(hideTask, delay)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Logs the click, then returns early if VirtualConfig reports the click as blocked.
            // Otherwise it shows the noble invisibility dialog. Confirm sends the fight gift and
            // calls onDismiss, skip sends without dismissing, and cancel does nothing. With no
            // selected gift id, neither path sends.
            R.id.ey9 -> {
                EventAgentWrapper.onEvent(context, "zhandou_button_click")
                if (VirtualConfig.isClickBlocked(VirtualConfig.stateFlag, VirtualConfig.blockFlag)) {
                    return
                }
                NobleInvisibleHelper.getInstance().showInvisibleDialog(context, object : NobleInvisibleHelper.InvisibleDialogCallBack{
                    override fun onCancel() {

                    }

                    override fun onConfirm() {
                        selectedGift?.giftId?.let {
                            sendFightGift(authorId, it, payType)
                            listener?.onDismiss()
                        }
                    }

                    override fun onSkip() {
                        selectedGift?.giftId?.let {
                            sendFightGift(authorId, it, payType)
                        }
                    }

                })

            }
            R.id.ew0 -> {
                // Opens the help page as an in-app dialog at 75% of the height, using the
                // landscape form when the screen is landscape.
                if (DisplayUtils.isLandscape()) {
                    JumpUtils.SubscriptH5Inner.create(H5UrlConstants.VIRTUAL_PK_HELP)
                        .setDialogMode(true)
                        .setHeightRatio(0.75f).setLandscape(true)
                        .start()
                } else {
                    JumpUtils.SubscriptH5Inner.create(H5UrlConstants.VIRTUAL_PK_HELP)
                        .setDialogMode(true)
                        .setHeightRatio(0.75f)
                        .start()
                }
            }
            // The team tab switches to payType 64 and price icon 1 on all three gifts; the solo
            // tab switches back to payType 1 and icon 0. Both redraw the guide, treating canSend
            // as true when no tab is bound.
            R.id.eyo -> {
                teamModeTab.isSelected = true
                soloModeTab.isSelected = false
                payType = 64
                firstGiftView.updatePriceIcon(1)
                secondGiftView.updatePriceIcon(1)
                thirdGiftView.updatePriceIcon(1)
                updateGiftGuide(selectedGift, tabItem?.canSend ?: true)
            }

            R.id.eyp -> {
                teamModeTab.isSelected = false
                soloModeTab.isSelected = true
                payType = 1
                firstGiftView.updatePriceIcon(0)
                secondGiftView.updatePriceIcon(0)
                thirdGiftView.updatePriceIcon(0)
                updateGiftGuide(selectedGift, tabItem?.canSend ?: true)
            }

            // Each gift tap selects only that gift's view, makes its gift the selected one,
            // redraws the guide and shows its tooltip.
            R.id.eyd -> {
                firstGiftView.isSelected = true
                secondGiftView.isSelected = false
                thirdGiftView.isSelected = false
                selectedGift = firstGiftView.gift
                updateGiftGuide(selectedGift, tabItem?.canSend ?: true)
                selectGift(firstGiftView)
            }

            R.id.eye -> {
                firstGiftView.isSelected = false
                secondGiftView.isSelected = true
                thirdGiftView.isSelected = false
                selectedGift = secondGiftView.gift
                updateGiftGuide(selectedGift, tabItem?.canSend ?: true)
                selectGift(secondGiftView)
            }

            R.id.eyf -> {
                firstGiftView.isSelected = false
                secondGiftView.isSelected = false
                thirdGiftView.isSelected = true
                selectedGift = thirdGiftView.gift
                updateGiftGuide(selectedGift, tabItem?.canSend ?: true)
                selectGift(thirdGiftView)
            }
        }
    }

    /**
     * For payType 1, the amount of selectedGift is checked against the wallet balance first; a
     * shortfall opens the recharge dialog and sends no request. The request's last flag is 1 when
     * senderId differs from the current user and 0 otherwise. For a mystery occupant, the
     * transform title, the disabled button, tab change 0 and the transform video all start right
     * after the request is issued, and the callbacks later finish or undo that state.
     */
    fun sendFightGift(userId: String?, giftId: String, payType: Int) {
        if (payType == 1) {
            val gift = selectedGift
            if (gift != null && gift.amount > WalletManager.getBalance(UserUtilsLite.getUserId())) {
                giftSendManager.showRechargeDialog(context, R.string.air)
                return
            }
        }
        request = VirtualGuardNet
            .submitGuardInvade(userId, giftId, payType, liveId, null, if (!TextUtils.equals(senderId, UserUtilsLite.getUserId())) 1 else 0, object : JsonRequestListener {

                // Error 2202 opens the recharge dialog for payType 1 or shows a tip for 64. Error
                // 10026 with a message toasts it, hides the panel at once and returns; without a
                // message it falls through. Any other code toasts the message when there is one.
                // The shared tail reports tab change 2. For a mystery occupant it also stops the
                // transform video and title, shows the occupant unmasked again and restores the
                // selected gift's guide.
                override fun onFailure(httpError: HttpError?, errorno: Int, errmsg: String?, jsonObject: JSONObject?) {
                    LogManager.getInstance2().i("VirtualPKView", "virtualpk send http result error=$errorno msg=$errmsg payType=$payType")
                    LogManager.getInstance2().i("virtualpk", "virtualpk send http result error=$errorno msg=$errmsg payType=$payType")
                    when (errorno) {
                        2202 -> {
                            if (payType == 1) {
                                giftSendManager.showRechargeDialog(context, R.string.air)
                            } else if (payType == 64) {
                                ToastUtils.showTip(
                                    AppEnvLite.getContext(),
                                    StringUtils.getString(R.string.ahn)
                                )
                            }
                        }
                        10026 -> {
                            if (errmsg != null) {
                                ToastUtils.showToastCustom(
                                    AppEnvLite.getContext(),
                                    errmsg,
                                    false
                                )
                                scheduleHide(0)
                                return
                            }
                        }
                        else -> {
                            errmsg?.let {
                                ToastUtils.showToast(
                                    AppEnvLite.getContext(),
                                    it
                                )
                            }
                        }
                    }
                    listener?.onTabChanged(2, null)
                    if (tabItem?.occupyMessage?.isMystery == true) {
                        transformVideo.alpha = 0f
                        transformVideo.stop()
                        bindMessage(tabItem?.occupyMessage, false)
                        transformAnimator?.cancel()
                        selectedGift?.let {
                            updateGiftGuide(it, tabItem?.canSend ?: true)
                        }
                    }
                }

                // For a mystery occupant, the response's data object is parsed into a new TabItem,
                // whose plugin is built from the sender and the top-level time. The new tab is
                // applied, and its tag video is set to scale 1.5 so that playSource's first-frame
                // bounce shrinks it. It is then passed on as tab change 1, and the panel hides
                // after 2000 ms. Missing or unparsable data, or a non-mystery occupant, hides the
                // panel at once; send success is reported to the listener in every case.
                override fun onResponse(jsonObject: JSONObject?) {
                    if (tabItem?.occupyMessage?.isMystery == true) {
                        val timestamp = jsonObject?.optLong("time")
                        jsonObject?.optJSONObject("data")?.let {
                            JSONUtils.fromJson(TabItem::class.java, it.toString())?.let { tabItem1 ->
                                tabItem1.plugin = tabItem1.toPlugin(it.optString("sender"), timestamp, liveId)
                                applyTab(tabItem1)
                                monsterTagVideo.scaleX = 1.5f
                                monsterTagVideo.scaleY = 1.5f
                                tabItem1.occupyMessage?.tagImg = it.optString("tagImg")
                                tabItem1.occupyMessage?.appraise?.android?.let { animSource ->
                                    playSource(animSource)
                                }
                                listener?.onTabChanged(1, tabItem1)
                                scheduleHide(2000L)
                            } ?: run {
                                scheduleHide(0L)
                            }
                        } ?: run {
                            scheduleHide(0L)
                        }
                    } else {
                        scheduleHide(0L)
                    }
                    listener?.onSendGiftSuccess()
                    try {
                        // Watch duration and tag come only from a WatchesListActivity context;
                        // otherwise they are 0 and empty. The report sends a count of 1 and -1 for
                        // a missing amount, and any exception thrown while reporting is caught and
                        // dropped.
                        val duration = if (context is WatchesListActivity) (context as WatchesListActivity).getWatchDuration() else 0L
                        val tag = if (context is WatchesListActivity) (context as WatchesListActivity).currentTag else ""
                        eventData?.let { data ->
                            FinderEventsManager.reportRoomSendGiftSuccess(data.withAnchorId(null), selectedGift?.giftId ?: "", 1, selectedGift?.amount?.toFloat() ?: -1f, "战斗礼物", sourceId, userId, payType, duration, tag)
                        }
                    } catch (e: Exception) {
                    }
                }

            })
        if (tabItem?.occupyMessage?.isMystery == true) {
            startTransformAnimator()
            fightButton.isEnabled = false
            listener?.onTabChanged(0, null)
            transformVideo.alpha = 1f
            tabItem?.occupyMessage?.transform?.android?.let { animSource ->
                transformVideo.play(animSource.url, animSource.md5, 0, animSource.width, animSource.height)
            }
        }
    }

    /**
     * Releases everything the view holds: the figure surface, the imageShown flag, the gift
     * manager, the pending request, the title animator and any queued hide.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        virtualShow.releasePngSurface()
        imageShown.set(false)
        giftSendManager.release()
        request?.cancel()
        transformAnimator?.cancel()
        removeCallbacks(hideTask)
    }

    /**
     * A null attribute leaves the row showing whatever it had before; a null value is shown as
     * "--".
     */
    class AttrHolder(val view: PKAttrView) : RecyclerView.ViewHolder(view) {
        fun bindAttr(attr: PKAttr?, mystery: Boolean) {
            attr?.run {
                view.bind(desc, icon, value ?: "--", mystery)
            }
        }
    }

}
