/*
 * Shows a guide card inside a container supplied by the caller. make() clears the container,
 * builds a LiveGuideVideoSnackBar and, when a listener is given, binds the dialog data, which
 * starts loading the background image. Once that image is ready, the layout runs the one-shot
 * exposure action, calls show() and notifies the shared global listener. show() adds the layout,
 * slides it in from the right and then reports onShown to SnackbarManager. Bar and layout point at
 * each other through the owner link, and SnackbarManager drives show and removal through messages
 * on a main-looper handler.
 */
package com.bralefen.snackbar.bar

import android.content.Context
import android.annotation.SuppressLint
import android.os.Build
import android.os.Looper
import android.os.Vibrator
import android.util.AttributeSet
import android.view.Gravity
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.graphics.drawable.Drawable

import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListenerAdapter

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.engine.glide.GlideImageLoader
import com.bralefen.base.WeakHandler
import com.bralefen.basecomponent.R
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelAdapterRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.push.bean.PushNewUserWatchLiveNewBean
import com.bralefen.resources.utils.Resource
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import com.lidroid.xutils.BaseBean

import java.util.HashMap
import java.lang.ref.WeakReference

class LiveGuideVideoSnackBar(
        private val parent: ViewGroup,
        private val dialogInfo: PushNewUserWatchLiveNewBean.DialogInfo,
        private val context: Context) {

    companion object {
        /**
         * Shared by all bars: make() sets it before construction, and init reads it to decide
         * whether to call updatePosition().
         */
        private var showPendant = false

        /**
         * Holds the listener from the most recent make() call, which may be null. The layout's
         * image callbacks report onShown and onDismiss here, not to the bar's own listener.
         */
        private var globalListener: PushNewUserWatchLiveNewBean.LiveGuideBarListener? = null

        /**
         * Lets the next make() reach the previous bar without keeping it alive.
         */
        private var lastBar: WeakReference<LiveGuideVideoSnackBar>? = null

        /**
         * The order of steps matters. showPendant must be set before the constructor reads it, and
         * countdownSeconds must be set before bindLayout() writes the countdown text. Without a
         * listener, no data is bound and no image load starts, so nothing in this path ever calls
         * show().
         */
        @JvmStatic
        fun make(context: Context, viewGroup: ViewGroup, dialogInfo: PushNewUserWatchLiveNewBean.DialogInfo, countdownSeconds: Int, isPendant: Boolean, listener: PushNewUserWatchLiveNewBean.LiveGuideBarListener?): LiveGuideVideoSnackBar {
            LivingLog.i("jdoe", "LiveGuideVideoSnackBar.kt make isShowPendant: $isPendant")
            // Removing the old card detaches it from the window, which fires its DetachListener if
            // it is still attached.
            if (viewGroup.childCount > 0) {
                viewGroup.removeAllViews()
            }
            setShowPendant(isPendant)
            setGlobalListener(listener)
            // Clears the owner on the previous bar's layout, so a late image-ready or image-failed
            // callback from that older card does nothing.
            lastBar?.get()?.layout?.setOwner(null)
            val liveGuideVideoSnackBar = LiveGuideVideoSnackBar(viewGroup, dialogInfo, context)
            lastBar = WeakReference(liveGuideVideoSnackBar)
            liveGuideVideoSnackBar.countdownSeconds = countdownSeconds
            liveGuideVideoSnackBar.listener = listener
            listener?.let {
                liveGuideVideoSnackBar.setPendant(true)

                // Vibration (100 ms) and the exposure event happen once the background has loaded,
                // and only when the listener reports this uniqueId as not yet shown.
                liveGuideVideoSnackBar.exposureAction = {
                    if (!it.hasShown(dialogInfo.uniqueId)) {
                        val vib = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        vib.vibrate(100)

                        // Sends the same three keys as reportConfirm(), but through
                        // reportStringMapEventK instead of reportStringMapEventJ.
                        val map = HashMap<String, String>()
                        map["uid"] = UserUtilsLite.getUserId()//	UID	String
                        map["guidance_popup_type"] = "悬浮窗"//	引导弹窗类型	String	悬浮窗/卡片
                        map["invite_type_float"] = "舞蹈回放片段"//邀约类型	String	送礼状态/舞蹈回放片段
                        FinderEventsManager.reportStringMapEventK(map);
                    }
                }
                // Starts the background load. The exposure action, show() and onShown all wait for
                // that load to succeed.
                liveGuideVideoSnackBar.bindLayout(it, dialogInfo)
            }
            return liveGuideVideoSnackBar
        }

        fun setGlobalListener(listener: PushNewUserWatchLiveNewBean.LiveGuideBarListener?) {
            globalListener = listener
        }

        fun getGlobalListener(): PushNewUserWatchLiveNewBean.LiveGuideBarListener? {
            return globalListener
        }

        fun setShowPendant(isPendant: Boolean) {
            this.showPendant = isPendant
        }
    }

    interface Callback {
        /**
         * Has source retention only, so it leaves nothing at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class DismissEvent
    }

    /**
     * Gives the slide-in time in milliseconds, used by both animation paths in animateIn().
     */
    private val animDuration: Int = 250
    private var countdownSeconds: Int = 0
    /**
     * The inflated root must be a SnackbarVideoLayout, or the cast in init throws. It is shared
     * with the layout through setOwner().
     */
    private var layout: SnackbarVideoLayout?
    private var isPendant: Boolean = false
    private val snackbarCallback: SnackbarManager.Callback
    private var listener: PushNewUserWatchLiveNewBean.LiveGuideBarListener? = null
    /**
     * Runs at most once, because the image-ready callback invokes it and then sets it to null.
     */
    private var exposureAction: (() -> Unit)? = null
    private val bottomMargin: Int = Resource.instance.dpToPx(223)

    private var handler: WeakHandler? = null
    /**
     * These message codes route handler messages: 0 calls show() and 1 calls removeFromParent().
     * Each message carries the bar in obj.
     */
    private val showEvent: Int = 0
    private val dismissEvent: Int = 1
    private var container: ViewGroup? = null
    private var attachContext: Context? = null

    init {
        // Created before snackbarCallback, whose methods dereference it with !!.
        handler = WeakHandler({ m ->
            if (m.what == showEvent) {
                (m.obj as LiveGuideVideoSnackBar).show()
            } else if (m.what == dismissEvent) {
                (m.obj as LiveGuideVideoSnackBar).removeFromParent();
            }
        }, Looper.getMainLooper())

        container = parent
        attachContext = context
        // Inflating with the container as root but not attaching gives the layout params of the
        // container's type. updatePosition() depends on this.
        layout = LayoutInflater.from(context).inflate(R.layout.live_guide_video_snackbar, container, false) as SnackbarVideoLayout?
        layout?.setOwner(this)
        LivingLog.d("jdoe", "LiveGuideVideoSnackBar.kt inflater finish")
        // A positive marginBottom only triggers the move. updatePosition() then replaces it with
        // this bar's fixed bottomMargin.
        if (showPendant || dialogInfo.marginBottom > 0) {
            updatePosition()
        }

        snackbarCallback = object : SnackbarManager.Callback {
            override fun show() {
                handler?.sendMessage(handler!!.obtainMessage(showEvent, (this@LiveGuideVideoSnackBar)))
            }

            override fun dismiss(event: Int) {
                // The dismiss event goes into arg1, but the handler ignores it and only removes
                // the layout.
                handler?.sendMessage(handler!!.obtainMessage(dismissEvent, event, 0, this@LiveGuideVideoSnackBar))
            }
        }
    }

    /**
     * Adds the layout only if it has no parent, so repeated calls don't add it twice. Each call
     * installs a new DetachListener.
     */
    fun show() {
        if (layout?.getParent() == null) {
            container?.addView(layout)
        }
        layout?.setAttachListener(DetachListener())
        // Now either animate it in, or wait until it is laid out
        if (layout != null && ViewCompat.isLaidOut(layout!!)) {
            // If the view is already laid out, animate it now
            animateIn()
        } else {
            // Otherwise, add one to the layout, and animate it in when it's laid out
            layout?.setLayoutListener(object : SnackbarVideoLayout.OnLayoutChangeListener {
                // Fires on the first layout pass that changes the bounds. It animates once and
                // then unregisters, so later relayouts don't replay the slide-in.
                override fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
                    animateIn()
                    layout?.setLayoutListener(null)
                }
            })

        }
    }

    private inner class DetachListener : SnackbarVideoLayout.OnAttachStateChangeListener {
        override fun onSwipe() {}

        override fun onViewAttachedToWindow(view: View?) {}

        /**
         * Removal is posted rather than done at once, because this runs inside the view system's
         * own detach. It happens only while SnackbarManager still treats this bar's callback as
         * current.
         */
        override fun onViewDetachedFromWindow(view: View?) {
            if (isCurrent()) {
                handler?.post({
                    removeFromParent()
                })
            }
        }
    }

    fun dismiss(cancel: Boolean) {
        this.hide(cancel)
    }

    private fun animateIn() {
        layout?.let {
            if (Build.VERSION.SDK_INT >= 14) {
                // Starts the layout one full width to the right and animates it back to 0. For
                // example, a 720 px wide card slides in from x = 720 over 250 ms.
                ViewCompat.setTranslationX(it, it.width.toFloat())
                ViewCompat.animate(it)
                        .translationX(0f)
                        .setInterpolator(DecelerateInterpolator())
                        .setDuration(animDuration.toLong())
                        .setListener(object : ViewPropertyAnimatorListenerAdapter() {
                            override fun onAnimationStart(view: View) {
                            }

                            override fun onAnimationEnd(view: View) {
                                // SnackbarManager learns the bar is shown only after the slide-in
                                // ends, in both animation branches.
                                SnackbarManager.getInstance().onShown(snackbarCallback);
                            }

                        }).start()
            } else {
                val anim = AnimationUtils.loadAnimation(it.getContext(), R.anim.snackbar_in)
                anim.interpolator = DecelerateInterpolator()
                anim.duration = animDuration.toLong()
                anim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        SnackbarManager.getInstance().onShown(snackbarCallback);
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }
                })
                it.startAnimation(anim)
            }
        }
    }


    /**
     * Gets rid of the view without calling any listener. hide() adds the onDismiss call when
     * cancel is true.
     */
    private fun removeFromParent() {
        val parent = layout?.parent
        if (parent is ViewGroup) {
            // The owner link is cleared even when the layout had no parent yet.
            parent.removeView(layout)
        }
        layout?.setOwner(null)
    }

    /**
     * The layout reports this to the listener as onClose(context, false), which separates it from
     * the close button's onClose(context, true).
     */
    fun cancel() {
        layout?.onCancel()
    }

    /**
     * Requires FrameLayout.LayoutParams, which holds when the container is a FrameLayout, or else
     * the cast throws. It writes the same fixed margin into both the view and
     * dialogInfo.marginBottom, so dialogInfo keeps the margin actually in use.
     */
    fun updatePosition() {
        layout?.apply {
            LivingLog.d("jdoe", "LiveGuideVideoSnackBar setLiveDanceWindowToNewPosition childCount: " + childCount)
            val layoutParams = (layoutParams as FrameLayout.LayoutParams)
            LivingLog.d("jdoe", "LiveGuideVideoSnackBar setLiveDanceWindowToNewPosition layoutParams: " + layoutParams.bottomMargin)
            layoutParams.bottomMargin = getBottomMargin()
            getDialogInfo().marginBottom = getBottomMargin()
            this.layoutParams = layoutParams
            LivingLog.d("jdoe", "LiveGuideVideoSnackBar setLiveDanceWindowToNewPosition layoutParams: " + layoutParams.bottomMargin)
        }
    }

    /**
     * Only updates the text. The bar itself runs no countdown timer.
     */
    fun updateCountdown(countdown: Int) {
        layout?.apply {
            setCountdownText(countdown)
        }
    }

    fun setPendant(isPendant: Boolean) {
        this.isPendant = isPendant
    }

    fun getAnimDuration(): Int {
        return animDuration
    }

    fun getDialogInfo(): PushNewUserWatchLiveNewBean.DialogInfo {
        return dialogInfo
    }

    fun getBottomMargin(): Int {
        return bottomMargin
    }

    /**
     * Calls onDismiss on the bar's own listener only when cancel is true. Removal and clearing the
     * owner happen either way.
     */
    fun hide(cancel: Boolean) {
        isPendant = false
        if (cancel) {
            listener?.apply {
                onDismiss()
            }
        }
        removeFromParent()
    }

    /**
     * Sets the listener before bindData() starts the image load, so the layout's click handlers
     * already have it. Uses the countdownSeconds value current at call time.
     */
    fun bindLayout(listener: PushNewUserWatchLiveNewBean.LiveGuideBarListener, dialogInfo: PushNewUserWatchLiveNewBean.DialogInfo) {
        layout?.apply {
            setListener(listener)
            bindData(dialogInfo)
            setCountdownText(countdownSeconds)
        }
    }

    /**
     * 是否是前贴状态
     */
    fun isPendant(): Boolean {
        return isPendant
    }

    fun notifyClicked() {
        listener?.apply {
            onClick()
        }
    }

    /**
     * Identity is the snackbarCallback instance, so each bar is told apart even when the dialog
     * data is the same.
     */
    fun isCurrent(): Boolean {
        return SnackbarManager.getInstance().isCurrent(snackbarCallback)
    }


    /**
     * 底层view
     */
    class SnackbarVideoLayout : LinearLayout {

        /**
         * The elevation attribute is applied only when present. Clickability lets the layout
         * receive the touches that onTouchEvent filters. The content layout is inflated into this
         * view, so onFinishInflate() later finds its child views.
         */
        constructor(mContext: Context, attrs: AttributeSet?) : super(mContext, attrs) {
            this.mContext = mContext
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SnackbarLayout)
            val maxWidth = typedArray.getDimensionPixelSize(R.styleable.SnackbarLayout_android_maxWidth, -1)
            if (typedArray.hasValue(R.styleable.SnackbarLayout_elevation)) {
                ViewCompat.setElevation(this, typedArray.getDimensionPixelSize(R.styleable.SnackbarLayout_elevation, 0).toFloat())
            }
            typedArray.recycle()
            isClickable = true
            LayoutInflater.from(context).inflate(R.layout.live_guide_video_snackbar_content, this)
            ViewCompat.setAccessibilityLiveRegion(this, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE)
            gravity = Gravity.CENTER_HORIZONTAL
        }

        private val mContext: Context
        /**
         * Set by the bar and cleared when the bar removes the view or a newer bar is made. Image
         * callbacks treat null as "this card is stale".
         */
        private var owner: LiveGuideVideoSnackBar? = null

        private var gestureDetector: GestureDetector? = null

        // 记录上下滑动
        private var downY: Float = 0.toFloat()
        private var upY: Float = 0.toFloat()
        private var layoutListener: OnLayoutChangeListener? = null
        private var attachListener: OnAttachStateChangeListener? = null


        private var listener: PushNewUserWatchLiveNewBean.LiveGuideBarListener? = null

        /**
         * Posts the button statistic with type 1, then reports the event, calls onDismiss and
         * removes the view.
         */
        private fun onConfirmClick(v: View) {
            reportButton(1)
            reportConfirm()
        }

        private fun onCloseClick(v: View) {

            closeLayout()

        }

        /**
         * Removing the view can trigger onDetachedFromWindow and so the bar's DetachListener. The
         * listener then gets onClose(context, true).
         */
        fun closeLayout() {
            if (getParent() is ViewGroup) {
                (getParent() as ViewGroup).removeView(this) // 点关闭删除自己

            }
            listener?.apply {
                onClose(getContext(), true)
            }
        }

        fun reportConfirm() {
            val map = HashMap<String, String>()
            map["uid"] = UserUtilsLite.getUserId()//	UID	String
            map["guidance_popup_type"] = "悬浮窗"//	引导弹窗类型	String	悬浮窗/卡片
            map["invite_type_float"] = "舞蹈回放片段"//邀约类型	String	送礼状态/舞蹈回放片段
            FinderEventsManager.reportStringMapEventJ(map);
            dismissLayout()
        }

        /**
         * Calls onDismiss before removal, the reverse of closeLayout()'s order.
         */
        fun dismissLayout() {
            listener?.apply {
                onDismiss()
            }
            if (getParent() is ViewGroup) {
                (getParent() as ViewGroup).removeView(this)

            }
        }


        /**
         * Passes every event straight to the superclass.
         */
        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            val action = ev.getAction()
            return super.dispatchTouchEvent(ev)
        }


        interface OnLayoutChangeListener {
            fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int)
        }


        interface OnAttachStateChangeListener {
            fun onViewAttachedToWindow(view: View?)

            fun onViewDetachedFromWindow(view: View?)

            fun onSwipe()
        }

        private var nameView: TextView? = null
        private var countdownView: TextView? = null
        private var imageView: ImageView? = null
        private var confirmButton: ImageView? = null

        fun getImageView(): ImageView? {
            return imageView
        }

        fun getOwner(): LiveGuideVideoSnackBar? {
            return owner
        }

        /**
         * 绑定主播数据
         */
        fun bindData(dialogInfo: PushNewUserWatchLiveNewBean.DialogInfo) {
            // The name is set at once, while the card becomes visible only after the image
            // finishes loading.
            nameView?.text = dialogInfo.userName
            var glideImageLoader = GlideImageLoader.getInstance()
            glideImageLoader.loadDrawableTarget(dialogInfo.short_watch_bg, context,
                    null, object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // webp加载成功
                    LivingLog.d("jdoe", "LiveGuideVideoSnackBar.kt webp 加载成功 : " + dialogInfo.short_watch_bg)
                    getImageView()?.let {
                        // The drawable from the first request is not used directly. The same URL
                        // is loaded again into the ImageView with center-crop.
                        GlideImageLoader.getInstance().loadImage(dialogInfo.short_watch_bg, it, GlideImageLoader.ImageFitType.CenterCrop)
                    }
                    // Runs only while a bar still owns this layout. The exposure action fires and
                    // is cleared before show(), so vibration and the report happen at most once
                    // per bar.
                    getOwner()?.apply {
                        exposureAction?.invoke()
                        exposureAction = null
                        show()
                        getGlobalListener()?.apply {
                            onShown()
                        }
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // 加载失败处理
                    LivingLog.e("jdoe", "LiveGuideVideoSnackBar.kt webp 加载失败 : " + dialogInfo.short_watch_bg)
                    // A failure on a stale card stays silent. For the current card, the shared
                    // global listener gets onDismiss, even though the view was never shown.
                    if (getOwner() != null) {
                        getGlobalListener()?.apply {
                            onDismiss()
                        }
                    }
                }
            })
        }

        fun onCancel() {
            listener?.apply {
                onClose(getContext(), false)
            }
        }

        /**
         * For example, 5 gives "5s" followed by the live_guide_countdown_suffix string.
         */
        fun setCountdownText(countdownSeconds: Int) {
            countdownView?.apply {
                setText(countdownSeconds.toString() + "s" + getResources().getString(R.string.live_guide_countdown_suffix))
            }
        }

        fun setListener(listener: PushNewUserWatchLiveNewBean.LiveGuideBarListener) {
            this.listener = listener
        }

        fun setOwner(snackBar: LiveGuideVideoSnackBar?) {
            this.owner = snackBar
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            if (this.attachListener != null) {
                this.attachListener?.onViewAttachedToWindow(this)
            }
        }

        /**
         * Called whenever the view leaves the window, whether through removeView or
         * removeAllViews, which is how the bar learns it is gone.
         */
        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            if (this.attachListener != null)
                this.attachListener?.onViewDetachedFromWindow(this)
        }


        override fun onFinishInflate() {
            super.onFinishInflate()
            LivingLog.d("asmith", "LiveGuideVideoSnackBar.kt onFinishInflate()")
            // These IDs must exist in live_guide_video_snackbar_content, which the constructor
            // inflated. The findViewById lines with a cast throw if a view is missing.
            nameView = findViewById<View>(R.id.name_text) as TextView
            countdownView = findViewById<TextView>(R.id.countdown_text)
            imageView = findViewById<ImageView>(R.id.guide_image)
            confirmButton = findViewById<ImageView>(R.id.confirm_button)
            val cardView = findViewById<View>(R.id.card_view) as CardView

            /* 创建手势检测器 */
            gestureDetector = GestureDetector(getContext(), object : GestureDetector.OnGestureListener {
                override fun onDown(e: MotionEvent): Boolean {
                    return false
                }

                override fun onShowPress(e: MotionEvent) {
                }

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return false
                }

                override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                    return false
                }

                override fun onLongPress(e: MotionEvent) {
                }

                // An upward fling of more than 40 px with any horizontal velocity calls onSwipe,
                // which the bar's DetachListener leaves empty. For example, going from y=200 to
                // y=150 gives 50, so it counts. It always returns false.
                override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {

                    // 纵向滑动，多大的距离或者速度为有效滑动。假设这里是向上滑动，所以要用e1减去e2
                    if (e1.y - e2.y > 40 && Math.abs(velocityX) > 0) {
                        attachListener?.onSwipe()
                    } else if (e2.y - e1.y > 40) {
                        Math.abs(velocityX)
                    }
                    return false


                }
            })
            // Confirm reports and dismisses, while tapping the image closes the card.
            confirmButton?.setOnClickListener(View.OnClickListener { v -> onConfirmClick(v) })
            imageView?.setOnClickListener(View.OnClickListener { v -> onCloseClick(v) })

        }


        /**
         * Reports only real bound changes, so show() is not triggered by a relayout with the same
         * bounds.
         */
        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            if (changed && layoutListener != null) {
                layoutListener?.onLayoutChange(this, left, top, right, bottom)
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // The detector sees every event first, but its result does not change what this method
            // returns.
            gestureDetector?.onTouchEvent(event)
            if (event.action == MotionEvent.ACTION_DOWN) {
                downY = event.y
                LivingLog.d("kkkkkkk", "---onTouchEvent---" + "y1:" + downY)
            }
            if (event.action == MotionEvent.ACTION_UP) {
                upY = event.y
                LivingLog.d("kkkkkkk", "---onTouchEvent---" + "y2:" + upY)
                // 上下滑动距离大于6，消费掉点击事件
                if (Math.abs(downY - upY) >= 6) {
                    return true
                }
            }
            return super.onTouchEvent(event)
        }

        fun setAttachListener(listener: OnAttachStateChangeListener?) {
            this.attachListener = listener
        }

        fun setLayoutListener(listener: OnLayoutChangeListener?) {
            this.layoutListener = listener
        }

        fun reportButton(type: Int) {
            // Every callback only logs, so a failed statistic request has no effect on the card.
            val statisticsListener = object : ModelRequestListener<BaseBean> {

                override fun onAsyncResponse(bean: BaseBean?) {
                    LivingLog.d("jdoe", "statistics onAsyncResponse")

                }

                override fun onFailure(e: HttpError, errorCode: Int, errMsg: String,
                                       bean: BaseBean?) {
                    LivingLog.e("jdoe", "statistics error: $e   msg : $errMsg")
                }

                override fun onResponse(bean: BaseBean?) {
                    LivingLog.d("jdoe", "statistics onResponse")
                }
            }

            val request = ModelAdapterRequest(1, HttpConstant.FEED.BUTTON_STATISTICS, statisticsListener);
            // The button type is sent as a string POST parameter, for example "1" from
            // onConfirmClick().
            request.addPostParameter("button", type.toString());
            HttpClient.addRequest(request);
        }
    }
}
