package com.bralefen.cac.view

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Looper
import android.os.Message
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Spannable
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import com.rallavel.lib.asocial.auth.AuthListener
import com.rallavel.lib.asocial.auth.AuthManager
import com.rallavel.lib.asocial.auth.JIguangAuthor
import com.rallavel.lib.asocial.auth.JgLoginInfo
import com.rallavel.lib.asocial.mobilecert.OperatorInfo
import com.bralefen.GlobalFunctionsLite
import com.bralefen.base.CustomConstraint
import com.bralefen.base.WeakHandler
import com.bralefen.baseui.R
import com.bralefen.env.AppEnvLite
import com.bralefen.finder.Finder
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpUtilsLite
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.net.UserNetHelper
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.SpannableStringUtils
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils

//一键登录绑定或者登录的view

class CacBindOneKeyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): CustomConstraint(context, attrs, defStyleAttr), View.OnClickListener, WeakHandler.IHandler{
    /**
     * Views below stay null until bindViews runs, because initView is empty, so every ?. call on
     * them does nothing before that.
     */
    private var tipView: TextView? = null
    private var operatorView: TextView? = null
    private var contentView: View? = null
    private var checkBox: ImageView? = null
    private var clauseView: TextView? = null
    private var hintView: TextView? = null
    private var anotherMobileView: TextView? = null
    private var bindButton: Button? = null
    private var vibrator: Vibrator? = null

    /**
     * Starts false on each new instance, so the user must tick the box or tap the clause text
     * before the bind button starts login.
     */
    private var agreed : Boolean = false
    private var savedPhone : String? = null
    private var savedOperatorJson : String? = null
    private var operatorInfo: OperatorInfo? = null

    /**
     * Delivers delayed messages on the main looper to handleMessage, which is how the agreement
     * hint gets hidden after its delay.
     */
    private val mHandler = WeakHandler(this,Looper.getMainLooper())
    companion object{
        private  val MSG_HINT_SHOW   = 201
    }

    /**
     * Receives both outcomes from onLoginResult and turns them into listener callbacks plus a
     * server request on success.
     */
    private  var  authListener  = LRAuthListener()
    /**
     * Its isBindEnabled, phone, code and source are read at success time, so they must hold their
     * final values by then.
     */
    var listener: OnekeyBindListener? = null //处理登录结果


    override fun getLayoutId(): Int {
        return R.layout.view_cac_bind_one_key
    }

    override fun initView() {}

    fun bindViews(){
        // Cast without a null check; vibrate and onDetachedFromWindow then use it through ?.
        vibrator = AppEnvLite.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        tipView = findViewById(R.id.tv_phone_number)
        tipView?.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        operatorView = findViewById(R.id.tv_operator)
        anotherMobileView =  findViewById(R.id.tv_another_mobile)
        anotherMobileView?.setOnClickListener(this)
        bindButton = findViewById(R.id.btn_bind)
        bindButton?.setOnClickListener(this)
        contentView = findViewById(R.id.content_layout)
        checkBox = findViewById(R.id.iv_agreement_check)
        checkBox?.setOnClickListener {
            agreed = !agreed
            setCheckedIcon(agreed)
        }
        clauseView =  findViewById(R.id.tv_clause)
        hintView = findViewById(R.id.tv_agreement_hint)
        // Phone and operator come from preferences, so this view shows whatever was saved earlier
        // and does not fetch them itself.
        savedPhone = PreferenceManagerLite.getSecurityPhoneNum()
        savedOperatorJson = PreferenceManagerLite.getOperator()

        operatorInfo = if(!TextUtils.isEmpty(savedOperatorJson)){
            OperatorInfo(savedOperatorJson)
        }else{
            null
        }

        // With no saved operator JSON, the clause text, operator name, phone line and checkbox
        // icon are all left as the layout set them.
        if(!TextUtils.isEmpty(savedOperatorJson) && operatorInfo != null){
            bindClauseText(clauseView, DisplayUtils.getColor(R.color.clause_link_color),operatorInfo!!)
            setOperatorText(operatorInfo?.operatorText)
            setPrefixText(savedPhone)
            setCheckedIcon(agreed)
        }
    }

    private fun toggleAgreement() {
        agreed = !agreed
        setCheckedIcon(agreed)
    }

    /**
     * Builds the clause line as three click spans in order: prefix, operator clause name, then a
     * trailing part.
     */
    private fun bindClauseText(view: TextView?,
                               @ColorInt color: Int,
                               operator: OperatorInfo?
    ) {
        if (view == null || operator == null) {
            return
        }
        //前缀与后缀点击切换同意状态，协议名点击打开协议页面
        val prefix = StringUtilsLite.getString(R.string.bind_agreement_prefix)
        // The same name is searched for again at the end of this method to place the style span.
        val operatorName = operator.clauseName
        val builder = SpannableStringUtils.getBuilder(prefix)
        builder.setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    toggleAgreement()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = DisplayUtils.getColor(R.color.clause_text_color)
                }
            })
        builder.append(operatorName)
        builder.setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Opens the operator's clause page with sharing turned off; the agreed flag is
                    // not changed by this span.
                    val h5Inner = JumpUtils.H5Inner.build(operator.clauseUrl)
                    h5Inner.setShowShare(false)
                    h5Inner.open()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = color
                }
            })
        builder.append("")
        builder.setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    toggleAgreement()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = DisplayUtils.getColor(R.color.clause_text_color)
                }
            })
        val spanStr = builder.create()
        // indexOf takes the first match, so if the prefix text already contains the clause name,
        // the NORMAL style lands on the prefix instead.
        val start = spanStr.indexOf(operatorName)
        val end = start + operatorName.length
        val styleSpan = StyleSpan(Typeface.NORMAL)
        spanStr.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is what makes the ClickableSpans react to taps; without it the text
        // would only be drawn.
        view.movementMethod = LinkMovementMethod.getInstance()
        view.setText(spanStr)
        view.highlightColor = DisplayUtils.getColor(R.color.clause_highlight_color)
    }


    /**
     * Only code 6000 goes to onSuccess; any other code goes to onError with the code turned into a
     * string, so an integer -1 arrives there as "-1".
     */
    fun onLoginResult(authLoginInfo: JgLoginInfo?) {
        if (authLoginInfo == null) {
            return
        }
        if (authLoginInfo.code == 6000) {
            // The message is passed as the token argument of onSuccess, which then sends it to the
            // server request.
            authListener.onSuccess(authLoginInfo.code.toString(), if(TextUtils.isEmpty(authLoginInfo.message)) "" else authLoginInfo.message,authLoginInfo.channel);
            return
        }
        authListener.onError(authLoginInfo.code.toString(), if(TextUtils.isEmpty(authLoginInfo.message)) "" else authLoginInfo.message,authLoginInfo.channel);
    }




    private inner class LRAuthListener : AuthListener {

        /**
         * onAuthFinish runs first, before the toast and before any switch to the other mobile
         * flow.
         */
        override fun onError(errCode: String, errMsg: String, channel: AuthManager.AuthChannel) {
            listener?.onAuthFinish()
            // An empty message falls back to the auth_failed string, so the toast is never blank.
            val realErrMsg = if (TextUtils.isEmpty(errMsg))
                StringUtilsLite.getString(R.string.auth_failed)
            else
                errMsg
            ToastUtils.showToast(AppEnvLite.getContext(), realErrMsg)

            //返回码 -1 时切换到其它方式登录
            if (TextUtils.equals("-1", errCode)) {
                listener?.onAnotherMobileClick()
            }
        }

        override fun onSuccess(uid: String, token: String, channel: AuthManager.AuthChannel) {

            // onAuthStart is posted through ThreadUtils rather than called directly; this success
            // path does not call onAuthFinish.
            val notifyLoginStart = Runnable {
                listener?.onAuthStart()
            }
            ThreadUtils.post(notifyLoginStart)

            //更新绑定或登录
            if (listener?.isBindEnabled == true) {
                UserNetHelper.activeBindPhone(
                    listener?.source,
                    listener?.phone,
                    listener?.code,
                    "jg_verify", "jg_verify", token, "", "",
                    null
                )
            } else {
                UserNetHelper.routeRequest("jg_verify","jg_verify",token,"","","","",null)
            }
        }

        override  fun onCancel() {
            listener?.onAuthFinish()
        }
    }

    private fun startOneKeyLogin() {

        // Checks the network first, so with no connection only a toast is shown and neither
        // onAuthStart nor login runs.
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.network_unavailable))
            return
        }
        // onAuthStart is called before login starts; the outcome comes back later through
        // onLoginResult or onCancel.
        listener?.onAuthStart()
        JIguangAuthor().login(AuthManager.AuthChannel.JG_MOBILE_CERT)
    }

    override fun handleMessage(msg: Message?) {
        // MSG_HINT_SHOW is the only message handled, and it hides the hint; other messages are
        // ignored.
        when(msg?.what) {

            MSG_HINT_SHOW -> {
                hintView?.visibility = View.INVISIBLE
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view returns at once, so no event is logged.
        when(v?.id ?: return) {
            R.id.tv_another_mobile -> {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "login_bundle_another_mobile")
                Finder.onEvent("login_bundle_another_mobile")
                listener?.onAnotherMobileClick()
            }
            R.id.btn_bind -> {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "login_bundle_Identify_mobile")
                Finder.onEvent("login_bundle_Identify_mobile")
                // Without agreement, the clause shakes, the device vibrates and the hint shows,
                // and login is not started.
                if (!this.agreed) {
                    shake(clauseView)
                    vibrate()
                    showHintTemporarily()
                } else {
                    startOneKeyLogin()
                }
            }
        }
    }

    private fun vibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later a 40 ms one-shot at amplitude 100 of the 1 to 255 range;
            // older versions use the plain 40 ms call.
            vibrator?.vibrate(VibrationEffect.createOneShot(40L, 100));
        } else {
            vibrator?.vibrate(40L);
        }
    }

    private fun showHintTemporarily() {
        hintView?.visibility = View.VISIBLE
        // Removing the pending message first restarts the 2000 ms timer: taps at 0 ms and 1500 ms
        // hide the hint at 3500 ms, not at 2000 ms.
        mHandler.removeMessages(MSG_HINT_SHOW)
        mHandler.sendEmptyMessageDelayed(MSG_HINT_SHOW, 2000)
    }

    private fun shake(view: View?) {
        // Moves from -10 to +10 px sideways in 50 ms; repeatCount 10 with REVERSE gives 11 passes,
        // about 550 ms of back and forth.
        var animation = TranslateAnimation(-10f,10f,0f,0f).apply {
            duration = 5 * 10L
            repeatCount = 10
            repeatMode = Animation.REVERSE
        }
        view?.startAnimation(animation)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        vibrator?.cancel()
        // Clears pending messages so the hint is not touched after the view leaves the window, and
        // stops any running vibration and shake.
        mHandler.removeCallbacksAndMessages(null)
        clauseView?.clearAnimation()
    }

    private fun setPrefixText(phone: String?) {
        // An empty phone hides the line with GONE, so it takes no space; the phone prefix and the
        // number are joined by one space.
        if (!TextUtils.isEmpty(phone)) {
            tipView?.visibility = View.VISIBLE
            tipView?.setText(StringUtilsLite.getPhonePrefix() + " " + phone)
        } else {
            tipView?.setText("")
            tipView?.visibility = View.GONE
        }
    }

    private fun setCheckedIcon(checked: Boolean) {
        this.checkBox?.setImageResource(if(checked) R.drawable.ic_agreement_checked else R.drawable.ic_agreement_unchecked)
    }

    private fun setOperatorText(text: String?) {
        // An empty operator name uses INVISIBLE, which keeps its space in the layout, unlike the
        // GONE used for the phone line.
        if (!TextUtils.isEmpty(text)) {
            operatorView?.visibility = View.VISIBLE
            operatorView?.setText(text)
        } else {
            operatorView?.setText("")
            operatorView?.visibility = View.INVISIBLE
        }
    }

    /**
     * The host supplies the bind data read in onSuccess and receives the start, finish and switch
     * callbacks.
     */
    interface OnekeyBindListener {
        val phone: String?
        val isBindEnabled: Boolean
        val code: String?
        val source: String?
        fun onAuthStart()
        fun onAuthFinish()
        fun onAnotherMobileClick()
    }

}
