/*
 * Shows the live-room guide overlays and records in preferences which ones a viewer has seen. An
 * instance inflates a ViewStub on first use into an overlay with four guide images and a
 * first-charge image. It shows one image at a time, loading its URL from NewUserGuideManager, and
 * posts a delayed message to its WeakHandler so handleMessage hides the overlay five seconds
 * later. A separate small guide view can be attached to a parent and is removed after 4.5 seconds.
 * The companion keeps shared flags and counters in two preference stores, plus a volatile
 * in-memory copy of the gift-over flag, and these decide the gift-guide and new-user state.
 */
package com.bralefen.views.live

import android.graphics.drawable.Drawable
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.airbnb.lottie.LottieAnimationView
import com.engine.glide.GlideImageLoader
import com.bralefen.base.WeakHandler
import com.bralefen.manager.PreferenceCacheManagerLite
import com.bralefen.manager.PreferenceManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.newuser.manager.NewUserGuideManager
import com.bralefen.resources.utils.Resource
import com.bralefen.utils.LivingLog
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager
import com.kailintv.xiaotuailiao.R

/**
 * Implements WeakHandler.IHandler so the handler built below delivers its messages to
 * handleMessage; the handler uses the main looper, so the delayed hides run on the UI thread.
 */
class WatchesGuideView : WeakHandler.IHandler {
    private var viewStub: ViewStub? = null
    /**
     * Stays null until ensureInflated runs, and its null state is the only test for inflation, so
     * the stub is inflated at most once per instance.
     */
    private var rootLayout: RelativeLayout? = null
    private var clearImage: ImageView? = null
    private var guessImage: ImageView? = null
    private var cancelImage: ImageView? = null
    private var restoreImage: ImageView? = null
    /**
     * Set by setGuideView or attachGuideView; while it is non-null attachGuideView does nothing,
     * and removeGuideView clears it only after detaching it from a parent.
     */
    private var guideView: View? = null
    private var lottieView: LottieAnimationView? = null
    private val imageUrl =
        "https://static.media.example/Object.access/video/MTY0NjIwOTk2ODI2MDAwLndlYnA="
    private var firstChargeImage: ImageView? = null
    private val handler: WeakHandler =
        WeakHandler(this, Looper.getMainLooper())

    /**
     * Read only by showClearGuide; the other show methods ignore it.
     */
    @Volatile
    private var enabled = true

    /**
     * True for showFirstChargeGuide and false for showFirstChargeGuideDirect; the animation-end
     * callback reads it to decide whether to persist that the guide was shown.
     */
    @Volatile
    private var guideFromFirstCharge = true
    /**
     * Message code for removing the attached guide view, kept apart from 0 and 10 to 13, which
     * hide the overlay instead.
     */
    private val AUTO_HIDE = 188

    private var firstChargeListener: FirstChargeGuideListener? = null
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Returns without doing anything when bean is null. Otherwise it stores the listener and
     * passes the bean's guide type on, so the end of the animation can mark that type as shown.
     */
    @java.lang.SuppressWarnings("deprecated")
    fun showFirstChargeGuide(x: Float, bean: GiftExtraTitleBean?, listener: FirstChargeGuideListener) {
        if (null == bean) {
            return
        }
        firstChargeListener = listener
        guideFromFirstCharge = true
        showFirstCharge(x, bean.first_charge_guide.type)
    }
    /**
     * Becomes true when the first-charge animation starts and false when it ends. While it is
     * true, repeat calls only make the views visible again and neither reposition nor reload the
     * image.
     */
    private var firstChargeShowing = false
    /**
     * The overlay and image are made visible before the guard, so a repeat call during playback
     * still restores visibility after hideFirstChargeImage.
     */
    private fun showFirstCharge(x:Float,type: String){
        ensureInflated()
        rootLayout?.visibility = View.VISIBLE
        firstChargeImage?.visibility = View.VISIBLE
        if(firstChargeShowing){
            return
        }
        LivingLog.log("cxy_user_guide","firstcharge x="+x)
        // Sets the image's horizontal position within its parent to the caller's x; for example,
        // 300f puts its left edge 300 px from the parent's left.
        firstChargeImage?.x = x
        LivingLog.log("cxy_user_guide","firstcharge getx="+firstChargeImage?.x)
        // The callback is handed to the image loader, and the listener is notified from inside it,
        // so onStart and onComplete follow the animation rather than this call.
        firstChargeImage?.let {
            GlideImageLoader.getInstance().loadImage(imageUrl,
                it,
                GlideImageLoader.ImageFitType.CenterCrop,
                0,
                0,
                Int.MIN_VALUE,
                Int.MIN_VALUE,
                1,
                true,
                object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationStart(drawable: Drawable) {
                        super.onAnimationStart(drawable)
                        firstChargeShowing = true
                        firstChargeListener?.onStart()
                    }

                    override fun onAnimationEnd(drawable: Drawable) {
                        super.onAnimationEnd(drawable)
                        firstChargeShowing = false
                        // Only the bean-driven path persists the shown state, both per type
                        // through GiftExtraTitleManager and as one flag in PreferenceManager; the
                        // direct path passes an empty type and records nothing.
                        if(guideFromFirstCharge){
                            GiftExtraTitleManager.getInstance().markShown(type)
                            PreferenceManager.setFirstChargeGuideShown(true)
                        }
                        // The image hides itself at the end while rootLayout stays visible; the
                        // overlay is hidden by a touch, a click or hideGuide.
                        firstChargeImage?.visibility = View.GONE
                        firstChargeListener?.onComplete()
                    }
                })
        }

    }

    @java.lang.SuppressWarnings("deprecated")
    fun showFirstChargeGuideDirect(x: Float, listener: FirstChargeGuideListener) {
        // Clears guideFromFirstCharge before showing, so the end callback skips persisting; a
        // later showFirstChargeGuide sets it back.
        guideFromFirstCharge = false
        firstChargeListener = listener
        showFirstCharge(x,"")
    }

    fun hideFirstChargeImage() {
        firstChargeImage?.visibility = View.GONE
    }

    fun setGuideView(guideView: View?) {
        this.guideView = guideView
    }

    fun getGuideView(): View? {
        return guideView
    }

    /**
     * Called by showRestoreGuide; the companion's isRestoreClearShown reads the same key back.
     */
    fun markRestoreClearShown() {
        PreferenceCacheManagerLite.putBoolean(GUIDE_RESTORE_CLEAR, true)
    }

    fun setViewStub(viewStub: ViewStub?) {
        this.viewStub = viewStub
    }

    /**
     * On the first call, inflates the stub and looks up the five images; later calls return at
     * once. setViewStub must have been called first, since the inflated result is cast straight to
     * RelativeLayout.
     */
    private fun ensureInflated() {
        if (rootLayout == null) {
            rootLayout = viewStub?.inflate() as RelativeLayout
            cancelImage = rootLayout?.findViewById(R.id.b2d)
            clearImage = rootLayout?.findViewById(R.id.b29)
            guessImage = rootLayout?.findViewById(R.id.b2b)
            restoreImage = rootLayout?.findViewById(R.id.b2f)
            firstChargeImage = rootLayout?.findViewById(R.id.deh)
            // Any touch on the overlay cancels the pending message 10 and hides every image and
            // the overlay. Returning false leaves the event unconsumed, so the click listener
            // below can still fire.
            rootLayout?.setOnTouchListener { v, event ->
                handler.removeMessages(10)
                cancelImage?.visibility = View.GONE
                clearImage?.visibility = View.GONE
                restoreImage?.visibility = View.GONE
                guessImage?.visibility = View.GONE
                rootLayout?.visibility = View.GONE
                false
            }
            rootLayout?.setOnClickListener {
                hideGuide()
            }
        }
    }

    /**
     * Shows only the cancel image and records it as shown at once, not after loading. Schedules
     * message 10 to hide the overlay 5000 ms later, and always returns true.
     */
    fun showCancelGuide(): Boolean {
        ensureInflated()
        rootLayout?.visibility = View.VISIBLE
        guessImage?.visibility = View.GONE
        clearImage?.visibility = View.GONE
        restoreImage?.visibility = View.GONE
        cancelImage?.visibility = View.VISIBLE
        cancelImage?.let {
            GlideImageLoader.getInstance().loadImage(
                NewUserGuideManager.getInstance().getCancelGuideUrl(),
                it,
                GlideImageLoader.ImageFitType.CenterCrop,
                -1,
                -1
            )
        }
        markCancelGuideShown()
        handler.sendEmptyMessageDelayed(10, 5 * 1000L)
        return true
    }

    /**
     * Unlike the other show methods, does nothing while setEnabled(false) is in effect. Otherwise
     * it follows the same steps with the clear-screen URL and message 12.
     */
    fun showClearGuide() {
        if (!enabled) {
            return
        }
        ensureInflated()
        rootLayout?.visibility = View.VISIBLE
        clearImage?.visibility = View.VISIBLE
        cancelImage?.visibility = View.GONE
        guessImage?.visibility = View.GONE
        restoreImage?.visibility = View.GONE
        clearImage?.let {
            GlideImageLoader.getInstance().loadImage(
                NewUserGuideManager.getInstance().getClearScreenGuideUrl(),
                it,
                GlideImageLoader.ImageFitType.CenterCrop,
                -1,
                -1
            )
        }
        markClearGuideShown()
        handler.sendEmptyMessageDelayed(12, 5 * 1000L)
    }

    /**
     * Schedules message 11 and then records the guide through markGuessShown, which stores the int
     * 1 rather than a boolean.
     */
    fun showGuessGuide() {
        ensureInflated()
        rootLayout?.visibility = View.VISIBLE
        clearImage?.visibility = View.GONE
        guessImage?.visibility = View.VISIBLE
        cancelImage?.visibility = View.GONE
        restoreImage?.visibility = View.GONE
        guessImage?.let {
            GlideImageLoader.getInstance().loadImage(
                NewUserGuideManager.getInstance().getMoreAnchorGuideUrl(),
                it,
                GlideImageLoader.ImageFitType.CenterCrop,
                -1,
                -1
            )
        }
        handler.sendEmptyMessageDelayed(11, 5 * 1000L)
        markGuessShown()
    }

    /**
     * Same sequence as the other guides, using the restore URL and message 13 for its five-second
     * hide.
     */
    fun showRestoreGuide() {
        ensureInflated()
        rootLayout?.visibility = View.VISIBLE
        clearImage?.visibility = View.GONE
        restoreImage?.visibility = View.VISIBLE
        cancelImage?.visibility = View.GONE
        guessImage?.visibility = View.GONE
        restoreImage?.let {
            GlideImageLoader.getInstance().loadImage(
                NewUserGuideManager.getInstance().getRestoreClearScreenGuideUrl(),
                it,
                GlideImageLoader.ImageFitType.CenterCrop,
                -1,
                -1
            )
        }
        handler.sendEmptyMessageDelayed(13, 5 * 1000L)
        markRestoreClearShown()
    }

    /**
     * Inflates the small guide layout only when no guide view exists and a parent is given, so
     * repeated calls add it once. Sizes it 100 by 38 dp, pins it to the parent's bottom-right
     * corner 400 dp above the bottom edge, and schedules AUTO_HIDE 4500 ms later.
     */
    fun attachGuideView(parent: ViewGroup?) {
        if (guideView != null) return
        if (parent == null) return
        guideView = View.inflate(parent.context, R.layout.xq, null)
        guideView?.let {
            lottieView = it.findViewById(R.id.c8_)
            val width = Resource.dp(100)
            val height = Resource.dp(38)
            val layoutParams =
                RelativeLayout.LayoutParams(width, height)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams.bottomMargin = Resource.dp(400)
            parent.addView(it, layoutParams)
            handler.sendEmptyMessageDelayed(AUTO_HIDE, 4500)
        }
    }

    /**
     * Stops the Lottie animation, then detaches the view and drops both references. If the view
     * has no parent, the references are kept, so attachGuideView still skips inflating.
     */
    fun removeGuideView() {
        try {
            guideView?.let {
                lottieView?.cancelAnimation()
                (it.parent as? ViewGroup)?.let { parent ->
                    parent.removeView(it)
                    guideView = null
                    lottieView = null
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Removes any pending message 0 and hides the overlay. The images keep their visibility, and
     * each show method resets them. Delayed messages 10 to 13 stay queued and hide the overlay
     * again when they arrive.
     */
    fun hideGuide() {
        handler.removeMessages(0)
        rootLayout?.visibility = View.GONE
    }

    /**
     * Drops every pending message for this handler, so no scheduled hide or AUTO_HIDE runs
     * afterwards, then removes the attached guide view directly.
     */
    fun release() {
        handler.removeCallbacksAndMessages(null)
        removeGuideView()
    }

    /**
     * Code 0 hides only the overlay. Codes 10, 11, 12 and 13 are the five-second timeouts of the
     * cancel, guess, clear and restore guides, and each hides every image plus the overlay.
     * AUTO_HIDE removes the attached view, and other codes are ignored.
     */
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            0 -> rootLayout?.visibility = View.GONE
            10, 11, 12, 13 -> {
                cancelImage?.visibility = View.GONE
                guessImage?.visibility = View.GONE
                restoreImage?.visibility = View.GONE
                clearImage?.visibility = View.GONE
                rootLayout?.visibility = View.GONE
            }
            AUTO_HIDE -> removeGuideView()
            else -> {}
        }
    }

    /**
     * onStart comes when the first-charge animation begins, and onComplete comes after it ends and
     * the image is hidden; both are called from the loader's animation callback.
     */
    interface FirstChargeGuideListener {
        @Deprecated("")
        fun onStart()
        fun onComplete()
    }

    /**
     * Everything here is shared by all instances: flags live in PreferenceManagerLite or
     * PreferenceCacheManagerLite, and showGiftOver caches one of them in memory.
     */
    companion object {
        private const val KEY_CHANGE_LIVE_NUM = "change_live_num"
        private const val GUIDE_CHAT = "guide_show_gift_chat_over" //是否发过弹幕
        private const val GUIDE_FOLLOW = "guide_show_gift_follow_over" //是否点过关注
        private const val GUIDE_LOOKTIME = "guide_show_gift_looktime_over" //观看是否超过最小值
        private const val GIFT_TIPS_TIME = "newuser_gift_tips_time" //观看礼物提示最小时长

        private const val GUIDE_CLEAR = "guide_clear" //清屏引导已经显示
        private const val GUIDE_GUESS = "guide_guess" //主播多引导已显示
        private const val GUIDE_CANCEL = "guide_cancel" //下播引导是否显示过
        private const val GUIDE_RESTORE_CLEAR = "guide_restore_clear" // 恢复清屏引导
        private const val GUIDE_NEW_USER_OVER = "guide_new_user_over" //新用户引导已结束
        private const val GUIDE_LOOKTIME_NUM = "guide_show_gift_watches_num_over" //满足观看直播次数

        private const val GUIDE_GIFT_OVER = "guide_show_gift_over" //说明送礼观众引导已经关闭
        /**
         * Stored as a long and read back by getChangeLiveNum, which returns 0 when nothing is
         * stored.
         */
        @JvmStatic
        fun setChangeLiveNum(num: Long) {
            PreferenceManagerLite.putLong(KEY_CHANGE_LIVE_NUM, num)
        }
        /**
         * 发过弹幕
         */
        @JvmStatic
        fun markGiftChatOver() {
            // Skips the write once the cached gift-over flag is true. Only loadGiftOver fills the
            // cache, so before its first call the write still happens even if the stored flag is
            // set; the follow and look-time methods below behave the same way.
            if (showGiftOver) {
                return
            }
            // Writes only while the flag is still false, so a repeat call costs just a read.
            if (!PreferenceManagerLite.getBoolean(GUIDE_CHAT, false)) {
                PreferenceManagerLite.putBoolean(GUIDE_CHAT, true)
            }
        }

        /**
         * 点过关注
         */
        @JvmStatic
        fun markGiftFollowOver() {
            if (showGiftOver) {
                return
            }
            if (!PreferenceManagerLite.getBoolean(GUIDE_FOLLOW, false)) {
                PreferenceManagerLite.putBoolean(GUIDE_FOLLOW, true)
            }
        }

        @JvmStatic
        fun markGiftLooktimeOver() {
            if (showGiftOver) {
                return
            }
            if (!PreferenceManagerLite.getBoolean(GUIDE_LOOKTIME, false)) {
                PreferenceManagerLite.putBoolean(GUIDE_LOOKTIME, true)
            }
        }

        /**
         * Persists the gift-over flag but leaves the showGiftOver cache as it is; the next
         * loadGiftOver call reads the stored value and latches the cache.
         */
        @JvmStatic
        fun markGiftOver() {
            if (!PreferenceManagerLite.getBoolean(GUIDE_GIFT_OVER, false)) {
                PreferenceManagerLite.putBoolean(GUIDE_GIFT_OVER, true)
            }
        }

        /**
         * Read-modify-write of the watch count, going 0 to 1 to 2; 2 is the threshold
         * isGiftGuideOver checks. Nothing is counted once the cache says the gift guide is over.
         */
        @JvmStatic
        fun incrementGiftWatchesNum() {
            if (showGiftOver) {
                return
            }
            PreferenceManagerLite.putLong(
                GUIDE_LOOKTIME_NUM,
                PreferenceManagerLite.getLong(GUIDE_LOOKTIME_NUM, 0) + 1
            )
        }

        @JvmStatic
        fun markGuessShown() {
            PreferenceCacheManagerLite.putInt(GUIDE_GUESS, 1)
        }

        @JvmStatic
        fun markClearGuideShown() {
            PreferenceCacheManagerLite.putBoolean(GUIDE_CLEAR, true)
        }

        /**
         * Called by showCancelGuide; it writes the flag only if it is not already set.
         */
        fun markCancelGuideShown() {
            if (!isCancelGuideShown()) {
                PreferenceCacheManagerLite.putBoolean(GUIDE_CANCEL, true)
            }
        }

        /**
         * Latches to true: once loadGiftOver sees true it stops reading the store for this
         * process, while a false value makes every call read the store again.
         */
        @Volatile
        private var showGiftOver = false // 送礼引导是否已关闭的缓存
        @JvmStatic
        fun loadGiftOver(): Boolean {
            if (showGiftOver) {
                return true
            }
            showGiftOver = PreferenceManagerLite.getBoolean(GUIDE_GIFT_OVER, false)
            return showGiftOver
        }

        /** loadGiftOver under the name the room screens call. */
        @JvmStatic
        fun isGiftOverLoaded(): Boolean = loadGiftOver()

        @JvmStatic
        fun getChangeLiveNum(): Long {
            return PreferenceManagerLite.getLong(KEY_CHANGE_LIVE_NUM, 0)
        }

        /**
         * The value is stored as a string: a stored "60" gives 60, and a missing key falls back to
         * "45" and so gives 45. A value that does not parse as an Int, such as "4.5", is caught
         * and also gives 45.
         */
        @JvmStatic
        fun getGiftTipsTime(): Long {
            var result: Long
            try {
                val time =
                    PreferenceManagerLite.getString(GIFT_TIPS_TIME, "45")
                result = time.toInt().toLong()
            } catch (e: Exception) {
                e.printStackTrace()
                result = 45L
            }
            return result
        }

        @JvmStatic
        fun isLookTimeOver(): Boolean {
            return PreferenceManagerLite.getBoolean(GUIDE_LOOKTIME, false)
        }

        /**
         * 送礼引导逻辑：观看时长、发过弹幕或点过关注满足其一，且观看直播次数大于等于2次
         */
        @JvmStatic
        fun isGiftGuideOver(): Boolean {
            // Returns false at once when the gift guide is marked over. Otherwise one of the
            // look-time, chat or follow flags must be set and the watch count must reach 2. Chat
            // set with a count of 1 gives false, and with a count of 2 gives true; with no flag
            // set the result is false whatever the count.
            if (loadGiftOver()) {
                return false
            }
            var result = isLookTimeOver()
            if (!result) {
                //聊天
                result = PreferenceManagerLite.getBoolean(GUIDE_CHAT, false)
                //关注
                if (!result) {
                    result = PreferenceManagerLite.getBoolean(GUIDE_FOLLOW, false)
                }
            }
            if (result) {
                val num =
                    PreferenceManagerLite.getLong(GUIDE_LOOKTIME_NUM, 0)
                if (num >= 2) {
                    result = true
                } else {
                    result = false
                }
            }
            return result
        }

        /**
         * True if any listed condition holds. On a fresh store, for example, isNewUserOver is
         * false, so the result is true, and it also stays true while loadGiftOver returns false.
         */
        @JvmStatic
        fun shouldShowGuide(): Boolean {
            // 送礼引导逻辑
            return isGiftGuideOver()
                    || isCancelGuideShown()
                    || isClearGuideShown()
                    || isGuessGuideShown()
                || !isNewUserOver() || !loadGiftOver()
        }

        @JvmStatic
        fun isNewUserOver(): Boolean {
            return PreferenceManagerLite.getBoolean(GUIDE_NEW_USER_OVER, false)
        }

        /**
         * Records the new-user phase as finished only after the clear guide has been shown;
         * otherwise the call has no effect.
         */
        @JvmStatic
        fun markNewUserOver() {
            if (isClearGuideShown()) {
                PreferenceManagerLite.putBoolean(GUIDE_NEW_USER_OVER, true)
            }
        }

        @JvmStatic
        fun isClearGuideShown(): Boolean {
            return PreferenceCacheManagerLite.getBoolean(GUIDE_CLEAR, false)
        }

        /**
         * markGuessShown stores 1 as an int, so any positive value counts as shown.
         */
        @JvmStatic
        fun isGuessGuideShown(): Boolean {
            return PreferenceCacheManagerLite.getInt(GUIDE_GUESS, 0) > 0
        }

        @JvmStatic
        fun isCancelGuideShown() =
            PreferenceCacheManagerLite.getBoolean(GUIDE_CANCEL, false)

        @JvmStatic
        fun isRestoreClearShown() =
            PreferenceCacheManagerLite.getBoolean(GUIDE_RESTORE_CLEAR, false)
    }

}
