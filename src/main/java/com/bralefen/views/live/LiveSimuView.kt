/*
 * Shows a draggable banner with a nickname, a message text, an optional subtitle link and an
 * optional close button. setGongmu and showText both build a PushSimuBean and pass it to setBean,
 * and a null bean hides the view. Each bean is styled by applyStyle, which builds the nickname
 * gradient and schedules an auto-close message on a main-looper WeakHandler. Every hide, whether
 * from the close button, the timer or a null bean, calls the close listener. Any non-visible state
 * cancels the pending auto-close.
 */
package com.bralefen.views.live

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bralefen.base.DragCustomConstraint
import com.bralefen.base.WeakHandler
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.chat.ChatGongmu
import com.bralefen.env.AppEnvLite
import com.bralefen.push.bean.PushSimuBean
import com.bralefen.push.bean.SimuStyleControlBean
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.Utils
import com.qihoo.qchat.R

class LiveSimuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DragCustomConstraint(
    context, attrs, defStyleAttr
), View.OnClickListener, WeakHandler.IHandler {
    /**
     * Runs at the end of every hide(); LazySimuViewHolder uses it to remove and drop the view.
     */
    private var onCloseListener: (() -> Unit)? = null

    private var bgLayout: ViewGroup? = null
    private var nicknameView: TextView? = null
    private var closeView: ImageView? = null
    private var subtitleView: TextView? = null
    private var textView: TextView? = null

    /**
     * The last bean given to setBean; the subtitle click reads its scheme.
     */
    private var simuBean: PushSimuBean? = null

    private var borderInsets: DragBorderWindowInsets? = null

    /**
     * Delivers MSG_AUTO_CLOSE back to handleMessage on the main thread.
     */
    private val handler = WeakHandler(this, Looper.getMainLooper())
    private val startColor = getResources().getColor(R.color.color_gray_848484)
    /**
     * Both ends read the same color resource, so the fallback gradient is a single flat color.
     */
    private val endColor = getResources().getColor(R.color.color_gray_848484)
    override fun initView() {
        bgLayout = findViewById(com.kailintv.xiaotuailiao.R.id.dln)
        nicknameView = findViewById(com.kailintv.xiaotuailiao.R.id.eit)
        closeView = findViewById(com.kailintv.xiaotuailiao.R.id.bdn)
        // The close and subtitle clicks are both routed to onClick, which tells them apart by id.
        closeView?.setOnClickListener(this)
        subtitleView = findViewById(com.kailintv.xiaotuailiao.R.id.eis)
        subtitleView?.setOnClickListener(this)
        textView = findViewById(com.kailintv.xiaotuailiao.R.id.eir)
    }

    private fun applyStyle(styleControl: SimuStyleControlBean?) {
        // Shadowed as a var so that a null argument can be replaced by defaults.
        var styleControl = styleControl
        if (styleControl == null) {
            styleControl = SimuStyleControlBean()
            // With no style sent, the banner closes after 15 s and shows its close button.
            styleControl.autoCloseTime = 15000
            styleControl.manualClose = true
        }
        // Fewer than two colors are replaced by the fallback colors as hex strings, with alpha
        // masked off. For example, ARGB 0xFF112233 becomes "#112233". Because of this, the check
        // below always passes.
        if ((styleControl.nicknameBackground?.size ?: 0) < 2) {
            val colors: ArrayList<String> = ArrayList<String>()
            colors.add(String.format("#%06X", (0xFFFFFF and startColor)))
            colors.add(String.format("#%06X", (0xFFFFFF and endColor)))
            styleControl.nicknameBackground = colors
        }
        if ((styleControl.nicknameBackground?.size ?: 0) >= 2) {
            var colorStr0: String? = styleControl.nicknameBackground?.get(0)
            var colorStr1: String? = styleControl.nicknameBackground?.get(1)

            var colors: IntArray? = null
            if (!TextUtils.isEmpty(colorStr0) && !TextUtils.isEmpty(colorStr1)) {
                // Adding the missing prefix lets a bare value such as "FF0000" parse as "#FF0000".
                if (colorStr0?.startsWith("#") == false) {
                    colorStr0 = "#" + colorStr0
                }
                if (colorStr1?.startsWith("#") == false) {
                    colorStr1 = "#" + colorStr1
                }
                // Color.parseColor throws on an unknown format, and that case falls back to the
                // default pair.
                try {
                    val srtartInt: Int? = colorStr0?.let { Color.parseColor(colorStr0) }
                    val endInt: Int? = colorStr1?.let { Color.parseColor(colorStr1) }
                    colors = intArrayOf(srtartInt!!, endInt!!)
                } catch (e: Exception) {
                    colors = intArrayOf(startColor, endColor)
                }
            } else {
                colors = intArrayOf(startColor, endColor)
            }
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
            gradientDrawable.setShape(GradientDrawable.RECTANGLE)
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT)
            val cornerRadius = DisplayUtils.dip2px(6f).toFloat()
            // The values are x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so only the top two corners are rounded by 6dp.
            gradientDrawable.cornerRadii =
                floatArrayOf(
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    0f,
                    0f,
                    0f,
                    0f
                )
            bgLayout?.background = gradientDrawable
        }
        val subtitle: String? = styleControl.subtitle
        subtitleView?.visibility =
            if (TextUtils.isEmpty(subtitle)) GONE else VISIBLE
        subtitleView?.text = subtitle + ">"
        closeView?.visibility =
            if (!styleControl.manualClose) GONE else VISIBLE
        // Any earlier timer is cancelled so that each new bean restarts the countdown. An
        // autoCloseTime of 0 or less leaves the banner open until it is closed by hand.
        handler.removeMessages(MSG_AUTO_CLOSE)
        if (styleControl.autoCloseTime > 0) {
            handler.sendEmptyMessageDelayed(
                MSG_AUTO_CLOSE, styleControl.autoCloseTime
            )
        }
    }

    private fun show() {
        // The view is repositioned only when it becomes visible, so a banner that is already
        // showing keeps its dragged position when new content arrives.
        val visible = (getVisibility() == VISIBLE)
        setVisibility(VISIBLE)
        if (!visible) {
            updatePosition()
        }
    }

    /**
     * Returns null for a non-Activity context, and that null is passed on to Utils.isLandscape.
     */
    fun getActivity(): Activity? {
        if (getContext() is Activity) {
            return getContext() as? Activity
        }
        return null
    }

    @JvmOverloads
    fun hide(needAnim: Boolean = true) {
        // Even without the animation flag, setVisibility(GONE) below still calls updatePosition.
        if(needAnim){
            updatePosition()
        }
        setVisibility(GONE)
        onCloseListener?.invoke()

    }

    /**
     * Swaps the width between two dimension values. The caller must have set layout params first.
     */
    fun setCompact(compact: Boolean) {
        val borderSize = if (compact) compactSize else normalSize
        borderInsets?.setBorderSize(borderSize)
        val lp = getLayoutParams()
        lp.width = if (compact) compactWidth else normalWidth
        setLayoutParams(lp)
    }

    fun setBean(bean: PushSimuBean?) {
        simuBean = bean
        // A null bean hides the view, which also fires the close listener.
        if (bean == null) {
            hide()
            return
        }
        show()
        nicknameView?.text = bean.user.nickname
        textView?.text = bean.mText
        applyStyle(bean.styleControl)

    }

    /**
     * The gongmu title becomes the nickname, and its style control is reused as is.
     */
    fun setGongmu(gongmu: ChatGongmu?) {
        if (gongmu == null) {
            setBean(null)
            return
        }
        val bean = PushSimuBean()
        bean.mText = gongmu.text
        val user = AuchorBean()
        user.nickname = gongmu.title
        bean.user = user
        bean.styleControl = gongmu.styleControl
        setBean(bean)
    }

    fun setOnCloseListener(listener:(()->Unit)?) {
        onCloseListener = listener
    }

    /**
     * Null or empty text hides the banner. Otherwise the text shows under the official name, with
     * a close button and a 30 s auto-close.
     */
    fun showText(text: String?) {
        if (TextUtils.isEmpty(text)) {
            setBean(null)
            return
        }

        val bean = PushSimuBean()
        bean.mText = text
        val user = AuchorBean()
        user.nickname = StringUtils.getString(R.string.live_bralefen_official)
        bean.user = user
        val control = SimuStyleControlBean()
        control.manualClose = true
        control.autoCloseTime = 30 * 1000L
        bean.styleControl = control
        setBean(bean)
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.getId()) {
            com.kailintv.xiaotuailiao.R.id.bdn -> hide()
            // The subtitle opens the bean's scheme in the in-app H5 page, passing an empty URL
            // when there is none.
            com.kailintv.xiaotuailiao.R.id.eis -> JumpUtils.H5Inner.withUrl(simuBean?.styleControl?.scheme ?: "")
                .start(getContext())
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the pending auto-close so it cannot fire after the view leaves the window.
        handler.removeCallbacksAndMessages(null)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Cancelling the timer here stops a stale message from hiding the view again and firing
        // the close listener a second time.
        if (visibility != VISIBLE) {
            updatePosition()
            handler.removeMessages(MSG_AUTO_CLOSE)
        }
    }

    override fun updatePosition() {
        // In landscape the view is centred using normalWidth even when it is compact; for example,
        // a 1000px parent and a 600px width give x = 200. In portrait it sits at edgeMargin.
        val x = if (Utils.isLandscape(getActivity())) {
            ((getParent() as View).width - normalWidth) / 2
        } else {
            edgeMargin
        }
        setX(x.toFloat())
        setY(defaultY().toFloat())
    }

    override fun handleMessage(msg: Message?) {
        if (msg == null) {
            return
        }
        when (msg.what) {
            // MSG_AUTO_CLOSE is the only message handled; hide() runs with the position update.
            MSG_AUTO_CLOSE -> hide()
        }
    }

    protected override val layoutId: Int
        get() = com.kailintv.xiaotuailiao.R.layout.ao4

    /**
     * These sizes are read from the application context when the view is constructed, not from the
     * view's own context.
     */
    private val normalSize = DisplayUtils.getDimensionPixelSize(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.dimen.vx)
    private val compactSize =  DisplayUtils.getDimensionPixelSize(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.dimen.vz)
    private val edgeMargin  = DisplayUtils.getDimensionPixelSize(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.dimen.w0)
    private val normalWidth = DisplayUtils.getDimensionPixelSize(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.dimen.w2)
    private val compactWidth = DisplayUtils.getDimensionPixelSize(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.dimen.w3)

    companion object {
        // Identifies the auto-close message, so it can be removed without touching other messages
        // on the handler.
        private const val MSG_AUTO_CLOSE = 106
    }
}
