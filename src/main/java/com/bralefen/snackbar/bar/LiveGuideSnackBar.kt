/*
 * Builds a guide bar that slides down over a host container and routes its display through
 * SnackbarManager. createBar clears the container, inflates a SnackbarLayout, and binds the dialog
 * data, countdown and listener. For a dialog whose uniqueId the listener reports as not yet shown,
 * it also vibrates and reports an event. The manager drives the bar through managerCallback, which
 * posts messages to a main-looper WeakHandler; handleMessage then runs show8 or removeFromParent.
 * show8 attaches the layout, waits for it to be laid out, and slides it in from above; animateOut
 * slides it back up and detaches it. SnackbarLayout owns the content views, click and touch
 * handling, a statistics request, and an endless pulse animation that runs only while it is
 * attached to a window.
 */
package com.bralefen.snackbar.bar

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Looper
import android.os.Message
import android.os.Vibrator
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListenerAdapter

import com.engine.glide.GlideImageLoader
import com.google.android.material.behavior.SwipeDismissBehavior
import com.bralefen.base.WeakHandler
import com.bralefen.basecomponent.R
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.Request.ModelAdapterRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.push.bean.PushNewUserWatchLiveNewBean
import com.bralefen.resources.utils.Resource
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.lidroid.xutils.BaseBean

import java.util.HashMap

import kotlin.jvm.JvmStatic

class LiveGuideSnackBar(
    private val parentView: ViewGroup,
    private val context: Context,
) {
    abstract class Callback {
        fun onDismissed(bar: LiveGuideSnackBar?) {
            throw NullPointerException()
        }

        /**
         * Source retention keeps this annotation only in source for compile-time checks; it is
         * absent from class files.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class DismissEvent
    }

    companion object {
        /**
         * JvmStatic lets Java callers call LiveGuideSnackBar.createBar without going through
         * Companion.
         */
        @JvmStatic
        fun createBar(context: Context, viewGroup: ViewGroup, dialogInfo: PushNewUserWatchLiveNewBean.DialogInfo, countdownSeconds: Int, listener: PushNewUserWatchLiveNewBean.LiveGuideBarListener?): LiveGuideSnackBar {
            LivingLog.debug("guide_bar", "LiveGuideSnackBar.kt viewGroup.childCount: ${viewGroup.childCount}")
            // removeAllViews drops every child of the container, not only earlier bars, so the new
            // bar is its only content once shown.
            if (viewGroup.childCount > 0) {
                viewGroup.removeAllViews()
            }
            val bar = LiveGuideSnackBar(viewGroup, context)
            // countdownSeconds must be set before bind, because bind reads it to label the action
            // button. For example, 5 gives the "(5s)" suffix.
            bar.countdownSeconds = countdownSeconds
            bar.listener = listener
            // Without a listener, the bar is returned unbound: no data, guided stays false, and
            // there is no vibration or report.
            if (listener != null) {
                bar.setGuided(true)
                bar.bind(listener, dialogInfo)
                // onShow is called before the hasShown check, and it is called on every creation
                // with a listener.
                listener.onShow()
                if (!listener.hasShown(dialogInfo.uniqueId)) {
                    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    // A single 100 ms vibration.
                    vibrator.vibrate(100)
                    val map = HashMap<String, String>()
                    map["uid"] = UserUtilsLite.getUid()
                    map["guidance_popup_type"] = "弹窗"
                    map["invite_type_popup"] = dialogInfo.short_watch_label
                    FinderEventsManager.reportStringMapEventK(map)
                }
            }
            return bar
        }
    }

    /**
     * The same 250 ms duration applies to both the slide-in and the slide-out.
     */
    private val animDuration = 250
    /**
     * These are the what codes for handler messages; handleMessage switches on them.
     */
    private val showEvent = 0
    private val dismissEvent = 1
    /**
     * The handler uses the main looper, so show and dismiss requests from managerCallback are
     * always handled on the UI thread.
     */
    private var handler: WeakHandler? = null

    private var layout: SnackbarLayout? = null

    private var callback: Callback? = null
    /**
     * container is the view group that show8 adds the layout to.
     */
    private var container: ViewGroup? = parentView
    private var appContext: Context? = context
    private var countdownSeconds = 0
    private var listener: PushNewUserWatchLiveNewBean.LiveGuideBarListener? = null
    /**
     * Set true by createBar when a listener exists, and cleared by dismissInternal.
     */
    private var guided = false

    init {
        handler = WeakHandler({ message -> handleMessage(message) }, Looper.getMainLooper())

        val inflater = LayoutInflater.from(context)
        // Inflating with container as root but attachToRoot false gives the layout LayoutParams of
        // the container's type. show8 inspects those params and adds the view itself later.
        layout = inflater.inflate(R.layout.live_guide_snack_bar, container, false) as SnackbarLayout
        LivingLog.debug("guide_bar", "LiveGuideSnackBar.kt inflater finish")

        // Forces the bar's width to the full screen width. The safe call skips this if inflation
        // produced no params.
        layout?.layoutParams?.width = DisplayUtils.getScreenWidth()
    }

    /**
     * message.obj carries the bar instance. Show runs show8; dismiss detaches the layout directly,
     * without the slide-out animation. The event code travels in arg1 but is not read here.
     */
    private fun handleMessage(message: Message) {
        when (message.what) {
            showEvent -> {
                (message.obj as LiveGuideSnackBar).show8()
            }
            dismissEvent -> {
                (message.obj as LiveGuideSnackBar).removeFromParent()
            }
        }
    }

    /**
     * This single instance is the identity SnackbarManager uses for every call from this bar
     * (onShown, dismiss, pauseTimeout, isCurrent). Replacing it per call would make those lookups
     * disagree.
     */
    private val managerCallback = object : SnackbarManager.Callback {
        override fun show() {
            handler?.sendMessage(handler!!.obtainMessage(showEvent, this@LiveGuideSnackBar))
        }

        override fun dismiss(event: Int) {
            handler?.sendMessage(handler!!.obtainMessage(dismissEvent, event, 0, this@LiveGuideSnackBar))
        }
    }

    /**
     * Starts the layout one full height above its resting position and animates translationY to 0.
     * For example, a 300 px tall bar moves from -300 to 0 over 250 ms. It needs a measured height,
     * which is why show8 waits for layout. API 14 and up use ViewCompat animation; older devices
     * use the top_in XML animation.
     */
    private fun animateIn() {
        if (Build.VERSION.SDK_INT >= 14) {
            ViewCompat.setTranslationY(layout!!, -layout!!.height.toFloat())
            ViewCompat.animate(layout!!).translationY(0f).setInterpolator(DecelerateInterpolator())
                .setDuration(animDuration.toLong())
                .setListener(object : ViewPropertyAnimatorListenerAdapter() {
                    override fun onAnimationStart(view: View) {
                    }

                    override fun onAnimationEnd(view: View) {
                        if (callback != null) {
                            callback!!.onDismissed(this@LiveGuideSnackBar)
                        }
                        // onShown is reported to the manager only after the slide-in finishes.
                        SnackbarManager.getInstance().onShown(managerCallback)
                    }
                }).start()
        } else {
            // This is the fallback for SDK_INT below 14: a view animation loaded from XML, given
            // the same interpolator and duration.
            val anim = AnimationUtils.loadAnimation(layout!!.context, R.anim.top_in)
            anim.interpolator = DecelerateInterpolator()
            anim.duration = animDuration.toLong()
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    if (callback != null) {
                        callback!!.onDismissed(this@LiveGuideSnackBar)
                    }
                    SnackbarManager.getInstance().onShown(managerCallback)
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            layout!!.startAnimation(anim)
        }
    }

    /**
     * Mirrors animateIn, moving translationY from 0 to minus the height. The view stays attached
     * until the animation end callback calls removeFromParent.
     */
    private fun animateOut() {
        if (Build.VERSION.SDK_INT >= 14) {
            ViewCompat.animate(layout!!).translationY(-layout!!.height.toFloat())
                .setInterpolator(DecelerateInterpolator()).setDuration(animDuration.toLong())
                .setListener(object : ViewPropertyAnimatorListenerAdapter() {
                    override fun onAnimationStart(view: View) {
                    }

                    override fun onAnimationEnd(view: View) {
                        removeFromParent()
                    }
                }).start()
        } else {
            val anim = AnimationUtils.loadAnimation(layout!!.context, R.anim.top_out)
            anim.interpolator = DecelerateInterpolator()
            anim.duration = animDuration.toLong()
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    removeFromParent()
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            layout?.startAnimation(anim)
        }
    }

    /**
     * Asks SnackbarManager to dismiss this bar with event code i. If the manager then calls
     * managerCallback.dismiss, the layout is detached through the handler without animation.
     */
    private fun queueDismiss(i: Int) {
        SnackbarManager.getInstance().dismiss(managerCallback, i)
    }

    /**
     * Does nothing when the layout has no ViewGroup parent. So the animation-end path and the
     * detach path can both call it.
     */
    private fun removeFromParent() {
        val parent = layout?.parent
        if (parent is ViewGroup) {
            parent.removeView(layout)
        }
    }

    /**
     * Rewrites the action button label with the new remaining seconds.
     */
    fun updateCountdown(seconds: Int) {
        layout?.setCountdownText(seconds)
    }

    fun setGuided(value: Boolean) {
        this.guided = value
    }

    /**
     * Adds the layout to container only when it has no parent; otherwise the already attached view
     * is reused. Each call replaces the attach listener. The slide-in then runs now or after the
     * first layout pass.
     */
    fun show8() {
        if (layout?.parent == null) {
            val lp = layout?.layoutParams

            if (lp is CoordinatorLayout.LayoutParams) {

                val behavior = Behavior()
                // SwipeDismissBehavior distances are fractions of the child's width. Fading starts
                // after 10% of the width and reaches full transparency at 60%.
                behavior.setStartAlphaSwipeDistance(0.1f)
                behavior.setEndAlphaSwipeDistance(0.6f)
                behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_ANY)
                behavior.setListener(object : SwipeDismissBehavior.OnDismissListener {
                    override fun onDismiss(view: View) {
                        // 0: dismissed by a swipe
                        queueDismiss(0)
                    }

                    // While the user drags or the view settles, the manager's timeout is paused,
                    // so a slow gesture is not cut off. It resumes once the drag goes idle.
                    override fun onDragStateChanged(state: Int) {
                        when (state) {
                            SwipeDismissBehavior.STATE_DRAGGING, SwipeDismissBehavior.STATE_SETTLING -> SnackbarManager.getInstance()
                                .pauseTimeout(managerCallback)
                            SwipeDismissBehavior.STATE_IDLE -> SnackbarManager.getInstance()
                                .restoreTimeout(managerCallback)
                        }
                    }
                })
                lp.setBehavior(behavior)
            } else if (lp is FrameLayout.LayoutParams) {
                lp.gravity = Gravity.CENTER_HORIZONTAL
                lp.leftMargin = DisplayUtils.dip2px(10f)
                lp.rightMargin = DisplayUtils.dip2px(10f)
            }

            container?.addView(layout)
        }

        layout?.setAttachListener(object : SnackbarLayout.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {
            }

            // If the view leaves the window while the manager still treats the bar as current or
            // next, the removal is posted. It then runs after this detach callback returns, rather
            // than inside it.
            override fun onViewDetachedFromWindow(v: View?) {
                if (isShowing()) {
                    handler?.post {
                        removeFromParent()
                    }
                }
            }

            override fun onSwipeDismiss() {
            }
        })

        // An already laid-out view has a real height, so it can slide in now. Otherwise the first
        // onLayout with changed bounds triggers the slide-in.
        if (layout != null && ViewCompat.isLaidOut(layout!!)) {
            animateIn()
        } else {
            layout?.setLayoutListener(object : SnackbarLayout.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int
                ) {
                    animateIn()
                    // Clearing the listener after the first call stops later relayouts from
                    // replaying the slide-in.
                    layout?.setLayoutListener(null)
                }
            })
        }
    }

    fun dismiss2(animation: Boolean) {
        dismissInternal(animation)
    }

    /**
     * The animation argument only decides whether listener.onDismiss is called. Whether the bar
     * slides out depends on the layout being VISIBLE; otherwise it is detached at once.
     */
    fun dismissInternal(animation: Boolean) {
        guided = false
        if (animation) {
            listener?.onDismiss()
        }
        if (layout != null && layout?.visibility == View.VISIBLE) {
            animateOut()
        } else {
            removeFromParent()
        }
    }

    /**
     * Passes the listener and dialog data to the layout, then labels the button with the
     * countdownSeconds held by this bar.
     */
    fun bind(
        listener: PushNewUserWatchLiveNewBean.LiveGuideBarListener,
        dialogInfo: PushNewUserWatchLiveNewBean.DialogInfo
    ) {
        layout?.setGuideListener(listener)
        layout?.bindData(dialogInfo)
        layout?.setCountdownText(countdownSeconds)
    }

    fun isGuided(): Boolean = guided

    fun isCurrent(): Boolean = SnackbarManager.getInstance().isCurrent(managerCallback)

    /**
     * Unlike isCurrent, this is also true while the bar is only queued as the manager's next bar.
     */
    fun isShowing(): Boolean = SnackbarManager.getInstance().isCurrentOrNext(managerCallback)

    fun onGuideClosed() {
        listener?.onClose()
    }

    /**
     * Forwards to the layout, which calls guideListener.onEnter with false.
     */
    fun resetLayout() {
        layout?.notifyDragDismissed()
    }

    /**
     * A swipe-dismiss behaviour typed to SnackbarLayout. The hit-test branches take no action, so
     * the interception decision always comes from SwipeDismissBehavior.
     */
    class Behavior : SwipeDismissBehavior<SnackbarLayout>() {

        override fun onInterceptTouchEvent(
            parent: CoordinatorLayout,
            child: SnackbarLayout, event: MotionEvent
        ): Boolean {

            if (parent.isPointInChildBounds(
                    child,
                    event.x.toInt(),
                    event.y.toInt()
                )
            ) {
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                    }
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    }
                }
            }

            return super.onInterceptTouchEvent(parent, child, event)
        }
    }

    /**
     * init inflates the content layout into this view. onFinishInflate then looks up the child
     * views by id, sizes the card and wires the click and gesture handling. Data arrives later
     * through bindData.
     */
    class SnackbarLayout(
        private val mContext: Context,
        attrs: AttributeSet?
    ) : LinearLayout(mContext, attrs) {

        private var nameView: TextView? = null
        private var actionButton: Button? = null
        private var avatarView: ImageView? = null
        private var backgroundView: ImageView? = null
        private var cardView: CardView? = null
        private var scaleView: ImageView? = null
        private var imageView: ImageView? = null
        private var descView: TextView? = null
        private var labelView: TextView? = null
        private var confirmView: TextView? = null
        private var closeView: ImageView? = null
        /**
         * Holds the bound label so reportAndClose can include it in its event report.
         */
        private var labelText: String = ""

        private var gestureDetector: GestureDetector? = null
        /**
         * Built on the first startAnimations call and then reused for every later attach.
         */
        private var animatorSet: AnimatorSet? = null

        interface OnLayoutChangeListener {
            fun onLayoutChange(
                view: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int
            )
        }

        interface OnAttachStateChangeListener {
            fun onViewAttachedToWindow(v: View?)

            fun onViewDetachedFromWindow(v: View?)

            fun onSwipeDismiss()
        }

        private var layoutListener: OnLayoutChangeListener? = null
        private var attachListener: OnAttachStateChangeListener? = null
        private var guideListener: PushNewUserWatchLiveNewBean.LiveGuideBarListener? = null
        init {
            val array = context.obtainStyledAttributes(attrs, R.styleable.SnackbarLayout)
            // The elevation attribute is applied only when the XML sets it; otherwise the view
            // keeps its default elevation.
            array.getDimensionPixelSize(R.styleable.SnackbarLayout_android_maxWidth, -1)
            val elevation = R.styleable.SnackbarLayout_elevation
            if (array.hasValue(elevation)) {
                ViewCompat.setElevation(this, array.getDimensionPixelSize(elevation, 0).toFloat())
            }
            array.recycle()

            // A clickable view consumes the touches it receives, so taps on the bar do not fall
            // through to views beneath it.
            isClickable = true

            LayoutInflater.from(context).inflate(R.layout.live_guide_snack_bar_content, this)
            // A polite live region lets accessibility services announce content changes without
            // interrupting current speech.
            ViewCompat.setAccessibilityLiveRegion(this, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE)
            gravity = Gravity.CENTER_HORIZONTAL
        }

        /**
         * These factories build animators: a fade from alpha 0.7 to 0, scaling from 1 to a target,
         * and a pulse of 1, then 0.9, then back to 1.
         */
        private fun fadeOutAnimator(target: View?): ObjectAnimator =
            ObjectAnimator.ofFloat(target, "alpha", 0.7f, 0.0f)

        private fun scaleXAnimator(target: View?, value: Float): ObjectAnimator =
            ObjectAnimator.ofFloat(target, "scaleX", 1.0f, value)

        private fun scaleYAnimator(target: View?, value: Float): ObjectAnimator =
            ObjectAnimator.ofFloat(target, "scaleY", 1.0f, value)

        private fun pulseXAnimator(target: View?): ObjectAnimator =
            ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 0.9f, 1.0f)

        private fun pulseYAnimator(target: View?): ObjectAnimator =
            ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 0.9f, 1.0f)

        /**
         * The confirm and close clicks differ only in the button code sent to statistics: 2 for
         * confirm, 1 for close.
         */
        private fun onConfirmClick(view: View) {
            statistics(2)
            reportAndClose()
        }

        private fun onCloseClick(view: View) {
            statistics(1)
            reportAndClose()
        }

        /**
         * The action button and the avatar both detach the bar and report entry through onEnter
         * with true.
         */
        private fun onActionClick(view: View) {
            dismissWithCallback()
        }

        private fun onImageClick(view: View) {
            dismissWithCallback()
        }

        /**
         * Sets the animator to repeat endlessly with the given mode and duration. A null animator
         * passes through unchanged.
         */
        private fun configureAnimator(
            animator: ObjectAnimator?,
            duration: Long,
            repeatMode: Int
        ): ObjectAnimator? {
            animator?.repeatCount = ObjectAnimator.INFINITE
            animator?.repeatMode = repeatMode
            animator?.duration = duration
            return animator
        }

        /**
         * Posts the button code as the "button" parameter to the guide statistics endpoint. The
         * response and failure callbacks only log. Callers do not wait for it, so the bar closes
         * before the request completes.
         */
        fun statistics(button: Int) {
            val listener = object : ModelRequestListener<BaseBean> {
                override fun onAsyncResponse(bean: BaseBean?) {
                    LivingLog.debug("guide_bar", "statistics onAsyncResponse")
                }

                override fun onFailure(e: HttpError, i: Int, msg: String, bean: BaseBean?) {
                    LivingLog.error("guide_bar", "statistics error: $e   msg : $msg")
                }

                override fun onResponse(bean: BaseBean?) {
                    LivingLog.debug("guide_bar", "statistics onResponse")
                }
            }
            val request: HttpRequest<*> = ModelAdapterRequest<BaseBean>(
                1,
                HttpConstant.FEED.GUIDE_STATISTICS,
                listener
            )
            request.addPostParameter("button", button.toString())
            HttpClient.addRequest(request)
        }

        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            event.action
            return super.dispatchTouchEvent(event)
        }

        /**
         * Detaching first triggers onDetachedFromWindow, which cancels the animations and notifies
         * attachListener. onEnter runs after that, with the context of the now detached view.
         */
        fun dismissWithCallback() {
            (parent as? ViewGroup)?.removeView(this)
            guideListener?.onEnter(this.context, true)
        }

        /**
         * Reports the same uid, popup type and invite label fields as createBar, using the label
         * stored by bindData. It then notifies and detaches.
         */
        fun reportAndClose() {
            val map = HashMap<String, String>()
            map["uid"] = UserUtilsLite.getUid()
            map["guidance_popup_type"] = "弹窗"
            map["invite_type_popup"] = labelText
            FinderEventsManager.reportStringMapEventJ(map)
            removeAndNotify()
        }

        /**
         * Unlike dismissWithCallback, the listener is notified here before the view is removed
         * from its parent.
         */
        fun removeAndNotify() {
            guideListener?.onDismiss()
            (parent as? ViewGroup)?.removeView(this)
        }

        /**
         * labelView and labelText take the same short_watch_label value. The avatar image is
         * loaded plainly, and the background image with 8 dp rounded corners.
         */
        fun bindData(dialogInfo: PushNewUserWatchLiveNewBean.DialogInfo) {
            nameView?.text = dialogInfo.userName
            descView?.text = dialogInfo.short_watch_desc
            labelView?.setText(dialogInfo.short_watch_label)
            labelText = dialogInfo.short_watch_label
            avatarView?.let {
                GlideImageLoader.getInstance().loadImage(dialogInfo.headerUrl, it)
            }
            backgroundView?.let {
                GlideImageLoader.getInstance().loadRoundedCorners(dialogInfo.short_watch_bg, it, Resource.dpToPx(8))
            }
        }

        /**
         * Each attach reloads the decorative image and starts the pulse set, so a reattached bar
         * animates again.
         */
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            attachListener?.onViewAttachedToWindow(this)
            startPulse()
        }

        /**
         * The animators repeat without end, so cancelling on detach stops them once the view
         * leaves the window.
         */
        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            animatorSet?.cancel()
            attachListener?.onViewDetachedFromWindow(this)
        }

        override fun onFinishInflate() {
            super.onFinishInflate()
            LivingLog.debug("guide_layout", "LiveGuideSnackBar.kt onFinishInflate()")
            nameView = findViewById<View>(R.id.guide_name) as TextView
            actionButton = findViewById<View>(R.id.guide_action) as Button
            avatarView = findViewById(R.id.guide_avatar)
            backgroundView = findViewById(R.id.guide_background)
            findViewById<ImageView>(R.id.guide_decor)
            scaleView = findViewById(R.id.guide_scale)
            imageView = findViewById(R.id.guide_image)
            confirmView = findViewById(R.id.guide_confirm)
            closeView = findViewById(R.id.guide_close)
            descView = findViewById(R.id.guide_desc)
            labelView = findViewById(R.id.guide_label)
            cardView = findViewById<View>(R.id.guide_card) as CardView

            // The card width is based on the shorter screen side, so it stays the same in either
            // orientation. For example, 1080x2340 px at density 3 gives 1080 minus 60, which is
            // 1020 px.
            val dm = mContext.resources.displayMetrics
            val w = dm.widthPixels
            val h = dm.heightPixels
            val minW = if (w > h) h else w

            val lp = cardView!!.layoutParams as LinearLayout.LayoutParams
            lp.width = minW - DisplayUtils.dip2px(20f)
            cardView?.layoutParams = lp

            // The detector only acts on flings. An upward fling of more than 40 px with any
            // horizontal velocity calls onSwipeDismiss, for example from y 200 to y 150. Every
            // callback returns false, so the detector never consumes a touch itself.
            gestureDetector = GestureDetector(context, object : GestureDetector.OnGestureListener {
                override fun onDown(e: MotionEvent): Boolean {
                    return false
                }

                override fun onShowPress(e: MotionEvent) {
                }

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return false
                }

                override fun onScroll(
                    e1: MotionEvent,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    return false
                }

                override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                    if (e1.y - e2.y > 40 && Math.abs(velocityX) > 0) {
                        attachListener?.onSwipeDismiss()
                    } else if (e2.y - e1.y > 40) {
                        Math.abs(velocityX)
                    }
                    return false
                }

                override fun onLongPress(e: MotionEvent) {
                }
            })

            confirmView?.setOnClickListener { view ->
                onConfirmClick(view)
            }

            closeView?.setOnClickListener { view ->
                onCloseClick(view)
            }

            actionButton?.setOnClickListener { view ->
                onActionClick(view)
            }

            avatarView?.setOnClickListener { view ->
                onImageClick(view)
            }
        }

        /**
         * The listener is notified only when the bounds actually changed, which is the case show8
         * relies on to start the slide-in.
         */
        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            super.onLayout(changed, l, t, r, b)
            if (changed) {
                layoutListener?.onLayoutChange(this, l, t, r, b)
            }
        }

        private var downY = 0f
        private var upY = 0f

        /**
         * If the finger moves 6 px or more vertically between down and up, the up event is
         * consumed, so no click fires. For example, down at 100 and up at 104 moves only 4 px, so
         * default handling runs and can produce a click.
         */
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            gestureDetector?.onTouchEvent(event)
            if (event.action == MotionEvent.ACTION_DOWN) {
                downY = event.y
                LivingLog.debug("kkkkkkk", "---onTouchEvent---y1:$downY")
            }
            if (event.action == MotionEvent.ACTION_UP) {
                upY = event.y
                LivingLog.debug("kkkkkkk", "---onTouchEvent---y2:$upY")
                if (Math.abs(downY - upY) >= 6) {
                    return true
                }
            }
            return super.onTouchEvent(event)
        }

        fun notifyDragDismissed() {
            guideListener?.onEnter(context, false)
        }

        /**
         * Appends the remaining seconds to the action label; for example, 3 becomes the label
         * followed by "(3s)".
         */
        fun setCountdownText(seconds: Int) {
            actionButton?.text = resources.getString(R.string.live_guide_action) + "(${seconds}s)"
        }

        fun setGuideListener(listener: PushNewUserWatchLiveNewBean.LiveGuideBarListener) {
            guideListener = listener
        }

        fun setAttachListener(listener: OnAttachStateChangeListener?) {
            attachListener = listener
        }

        fun setLayoutListener(listener: OnLayoutChangeListener?) {
            layoutListener = listener
        }

        /**
         * Loads the decorative image into imageView, then runs the pulse with a 1000 ms cycle and
         * a 1.2x wave scale.
         */
        fun startPulse() {
            GlideImageLoader.getInstance().loadResourceSimple(R.drawable.live_guide_image, imageView)
            startAnimations(1000, 1.2f)
        }

        /**
         * Only the first call builds the set, so later calls ignore their arguments and restart
         * the existing set. The avatar shrinks to 0.9 and back, reversing each cycle. scaleView
         * grows from 1 to the target while fading from 0.7 to 0, then jumps back to the start each
         * cycle.
         */
        fun startAnimations(duration: Long, scaleTarget: Float) {
            if (animatorSet == null) {
                animatorSet = AnimatorSet()
                val pulseX = pulseXAnimator(avatarView)
                val pulseY = pulseYAnimator(avatarView)
                val waveX = scaleXAnimator(scaleView, scaleTarget)
                val waveY = scaleYAnimator(scaleView, scaleTarget)
                val fadeOut = fadeOutAnimator(scaleView)
                animatorSet?.playTogether(
                    configureAnimator(pulseX, duration, ValueAnimator.REVERSE),
                    configureAnimator(pulseY, duration, ValueAnimator.REVERSE),
                    configureAnimator(waveX, duration, ValueAnimator.RESTART),
                    configureAnimator(waveY, duration, ValueAnimator.RESTART),
                    configureAnimator(fadeOut, duration, ValueAnimator.RESTART)
                )
            }
            animatorSet?.start()
        }

    }
}
