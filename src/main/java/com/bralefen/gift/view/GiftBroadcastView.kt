/*
 * Shows a gift broadcast banner that slides in from the right edge to the horizontal centre, then
 * leaves in one of two ways. It either slides off to the left, or it fades while a separate gift
 * icon flies to a target rectangle. A caller first binds data through bindGiftData, which reads
 * screen metrics, sizes the content and bubble, sets margins, loads the animated icon and starts
 * any combo effect. show and hide then build fresh AnimatorSets from that state. The shared
 * contentWidth and screenWidth fix both the centre and off-screen positions, hasAnim chooses the
 * flying-icon path, and the starting and ending flags keep repeated show or hide calls from
 * overlapping. A GiftBroadcastListener supplies container coordinates and target rectangles, and a
 * GiftBroadAnimAware hears when the sets start and end.
 */
package com.bralefen.gift.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.Space

import androidx.constraintlayout.widget.ConstraintLayout

import com.engine.glide.GlideImageLoader
import com.bralefen.animation.core.FloatArrayEvaluator
import com.bralefen.base.CustomConstraint
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.comment.GiftBean
import com.bralefen.embroidered.views.VideoGiftPlayView
import com.bralefen.env.AppEnvLite
import com.bralefen.gift.anim.SimpleAnimListener
import com.bralefen.immerse.statusBarHeight
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.ViewUtilsLite
import com.bralefen.views.GoldBorderRoundedView
import com.bralefen.views.MarqueeTextView
import com.bralefen.vip.VipMemberManager
import com.kailintv.xiaotuailiao.R

/**
 * The banner moves by writing its own x during animations, while its content width is set for each
 * gift in bindGift.
 */
class GiftBroadcastView(context: Context?, attrs: AttributeSet?) : CustomConstraint(context, attrs) {

    /**
     * When true, bindGift leaves the status bar height out of the top margin.
     */
    private var ignoreInsets: Boolean = false
    /**
     * Icon held by the caller and positioned in the container whose screen origin the listener
     * reports. It is laid over animView after the show animation and flown to the target on hide.
     */
    private var flyIcon: ImageView? = null
    /**
     * Banner width in pixels used by computeCenterX and computeHideX. bindGift sets it to the
     * laid-out width plus 30dp, and applyComboRepeat adds 40dp more when a combo shows.
     */
    private var contentWidth: Int = 0
    /**
     * Key passed to the listener to look up the rectangle the fly icon heads to.
     */
    private var targetKey: String? = null
    private var listener: GiftBroadcastListener? = null
    /**
     * True when the bound gift has a non-empty animIcon; it selects the flying-icon behaviour in
     * both animators.
     */
    private var hasAnim: Boolean = false
    /**
     * Read only by the show animator, where false gives it zero duration.
     */
    private var animEnabled: Boolean = true
    private var animAware: GiftBroadAnimAware? = null
    /**
     * Set in show and cleared when the show animator ends, so a second show during the slide-in is
     * ignored.
     */
    private var starting: Boolean = false
    /**
     * Set in hide and cleared when the hide's banner animator ends; hide also clears it on its
     * early return.
     */
    private var ending: Boolean = false
    private var contentLayout: ViewGroup? = null
    private var iconView: ImageView? = null
    private var bubbleLayout: ViewGroup? = null
    private var titleText: MarqueeTextView? = null
    private var animView: ImageView? = null
    private var spacer: Space? = null
    /**
     * Expected length in ms of the last hide animation, written by createHideAnimator and returned
     * by hide.
     */
    private var duration: Long = 300L
    /**
     * The set most recently started by show or hide, kept so hide and cancelAnimation can cancel
     * it.
     */
    private var currentAnimator: AnimatorSet? = null
    private var comboView: GiftBroadcastComboView? = null
    private var playView: VideoGiftPlayView? = null
    private var borderView: GoldBorderRoundedView? = null

    /**
     * Top margin in pixels, recomputed on each bind and applied to this view.
     */
    private var topMargin:Int = DisplayUtils.dpToPx(3f)

    //爆炸礼物连击
    private val explodeResources = mapOf(1 to ExplodeRes("http://gift.cdn.example/pay/YnVndWlkZV8yLnBuZw==", "40a0adf52a1b6150d70accd71f82caa9", 208, 208),
            2 to ExplodeRes("http://gift.cdn.example/pay/Z3VpZGVfMi5wbmc=", "2911083d1eddc837a783aa9451d93465", 208, 208),
            3 to ExplodeRes("http://gift.cdn.example/pay/enVpZ3VpZGVfMi5wbmc=", "fb4d4f0c4786c35c13450f4c66865aad", 208, 208))

    /**
     * Screen size in pixels, refreshed in bindGiftData from the current display metrics.
     */
    private var screenWidth = 0
    private var screenHeight = 0


    /**
     * Half of the d9 dimension, used to turn the fly icon's top-left position into its centre and
     * back.
     */
    private var halfIconSize: Int = 0

    /**
     * Caches the child views from the layout and reads halfIconSize, so it is fixed before any
     * animation is built.
     */
    override fun initView() {
        with(findViewById<ViewGroup>(R.id.dip)) {
            contentLayout = this
        }
        with(findViewById<ImageView>(R.id.aw4)) {
            iconView = this
        }
        with(findViewById<GoldBorderRoundedView>(R.id.aw3)) {
            borderView = this
        }
        with(findViewById<ImageView>(R.id.bb6)) {
            animView = this
        }
        with(findViewById<ViewGroup>(R.id.aw8)) {
            bubbleLayout = this
        }
        with(findViewById<MarqueeTextView>(R.id.aw7)) {
            titleText = this
        }
        with(findViewById<Space>(R.id.diq)) {
            spacer = this
        }
        with(findViewById<GiftBroadcastComboView>(R.id.aw5)) {
            comboView = this
        }
        with(findViewById<VideoGiftPlayView>(R.id.aw6)) {
            playView = this
        }
        halfIconSize = AppEnvLite.getContext().resources.getDimensionPixelOffset(R.dimen.d9) / 2
    }

    fun setIgnoreInsets(ignore: Boolean) {
        this.ignoreInsets = ignore
    }

    override fun getLayoutId(): Int {
        return R.layout.vy
    }

    /**
     * Builds the slide-in, with x running from screenWidth to computeCenterX. For example, it runs
     * from 1080 to 140 when screenWidth is 1080 and contentWidth is 800. The view becomes visible
     * in onAnimationStart, not when show is called.
     */
    private fun createShowAnimator(): AnimatorSet {
        val set = AnimatorSet()
        val animator: ValueAnimator = ValueAnimator.ofInt(screenWidth, computeCenterX())
        x = screenWidth.toFloat()
        with(animator) {
            // Without the entry animation the banner is in place at once.
            duration = if (animEnabled) 300 else 0
            interpolator = DecelerateInterpolator()
            addUpdateListener { animation -> x = (animation.animatedValue as Int).toFloat() }
            addListener(object : SimpleAnimListener() {
                // Runs on cancel as well as on normal end, so x is snapped to the centre either
                // way. With an animated icon and a listener, the fly icon is moved onto animView's
                // screen position relative to the container origin, with negative origin parts
                // clamped to 0. animView is then hidden, so the fly icon stands in its place ready
                // to fly on hide.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    starting = false
                    x = computeCenterX().toFloat()
                    if (hasAnim && listener != null) {
                        if (visibility == View.VISIBLE) {
                            flyIcon?.visibility = View.VISIBLE
                            flyIcon?.alpha = 1f
                        }
                        val animIconLocation = intArrayOf(0, 0)
                        animView?.getLocationOnScreen(animIconLocation)
                        val boardLocation = intArrayOf(0, 0)
                        listener?.getContainerLocation(boardLocation)
                        val w = if (boardLocation[0] > 0) boardLocation[0] else 0
                        val h = if (boardLocation[1] > 0) boardLocation[1] else 0
                        // Skips placement when animView has no positive screen position yet, for
                        // example before layout.
                        if (animIconLocation[0] > 0 && animIconLocation[1] > 0 && visibility == View.VISIBLE) {
                           flyIcon?.x = (animIconLocation[0] - w).toFloat()
                            flyIcon?.y = (animIconLocation[1] - h).toFloat()
                            animView?.visibility = View.INVISIBLE
                        }
                    }
                }

                override fun onAnimationStart(animation: Animator) {
                    visibility = VISIBLE
                    alpha = 1f
                }
            })
        }
        // Notifies animAware once the whole set starts.
        set.addListener(object : SimpleAnimListener() {

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                animAware?.onAnimStart()
            }
        })
        set.play(animator)
        return set
    }

    /**
     * Picks one of three exits and records its expected length in duration. Without an animated
     * icon, or with one but no non-empty target rectangle, the banner slides left from the centre
     * to computeHideX in 300 ms. With a target it fades out in 300 ms, and if the fly icon has a
     * positive position the icon also flies to the target centre and then fades.
     */
    private fun createHideAnimator(): AnimatorSet {
        var animator: ValueAnimator
        val set = AnimatorSet()
        if (hasAnim) {
            val targetLocation: Rect? = listener?.getTargetRect(targetKey)
            // With no target, the fly icon is hidden and animView is shown again so the banner
            // carries the icon as it leaves.
            if (null == targetLocation || targetLocation.isEmpty) {
                flyIcon?.visibility = View.INVISIBLE
                animView?.visibility = View.VISIBLE
                animator = ValueAnimator.ofInt(computeCenterX(), computeHideX())
                with(animator) {
                    duration = 300
                    interpolator = AccelerateInterpolator()
                    addUpdateListener { animation -> x = (animation.animatedValue as Int).toFloat() }
                    addListener(object : SimpleAnimListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            visibility = View.INVISIBLE
                            ending = false;
                        }
                    })
                }
                set.play(animator)
                // This line is outside with(animator), so it writes the view's duration field, not
                // the animator's.
                duration = 300
            } else {
                //alpha 动画
                animator = ValueAnimator.ofFloat(1f, 0f)
                with(animator) {
                    duration = 300
                    interpolator = AccelerateInterpolator()
                    addUpdateListener { animation -> alpha = animation.animatedValue as Float }
                    addListener(object : SimpleAnimListener() {
                        override fun onAnimationEnd(animation: Animator?) {
                            visibility = View.INVISIBLE
                            ending = false;
                        }
                    })
                }
                //飞行动画
                val flyX = flyIcon?.x ?: 0f
                val flyY = flyIcon?.y ?: 0f
                if (flyX > 0f && flyY > 0f) {
                    val startPoint: FloatArray = floatArrayOf(flyX + halfIconSize, flyY + halfIconSize, 1f)
                    val midPoint: FloatArray = floatArrayOf((flyX + halfIconSize + targetLocation.centerX().toFloat()) / 2, (flyY + halfIconSize + targetLocation.centerY().toFloat()) / 2, 2f)
                    val endPoint: FloatArray = floatArrayOf(targetLocation.centerX().toFloat(), targetLocation.centerY().toFloat(), 1f)
                    val flyAnimator = ValueAnimator.ofObject(FloatArrayEvaluator(), startPoint, midPoint, endPoint)
                    flyAnimator.interpolator = AccelerateDecelerateInterpolator()
                    // The evaluated point is a centre, so half the scaled icon size is subtracted
                    // to get the top-left corner. At scale 2 with halfIconSize 30, that offset is
                    // 60 pixels.
                    flyAnimator.addUpdateListener { animation: ValueAnimator ->
                        val value = animation.animatedValue as FloatArray
                        val scale: Float = value[2]
                        val flyHalf: Float = halfIconSize * scale
                        flyIcon?.x = (value[0] ?: 0f) - flyHalf
                        flyIcon?.y = (value[1] ?: 0f) - flyHalf
                        flyIcon?.scaleX = scale
                        flyIcon?.scaleY = scale
                    }
                    flyAnimator.duration = 600
                    flyAnimator.startDelay = 100
                    //透明度动画
                    val alphaAnimator = ValueAnimator.ofFloat(1f, 0f)
                    alphaAnimator.addUpdateListener { animation -> flyIcon?.alpha = animation.animatedValue as Float }
                    alphaAnimator.addListener(object : SimpleAnimListener() {
                        override fun onAnimationEnd(animation: Animator?) {
                            flyIcon?.visibility = View.INVISIBLE
                        }
                    })
                    alphaAnimator.duration = 500
                    // Starts 700 ms after the set begins, right after the flight ends at 100 + 600
                    // ms.
                    alphaAnimator.startDelay = flyAnimator.duration + 100
                    set.playTogether(animator, flyAnimator, alphaAnimator)
                    // 100 + 600 + 500 = 1200 ms, the moment the icon's fade finishes.
                    duration =100 + flyAnimator.duration + alphaAnimator.duration
                } else {
                    set.play(animator)
                    duration = 300
                }
            }
        } else {
            animator = ValueAnimator.ofInt(computeCenterX(), computeHideX())
            with(animator) {
                duration = 300
                interpolator = AccelerateInterpolator()
                addUpdateListener { animation -> x = (animation.animatedValue as Int).toFloat() }
                addListener(object : SimpleAnimListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        visibility = View.INVISIBLE
                        ending = false;
                    }
                })
            }
            set.play(animator)
            duration = 300
        }
        // Notifies animAware when the set ends, which also happens after a cancel.
        set.addListener(object : SimpleAnimListener() {

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                animAware?.onAnimEnd()
            }
        })
        return set
    }

    /**
     * Any non-visible state resets the combo view and moves the fly icon far off to the right.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility != View.VISIBLE) {
            comboView?.reset()
            flyIcon?.x = Float.MAX_VALUE
        }
    }

    private fun getDimenPx(resId: Int): Int {
        return DisplayUtils.getDimensionPixelSize(AppEnvLite.getContext(), resId)
    }

    /**
     * Sizes the banner for one gift. cacWidth is the fixed parts plus the measured title width,
     * and textLength is the same without the title. If cacWidth exceeds the limit, the content
     * takes the limit and the bubble gets the limit minus textLength, so the marquee title
     * scrolls. A left margin of 5% of the limit, or 8% with a combo, is then applied. Otherwise
     * the content is cacWidth wide and the bubble keeps width -2. For example, limit 972,
     * textLength 200 and cacWidth 1100 give a bubble of 772 and a left margin of 48.
     */
    private fun bindGift(title: String, titleSpanned: SpannableString,
                         bubbleDrawable: Drawable?,
                         anchor: AuchorBean, gift: GiftBean,
                         isFloatLogo: Boolean, noBubble: Boolean, isLandscape: Boolean, isWork: Boolean) {
        val roomPadding = 25
        // True only for a repeat count above 1; such gifts use 80% rather than 90% limits.
        val moreSimpleRoom = 0 != gift.relativeInfo.effect_repeat_num && 1 < gift.relativeInfo.effect_repeat_num
        val maxWidthNormal = 0.9f
        val maxWidthSimple = 0.8f
        val maxWidthFactor = if (moreSimpleRoom) maxWidthSimple else maxWidthNormal
        val maxHeightFactor = if (moreSimpleRoom) maxWidthSimple else maxWidthNormal
        // Limit when a bubble is shown: the shorter screen side times the factor, e.g. 1080 × 0.9
        // = 972.
        var maxWidth = (Math.min(screenWidth, screenHeight) * maxWidthFactor).toInt()
        // Local limit when there is no bubble: the longer screen side times the factor, e.g. 1920
        // × 0.9 = 1728. The field of the same name is set separately below.
        var contentWidth = (Math.max(screenWidth, screenHeight) * maxHeightFactor).toInt()
        iconView?.setImageDrawable(bubbleDrawable)
        val logoWidth = if (isFloatLogo) getDimenPx(R.dimen.d7) else getDimenPx(R.dimen.d8)
        val LOGOMARGIN = getDimenPx(R.dimen.d2)
        val TITLECONTENT = getDimenPx(R.dimen.d9)
        val TEXTRIGTHMARGIN = getDimenPx(R.dimen.da)
        // Returns before any layout change if the title view or its paint is missing.
        val textWidth = titleText?.paint?.measureText(title) ?: return
        val textLength: Int
        val cacWidth: Int
        cacWidth = (LOGOMARGIN + TEXTRIGTHMARGIN + textWidth + TEXTRIGTHMARGIN + TITLECONTENT + logoWidth).toInt()
        textLength = LOGOMARGIN + TEXTRIGTHMARGIN + TEXTRIGTHMARGIN + TITLECONTENT + logoWidth


        val lp = contentLayout?.layoutParams as ConstraintLayout.LayoutParams?
        var animaViewWidth = -2
        var leftMargin = 0

        if (noBubble) {
            if (cacWidth > contentWidth) {
                animaViewWidth = contentWidth - textLength
                val screenPadding = 0.08
                leftMargin = (contentWidth * if (moreSimpleRoom) screenPadding else 0.05).toInt()
                lp?.rightToRight = -1
                ViewUtilsLite.setRightMargin(contentLayout, DisplayUtils.dpToPx(0f))
                maxWidth = contentWidth
            } else {
                maxWidth = cacWidth
                lp?.rightToRight = -1
                if(gift.relativeInfo.effect_repeat_num > 1){
                    ViewUtilsLite.setRightMargin(contentLayout, DisplayUtils.dpToPx(roomPadding.toFloat()))
                }else{
                    ViewUtilsLite.setRightMargin(contentLayout, DisplayUtils.dpToPx(0f))
                }
            }
        } else {
            if (cacWidth > maxWidth) {
                animaViewWidth = maxWidth - textLength
                val screenPadding = 0.08
                leftMargin = (maxWidth * if (moreSimpleRoom) screenPadding else 0.05).toInt()
                lp?.rightToRight = -1
                ViewUtilsLite.setRightMargin(contentLayout, DisplayUtils.dpToPx(0f))
            } else {
                maxWidth = cacWidth
                lp?.rightToRight = -1
                if(gift.relativeInfo.effect_repeat_num > 1){
                    ViewUtilsLite.setRightMargin(contentLayout, DisplayUtils.dpToPx(roomPadding.toFloat()))
                }else{
                    ViewUtilsLite.setRightMargin(contentLayout, DisplayUtils.dpToPx(0f))
                }
            }
        }
        ViewUtilsLite.setWidth(contentLayout,maxWidth)
        ViewUtilsLite.setLeftMargin(contentLayout, leftMargin)

        // Set before applyComboRepeat adds to it, so the centre and hide positions also cover the
        // combo.
        this.contentWidth = maxWidth + DisplayUtils.dpToPx(30f)
        val HEADSPACE = if (isFloatLogo) getDimenPx(R.dimen.d5) else getDimenPx(R.dimen.d6)
        ViewUtilsLite.setLeftMargin(spacer,HEADSPACE)
        val roomSimpleMargin = 3
        val roomRepeatMargin = 75
        // Top margin in dp: without a bubble it is 75 in landscape and 12 otherwise; with a bubble
        // it is 0 for work mode and 3 otherwise.
        val marginTop = if (noBubble) {
            if (isLandscape) roomRepeatMargin else 12
        } else {
            if (isWork) 0 else roomSimpleMargin
        }

        // the status bar height is only added when insets are not ignored
        topMargin= DisplayUtils.dpToPx(marginTop.toFloat()) + if(!noBubble && !ignoreInsets) statusBarHeight else 0
            ViewUtilsLite.setTopMargin(this,topMargin)

        val width = logoWidth

        // Keeps animView clear of the logo by the logo's width.
        ViewUtilsLite.setRightMargin(animView,width)
        val iconSize = if (isFloatLogo) getDimenPx(R.dimen.d3) else getDimenPx(R.dimen.d4)
        borderView?.setAvatarSize(iconSize)
        borderView?.resetAndShowDefault(anchor)
        if (isFloatLogo) {
            borderView?.showAll()
        } else {
            borderView?.hideDecorations()
        }

        ViewUtilsLite.setWidth(bubbleLayout,animaViewWidth)
        titleText?.setText(titleSpanned)
        titleText?.isSelected = true
        // Also decides whether the show and hide animators use the fly icon.
        hasAnim = !TextUtils.isEmpty(gift.animIcon)
        animView?.visibility = if(hasAnim) View.VISIBLE else View.INVISIBLE

        if (hasAnim) {
            GlideImageLoader.getInstance().load(gift.animIcon, animView!!, null, R.drawable.cpj, 0, 0, 0, null, null, null, null, null, null)

            // Loads the same image into the caller's fly icon, so it matches animView when it
            // takes its place.
            flyIcon?.let {
                GlideImageLoader.getInstance().load(gift.animIcon, it, null, 0, 0, 0, 0, null, null, null, null, null, null)
            }
        }
        applyComboRepeat(gift)
    }

    /**
     * For a repeat count above 1, shows the count and plays the explosion video for the gift's
     * repeat type, falling back to entry 1 for unknown types. It then widens contentWidth by 40dp.
     */
    private fun applyComboRepeat(gift: GiftBean) {
        gift.relativeInfo?.let {
            if (it.effect_repeat_num > 1) {
                comboView?.showCombo(it.effect_repeat_num)
                var exploderRes: ExplodeRes? = explodeResources[gift.relativeInfo.effect_repeat_type]
                if (exploderRes == null) {
                    exploderRes = explodeResources[1]
                }
                playView?.play(exploderRes?.url,
                        exploderRes?.md5, 1, exploderRes?.videoWidth ?: 0, exploderRes?.videoHeight ?: 0)
                contentWidth += DisplayUtils.dpToPx(40f)
            }
        }
    }

    /**
     * Off-screen left position; for example, contentWidth 800 gives -820, 20 pixels past the
     * banner's width.
     */
    private fun computeHideX(): Int {
        return -contentWidth - 20
    }

    /**
     * Horizontal position that centres the banner, e.g. (1080 - 800) / 2 = 140.
     */
    private fun computeCenterX(): Int {
        return (screenWidth - contentWidth) / 2
    }

    /**
     * Does nothing if the banner is already visible or mid slide-in. bindGiftData should run
     * first, since screenWidth and contentWidth come from it.
     */
    fun show() {
        if (visibility == View.VISIBLE || starting) {
            return
        }
        starting = true
        with(createShowAnimator()) {
            currentAnimator = this
            start()
        }
    }

    /**
     * Returns 0 when not visible or already hiding. Otherwise it cancels the running set, whose
     * end listeners still run, and returns the expected hide length in ms, such as 300 or 1200.
     */
    fun hide(): Long {
        if (visibility != View.VISIBLE || ending) {
            ending = false
            return 0L
        }
        ending = true
        currentAnimator?.cancel()
        with(createHideAnimator()) {
            currentAnimator = this
            start()
        }
        return duration
    }

    fun getAnimAware(): GiftBroadAnimAware? {
        return animAware
    }

    fun getTitleString(): String {
        return titleText?.text?.toString() ?: ""
    }

    fun clearListener() {
        listener = null
    }

    /**
     * Cancelling still fires the end listeners, so the flags and final positions are updated.
     */
    fun cancelAnimation() {
        currentAnimator?.cancel()
    }

    /** Whether the banner slides in when it shows. */
    fun setAnimEnabled(enabled: Boolean) {
        animEnabled = enabled
    }

    fun setAnimAware(animAware: GiftBroadAnimAware?) {
        this.animAware = animAware
    }

    /**
     * Returns silently when either bean is null. It uses the VIP drawable for the grade code,
     * replaced by a fixed drawable for mystery-online anchors. With no drawable, a default is used
     * and isFloatLogo is false, which picks the other set of logo, avatar and spacing dimensions
     * and hides the border decorations.
     */
    fun bindGiftData(title: String, titleSpan: SpannableString, anchorBean: AuchorBean?, giftBean: GiftBean?, noBubble: Boolean, isLandscape: Boolean,  isWork: Boolean) {
        anchorBean ?: return
        giftBean ?: return
        val metrics = AppEnvLite.getContext().resources.displayMetrics
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
        var vipDrawable = VipMemberManager.getInstance().getGiftBroadcastDrawable(anchorBean.gradeCode)
        if (anchorBean.isMysteryOnline) {
            vipDrawable = AppEnvLite.getContext().resources.getDrawable(R.drawable.bul, AppEnvLite.getContext().theme)
        }
        val resId: Int
        val isFloatLogo: Boolean
        if (null == vipDrawable) {
            resId = R.drawable.bl
            isFloatLogo = false
            vipDrawable = AppEnvLite.getContext().resources.getDrawable(resId, AppEnvLite.getContext().theme)
        } else {
            isFloatLogo = true
        }
        bindGift(title, titleSpan, vipDrawable, anchorBean, giftBean,
                isFloatLogo, noBubble, isLandscape, isWork)
    }

    fun setListener(listener: GiftBroadcastListener?) {
        this.listener = listener
    }

    /**
     * Stores the caller's icon and sets its pivots, since the hide animation scales it.
     */
    fun setFlyIcon(flyIcon: ImageView?) {
        this.flyIcon = flyIcon
        this.flyIcon?.pivotX = 0.5f
        this.flyIcon?.pivotY = 0.5f
    }

    fun setTargetKey(key: String?) {
        targetKey = key
    }


}
