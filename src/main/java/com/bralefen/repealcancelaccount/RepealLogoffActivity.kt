/*
 * Submits an SMS verification code for the account named by the "rid" and "uid" intent extras, and
 * ends with RESULT_OK when the server returns errno 0. The two text watchers copy the typed SMS
 * code and captcha into fields. The click handlers read those fields to request an SMS code,
 * refresh the captcha or submit. Replies to the SMS and captcha requests arrive as UserBean events
 * on the EventBus, not through callbacks. A 60-second resend countdown is driven by WeakHandler
 * messages that call back into handleMessage, and it shares countdownSeconds and countingDown with
 * startCountdown and resetCountdown.
 */
package com.bralefen.repealcancelaccount

import android.app.Activity
import android.os.Bundle
import android.os.Message
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.engine.glide.GlideImageLoader
import com.bralefen.base.BaseActivity
import com.bralefen.base.WeakHandler
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.bean.UserBean
import com.bralefen.user.net.UserNetHelper
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtils
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.views.TopBarView
import com.lidroid.xutils.BaseBean
import com.qihoo.qchat.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own click listener and as the handler target of a WeakHandler, so button clicks and
 * countdown ticks both land on methods of this class.
 */
class RepealLogoffActivity : BaseActivity(), View.OnClickListener, WeakHandler.IHandler {

    val logTag = "RepealLogoff"
    private var requestId: String? = null
    private var userId: String? = null
    private var topBarView: TopBarView? = null
    private var maskedPhoneTv: TextView? = null
    lateinit var mSmsCodeTv: TextView
    private var smsCodeEdit: EditText? = null
    private var smsCode: String? = null
    private var submitButton: Button? = null
    private var loadingView: View? = null
    /**
     * Seconds left before another SMS code may be requested; the countdown methods set it back to
     * 60.
     */
    private var countdownSeconds: Int = 60
    private val handler = WeakHandler(this)
    /**
     * Set only by handleMessage from the first tick on, and cleared by resetCountdown;
     * refreshSendButton picks the button state from it.
     */
    private var countingDown = false
    private var codeLayout: LinearLayout? = null
    private var codeImageView: ImageView? = null
    private var refreshCodeView: ImageView? = null
    private var captchaEdit: EditText? = null
    /**
     * Starts empty. getVerifyCode insists on a value only once the captcha row has been made
     * visible.
     */
    private var captchaText = ""
    private val countryCode = StringUtilsLite.getCountryCode()
    private val authKey = StringUtilsLite.getAuthKey()
    private var refreshAnimation: Animation? = null
    /**
     * smsCode stays null until the first edit and is then updated on every keystroke, so the
     * submit check always sees the current text.
     */
    private val codeWatcher = object : TextWatcher {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            smsCode = s.toString()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                       after: Int) {
        }

        override fun afterTextChanged(s: Editable) {
        }
    }

    private val captchaWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            captchaText = s.toString()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.bralefen.repealcancelaccount.RepealLogoffActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        // Without both extras the method returns before setContentView, so initViews and EventBus
        // registration never run. initViews relies on requestId being non-null.
        requestId = intent?.getStringExtra("rid")
        userId = intent?.getStringExtra("uid")
        LivingLog.info(logTag, "--onCreate--, rid:$requestId, uid:$userId")
        if (TextUtils.isEmpty(requestId) || TextUtils.isEmpty(userId)) {
            ActivityAgent.onTrace("com.bralefen.repealcancelaccount.RepealLogoffActivity", "onCreate", false)
            return
        }
        setContentView(com.kailintv.xiaotuailiao.R.layout.em)
        initViews()
        // The guard keeps the activity from registering twice, which greenrobot EventBus rejects.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this)
        }
        ActivityAgent.onTrace("com.bralefen.repealcancelaccount.RepealLogoffActivity", "onCreate", false)
    }

    fun initViews() {
        topBarView = findViewById(com.qihoo.qchatkit.R.id.actionbar_view_layout)
        topBarView!!.titleView.text = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cdh)
        maskedPhoneTv = findViewById(com.kailintv.xiaotuailiao.R.id.efi)
        // Show only the last three characters of the account id
        val maskedPhoneLen = requestId!!.length - 3
        // For example, an 11-character rid gives maskedPhoneLen 8 and displays eight stars
        // followed by its last three characters. A 3-character rid shows no stars.
        var maskedPhoneStr = ""
        for (i in 1..maskedPhoneLen) {
            maskedPhoneStr += "*"
        }
        maskedPhoneStr += requestId!!.substring(maskedPhoneLen)
        maskedPhoneTv!!.text = maskedPhoneStr
        mSmsCodeTv = findViewById(com.kailintv.xiaotuailiao.R.id.e94)
        mSmsCodeTv.setOnClickListener(this)
        smsCodeEdit = findViewById(com.qihoo.qchatkit.R.id.et_code)
        smsCodeEdit!!.addTextChangedListener(codeWatcher)
        submitButton = findViewById(com.kailintv.xiaotuailiao.R.id.q9)
        submitButton!!.setOnClickListener(this)
        loadingView = findViewById(com.qihoo.qchatkit.R.id.loading_view)
        codeLayout = findViewById(com.qihoo.qchatkit.R.id.code_layout)
        codeImageView = findViewById(com.qihoo.qchatkit.R.id.code_iv)
        refreshCodeView = findViewById(com.qihoo.qchatkit.R.id.refresh_code_iv)
        refreshCodeView?.setOnClickListener(this)
        captchaEdit = findViewById(com.kailintv.xiaotuailiao.R.id.a81)
        captchaEdit?.addTextChangedListener(captchaWatcher)
        // The rotation plays on the refresh icon while a captcha request is pending. With a linear
        // interpolator, repeated spins run at an even speed.
        refreshAnimation = AnimationUtils.loadAnimation(this, com.qihoo.qchatkit.R.anim.refresh_code_rotate_anim)
        val lir = LinearInterpolator()
        refreshAnimation?.interpolator = lir
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.kailintv.xiaotuailiao.R.id.e94 -> {
                getVerifyCode()
            }

            com.kailintv.xiaotuailiao.R.id.q9 -> {
                requestRepealLogoff()
            }

            com.qihoo.qchatkit.R.id.refresh_code_iv -> {
                // The spin is stopped by clearAnimation when the type-16 UserBean event arrives,
                // whether the reply succeeded or failed.
                refreshCodeView?.startAnimation(refreshAnimation)
                requestCaptcha()
            }
        }
    }

    /**
     * Requires a network connection, plus a captcha once the captcha row is shown. It then sends
     * the SMS request and starts the resend countdown at once, without waiting for the reply.
     */
    private fun getVerifyCode() {
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getString(R.string.network_disabled))
            return
        }
        if (codeLayout?.visibility == View.VISIBLE && TextUtils.isEmpty(captchaText)) {
            ToastUtils.showToast(this, StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.d2o))
            return
        }
        smsCodeEdit?.requestFocus()
        // The listener is null, so nothing here reacts to the reply. A type-30 error event resets
        // the countdown started on the next line.
        UserNetHelper.getMobileCodeNew(requestId!!, "disuse", captchaText, "", "", null)
        startCountdown()
    }

    private fun requestCaptcha() {
        val phoneNumber = buildPhoneNumber()
        UserNetHelper.getCaptchaNew(phoneNumber, authKey, countryCode, null)
    }

    /**
     * Uses rid unchanged when it already starts with "+". Otherwise the country code is prefixed,
     * so rid "13800000000" with country code C becomes C followed by those digits.
     */
    private fun buildPhoneNumber(): String {
        var phoneNumber = ""
        if (!TextUtils.isEmpty(requestId) && requestId!!.startsWith("+")) {
            phoneNumber = requestId!!
        } else {
            val code = if (TextUtils.isEmpty(countryCode)) "" else countryCode
            val nation = requestId
            phoneNumber = code + nation
        }
        return phoneNumber
    }

    /**
     * Checks the typed code before the network, so an empty code gives its own toast even when
     * offline.
     */
    private fun requestRepealLogoff() {
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast(this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.d2p))
            return
        }
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getString(R.string.network_disabled))
            return
        }
        showLoading()
        smsCodeEdit?.requestFocus()
        LivingLog.info(logTag, "--repealLogoff--, request rid:$requestId,uid:$userId")
        UserNetHelper.verifyCode(requestId!!, userId!!, smsCode!!, object : ModelRequestListener<BaseBean> {
            override fun onAsyncResponse(t: BaseBean?) {
                LivingLog.info(logTag, "--repealLogoff--, bean:$t")
                // The callbacks may run off the main thread, so hiding the loading view is posted
                // to the UI thread. Each of the three callbacks does this.
                runOnUiThread { hideLoading() }
                // A null bean fails this test and falls through to the else branch. Its errmsg is
                // then null, so no toast is shown.
                if (t?.errno == 0) {
                    ToastUtils.showToast(this@RepealLogoffActivity, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cdi))
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    if (!TextUtils.isEmpty(t?.errmsg)) {
                        ToastUtils.showToast(this@RepealLogoffActivity, t?.errmsg)
                    }
                }
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?, t: BaseBean?) {
                LivingLog.info(logTag, "--repealLogoff--, e:$e,errno:$errno,msg:$msg")
                runOnUiThread { hideLoading() }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(this@RepealLogoffActivity, msg)
                }
            }

            // Only logs and hides the loading view. The success and error handling happens in
            // onAsyncResponse.
            override fun onResponse(t: BaseBean?) {
                LivingLog.info(logTag, "--repealLogoff--, response:$t")
                runOnUiThread { hideLoading() }
            }
        })
    }

    /**
     * Each tick lowers the count by one and schedules the next tick a second later. From 60, the
     * first tick shows 59, and the tick that reaches 0 calls resetCountdown instead of
     * rescheduling, so the button stays locked for about 60 seconds.
     */
    override fun handleMessage(message: Message?) {
        countdownSeconds--
        if (countdownSeconds <= 0) {
            resetCountdown()
        } else {
            mSmsCodeTv.isEnabled = false
            mSmsCodeTv.textSize = 16.0f
            mSmsCodeTv.text = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cz0, countdownSeconds)
            handler.sendEmptyMessageDelayed(0, 1000)

            // Set after the first tick, so during the first second the flag is still false.
            // startCountdown has already disabled the view directly, which covers that gap.
            countingDown = true
        }
        // After a reset countingDown is false, so this call re-enables the view at the smaller
        // text size.
        refreshSendButton()
    }

    /**
     * Removing pending messages first prevents two tick chains from running together, which would
     * count down twice per second.
     */
    private fun startCountdown() {
        countdownSeconds = 60
        handler.removeMessages(0)
        mSmsCodeTv.isEnabled = false
        mSmsCodeTv.textSize = 16.0f
        mSmsCodeTv.text = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cz0, countdownSeconds)
        handler.sendEmptyMessageDelayed(0, 1000)
    }

    private fun refreshSendButton() {

        if (countingDown) {
            mSmsCodeTv.isEnabled = false
            mSmsCodeTv.textSize = 16.0f
        } else {
            mSmsCodeTv.isEnabled = true
            mSmsCodeTv.textSize = 12.0f
        }
    }

    /**
     * Stops any pending tick and restores the idle text, enabled state and count. Error events
     * call it so a new code can be requested at once.
     */
    private fun resetCountdown() {
        handler.removeMessages(0)
        countingDown = false
        countdownSeconds = 60
        mSmsCodeTv.text = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cz9)
        mSmsCodeTv.isEnabled = true
        mSmsCodeTv.textSize = 12.0f
    }

    private fun cancelCountdown() {
        handler.removeMessages(0)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.bralefen.repealcancelaccount.RepealLogoffActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bralefen.repealcancelaccount.RepealLogoffActivity", "onStart", false)
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.bralefen.repealcancelaccount.RepealLogoffActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.bralefen.repealcancelaccount.RepealLogoffActivity", "onResume", false)
    }

    override fun onRestart() {
        ActivityAgent.onTrace("com.bralefen.repealcancelaccount.RepealLogoffActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.bralefen.repealcancelaccount.RepealLogoffActivity", "onRestart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.bralefen.repealcancelaccount.RepealLogoffActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    private fun showLoading() {
        loadingView?.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        loadingView?.visibility = View.GONE
    }

    /**
     * Pending ticks are removed so that handleMessage is not run against the views of a destroyed
     * activity.
     */
    override fun onDestroy() {
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this)
        }
        super.onDestroy()
        cancelCountdown()
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so views can be updated directly
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(userBean: UserBean) {
        // Events that arrive while the activity is finishing are ignored.
        if (isFinishing) return
        when (userBean.type) {
            // Type 30 is handled as the reply to the SMS code request.
            30 -> {
                if (userBean.errno == 0) {
                    ToastUtils.showToast(this, getString(com.kailintv.xiaotuailiao.R.string.cmj))
                } else {
                    // These four errno values reveal the captcha row, stop the countdown and fetch
                    // a fresh captcha image. From then on, getVerifyCode requires captcha text.
                    if (userBean.errno == 1122 || userBean.errno == 1120 || userBean.errno == 1010
                            || userBean.errno == 1309) {
                        ToastUtils.showToast(this@RepealLogoffActivity, userBean.errmsg)
                        if (userBean.errno == 1120) {
                            // Clearing the field fires captchaWatcher, which also empties
                            // captchaText.
                            captchaEdit?.setText(null)
                        }
                        codeLayout?.visibility = View.VISIBLE
                        resetCountdown()
                        requestCaptcha()
                        return
                    }
                    // Any other error frees the resend button and shows the server message, or a
                    // fallback string when the message is empty.
                    resetCountdown()
                    val errmsg = if (TextUtils.isEmpty(userBean.errmsg)) getString(com.kailintv.xiaotuailiao.R.string.cmi) else userBean.errmsg
                    ToastUtils.showToast(this, errmsg)
                }
            }
            // Type 16 is handled as the reply to requestCaptcha. The refresh spin stops before
            // errno is checked, so it stops on failure too.
            16 -> {
                refreshCodeView?.clearAnimation()
                if (userBean.errno == 0) {
                    if (!TextUtils.isEmpty(userBean.captcha)) {
                        // Append a timestamp so the captcha image is not served from cache
                        userBean.captcha += if (userBean.captcha!!.contains("?")) {
                            "&rand=" + SystemClock.uptimeMillis()
                        } else {
                            "?rand=" + SystemClock.uptimeMillis()
                        }
                        // The captcha address is logged after the random parameter has been
                        // appended.
                        LivingLog.debug("robin", "ForgetPwdActivity.java userBean.captcha : " + userBean.captcha)
                        codeImageView?.let {
                            GlideImageLoader.getInstance().loadImage(userBean.captcha, it)
                        }
                    }

                } else {
                    ToastUtils.showToast(this, userBean.errmsg)
                }
            }
        }
    }
}
