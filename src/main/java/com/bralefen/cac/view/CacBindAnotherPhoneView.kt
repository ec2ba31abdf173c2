/*
 * Collects a phone number, an area code and a verification code, and sends a request to bind that
 * phone. bindViews must run first: it finds the child views and attaches the text watchers and
 * click handlers, and those keep the send-code and submit buttons enabled or disabled to match the
 * input. Tapping the area field opens a picker activity with request code 108, and the host passes
 * the result to onActivityResult, which updates mobileCode and mobileRegion. Sending a code starts
 * a 60-second countdown. MineTimer ticks drive it, and countdownStartTime holds its state.
 * Submitting sends one of two network calls, chosen by the listener's isThirdPartyBind.
 */
package com.bralefen.cac.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Message
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.base.CustomConstraint
import com.bralefen.base.WeakHandler
import com.bralefen.baseui.R
import com.bralefen.countdown.MineTimer
import com.bralefen.env.AppEnvLite
import com.bralefen.finder.Finder
import com.bralefen.network.HttpUtilsLite
import com.bralefen.phonenumber.PhoneNumberListDialogActivity
import com.bralefen.phonenumber.model.PhoneNumberBean
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.UserUtils
import com.bralefen.user.net.UserNetHelper
import com.bralefen.user.views.ZpPhoneEditText
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils

/**
 * Acts as the click listener for its own child views. handleMessage from WeakHandler.IHandler is
 * left empty.
 */
class CacBindAnotherPhoneView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomConstraint(context, attrs, defStyleAttr), View.OnClickListener, WeakHandler.IHandler {

    /**
     * The host supplies the activity that launches the area picker, plus the source, token and
     * code used only in the third-party bind request.
     */
    interface BindAnotherPhoneListener {

        /**
         * Decides which request a submit tap sends: activeBindPhone when true, routeRequest
         * otherwise.
         */
        fun isThirdPartyBind(): Boolean

        fun getToken(): String?

        fun getActivity(): Activity?

        fun getSource(): String?

        fun getCode(): String?

        fun onRequestStart()
    }

    private var phoneNumberContainer: ViewGroup? = null
    private var areaCodeText: TextView? = null
    private var phoneEdit: ZpPhoneEditText? = null
    private var clearButton: ImageView? = null
    private var captchaEdit: EditText? = null
    private var sendCodeButton: TextView? = null
    private var submitButton: Button? = null
    private var loadingAnimation: Animation? = null
    private var pictureCaptchaLayout: LinearLayout? = null
    private var pictureCaptchaImage: ImageView? = null
    private var refreshCaptchaButton: ImageView? = null
    private var pictureCaptchaEdit: EditText? = null

    /**
     * While this is null, area taps open nothing and submit taps return early. A send-code tap
     * still requests a code.
     */
    private var listener: BindAnotherPhoneListener? = null

    private val userUtils = UserUtils.getInstance()
    /**
     * Starts at the default location code. updateSendCodeButton applies the 11-digit rule only
     * while the code still equals that default.
     */
    private var mobileCode: String = StringUtilsLite.getDefaultMobileLocationCode()
    private var mobileRegion: String = StringUtilsLite.getDefaultMobileLocationName()
    /**
     * Copies the picture-captcha field's text through pictureCaptchaWatcher. It is sent with every
     * SMS code request, and may be empty.
     */
    private var captchaCode = ""

    override fun getLayoutId(): Int {
        return R.layout.r
    }

    override fun initView() {
    }

    /**
     * Every view field stays null until this runs, so the ?. updates before that point do nothing.
     * The last three calls make the area label and both buttons match the starting state.
     */
    fun bindViews() {
        phoneNumberContainer = findViewById(R.id.N2)
        phoneNumberContainer?.setOnClickListener(this)
        areaCodeText = findViewById(R.id.K4)
        phoneEdit = findViewById(R.id.z0)
        phoneEdit?.addTextChangedListener(phoneTextWatcher)
        clearButton = findViewById(R.id.l1)
        clearButton?.visibility = View.GONE
        clearButton?.setOnClickListener(this)
        captchaEdit = findViewById(R.id.y0)
        captchaEdit?.addTextChangedListener(captchaTextWatcher)
        sendCodeButton = findViewById(R.id.G)
        sendCodeButton?.setOnClickListener(this)
        submitButton = findViewById(R.id.F)
        submitButton?.setOnClickListener(this)
        if (TextUtils.isEmpty(mobileCode)) {
            mobileCode = userUtils.mbCode
        }
        if (TextUtils.isEmpty(mobileRegion)) {
            mobileRegion = userUtils.mbRegion
        }
        pictureCaptchaLayout = findViewById(R.id.k0)
        pictureCaptchaImage = findViewById(R.id.j0)
        refreshCaptchaButton = findViewById(R.id.p3)
        refreshCaptchaButton?.setOnClickListener(this)
        pictureCaptchaEdit = findViewById(R.id.J0)
        pictureCaptchaEdit?.addTextChangedListener(pictureCaptchaWatcher)
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.i)
        val lin = LinearInterpolator()
        loadingAnimation?.interpolator = lin
        showAreaCode(mobileCode)
        updateSendCodeButton()
        updateSubmitButton()
    }

    private val phoneTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        // Reads the phone text back through getPhoneNumberInput instead of using s. It shows the
        // clear button only when that text is non-empty.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val phoneNumber: String = getPhoneNumberInput()
            clearButton?.visibility = if (TextUtils.isEmpty(phoneNumber)) View.GONE else View.VISIBLE
            updateSendCodeButton()
            updateSubmitButton()
        }

        override fun afterTextChanged(s: Editable) {}
    }

    private val captchaTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateSubmitButton()
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Checks only the phone and SMS code fields. The picture captcha is checked later, in
     * submitBind, when a code is requested.
     */
    private fun updateSubmitButton() {
        val phoneNumber = getPhoneNumberInput()
        val captcha = getCaptchaText()
        submitButton?.isEnabled = !TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(captcha)
    }

    /**
     * With the default code, a 10-digit input stays disabled and an 11-digit input is enabled
     * unless a countdown is running. With any other code, any non-empty input is enabled unless a
     * countdown is running.
     */
    private fun updateSendCodeButton() {
        val phoneNumber = getPhoneNumberInput()
        if (TextUtils.isEmpty(phoneNumber)) {
            sendCodeButton?.isEnabled = false
            return
        }
        if (TextUtils.equals(mobileCode, StringUtilsLite.getDefaultMobileLocationCode())) {
            sendCodeButton?.isEnabled = phoneNumber.length >= 11 && !isCountdownRunning()
        } else {
            sendCodeButton?.isEnabled = !isCountdownRunning()
        }
    }

    private fun showAreaCode(area: String) {
        areaCodeText?.text = area
        updateSendCodeButton()
    }

    /**
     * Handles only request code 108, which matches the startActivityForResult call in onClick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 108) {
            onPhoneNumberResult(resultCode, data)
        }
    }

    /**
     * Ignores cancelled or empty results. The bean's zh becomes the region and its codes becomes
     * the area code. showAreaCode then re-checks the send button, because the length rule depends
     * on the code.
     */
    private fun onPhoneNumberResult(resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        val bean = data.getParcelableExtra<PhoneNumberBean>("bean")
        bean ?: return
        mobileRegion = bean.zh
        mobileCode = bean.codes
        showAreaCode(mobileCode)
    }

    override fun onClick(v: View?) {
        val id = v?.id ?: return
        if (id == R.id.N2) {
            listener?.let { bindViewListener ->
                bindViewListener.getActivity()?.let { activity ->
                    val intent = Intent(activity, PhoneNumberListDialogActivity::class.java)
                    activity.startActivityForResult(intent, 108)
                }
            }
        } else if (id == R.id.l1) {
            phoneEdit?.setText("")
        } else if (id == R.id.G) {
            // The send-code button calls submitBind, which requests the SMS code and starts the
            // countdown.
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "login_bundle_Identify_code")
            Finder.onEvent("login_bundle_Identify_code")
            submitBind()
        } else if (id == R.id.p3) {
            refreshPictureCaptcha()
        } else if (id == R.id.F) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "login_bundle_Identify_input")
            Finder.onEvent("login_bundle_Identify_input")
            if (listener == null) {
                return
            }
            // A one-second debounce. The first tap passes because lastClickTime is -1. With taps
            // at t, t+600 and t+1100 ms, the second is ignored and the third passes, because
            // ignored taps do not move lastClickTime.
            val now = System.currentTimeMillis()
            if (lastClickTime == -1L || now - lastClickTime >= 1000) {
                lastClickTime = now
                val phoneNumber = getPhoneNumberInput()
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.i))
                    return
                }
                val verifyCode = getCaptchaText()
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.d))
                    return
                }
                // The third-party path passes region and then code, with the full phone number and
                // the typed code. It also passes the listener's source, token and code.
                if (listener?.isThirdPartyBind() == true) {
                    val source = listener?.getSource()
                    val access_token = listener?.getToken()
                    val code = listener?.getCode()
                    val connect_type = "mobile"
                    val phone = getFullPhoneNumber()
                    val identity_code = verifyCode
                    val region = mobileRegion
                    val countryCode = mobileCode
                    UserNetHelper.activeBindPhone(source, access_token, code, connect_type, phone, identity_code, region, countryCode, null)
                } else {
                    // This call receives mobileRegion as countryCode and mobileCode as zh, in that
                    // argument order, with empty openId and token.
                    val connectType = "mobile"
                    val openId = ""
                    val token = ""
                    val phone = getFullPhoneNumber()
                    val verifyCode = verifyCode
                    val countryCode = mobileRegion
                    val zh = mobileCode
                    UserNetHelper.routeRequest(phone, connectType, verifyCode, openId, token, countryCode, zh, null)
                }
                // Runs right after the request is started, on both paths. It does not wait for a
                // response.
                listener?.onRequestStart()
            }
        }
    }

    /**
     * Disables the button and shows the 60-second label right away, then registers a 1000 ms tick.
     * onDetachedFromWindow and stopCountdown both remove that tick.
     */
    private fun startCountdown() {
        countdownStartTime = System.currentTimeMillis()
        sendCodeButton?.isEnabled = false
        // 60-second wait before another code can be requested
        updateCountdownText(60000L)
        MineTimer.getInstance().addCallback(1000, 0, captchaTimerCallback)
    }

    /**
     * Works out the time left from the clock instead of counting ticks, so late ticks do not
     * stretch the wait. Example: started at 0 and ticked at 59,400 ms, 600 ms remain and the label
     * shows 0. The next tick reaches zero or less and stops the countdown.
     */
    private fun updateCountdown() {
        if (countdownStartTime == -1L) {
            return
        }
        val currentTime = System.currentTimeMillis()
        val countDown = 60000L - (currentTime - countdownStartTime)
        if (countDown <= 0) {
            onCountdownFinished()
        } else {
            updateCountdownText(countDown)
        }
    }

    /**
     * Uses the same formula as updateCountdown. This lets updateSendCodeButton keep the button
     * disabled between ticks.
     */
    private fun isCountdownRunning(): Boolean {
        if (countdownStartTime == -1L) {
            return false
        }
        val currentTime = System.currentTimeMillis()
        val countDown = 60000L - (currentTime - countdownStartTime)
        return countDown > 0
    }

    private fun onCountdownFinished() {
        stopCountdown()
    }

    /**
     * Integer division rounds down, so 59,999 ms left shows 59.
     */
    private fun updateCountdownText(countDown: Long) {
        val value = StringUtilsLite.getString(R.string.c, countDown / 1000)
        sendCodeButton?.text = value
    }

    /**
     * Public. It resets the start time to -1, removes the tick, restores the label and then
     * re-enables the button based on the current input.
     */
    fun stopCountdown() {
        countdownStartTime = -1
        MineTimer.getInstance().removeCallback(1000, captchaTimerCallback)
        val value = StringUtilsLite.getString(R.string.h)
        sendCodeButton?.text = value
        updateSendCodeButton()
    }

    override fun handleMessage(msg: Message?) {
    }

    /**
     * Moves each tick onto the UI thread, because updateCountdown changes view text.
     */
    private val captchaTimerCallback = object : MineTimer.MineTimeCallBack {
        override fun onTick(tick: Long, remainder: Long) {
            ThreadUtils.runOnUiThread {
                updateCountdown()
            }
        }
    }

    /**
     * -1 means no countdown is running.
     */
    private var countdownStartTime: Long = -1
    /**
     * -1 means no submit tap has been accepted yet.
     */
    private var lastClickTime: Long = -1

    fun setBindAnotherPhoneListener(listener: BindAnotherPhoneListener?) {
        this.listener = listener
    }

    /**
     * Checks the network first. When the picture captcha is visible, its text must be non-empty.
     * The request uses purpose "bind", and the countdown starts without waiting for a reply.
     */
    private fun submitBind() {
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.z2))
            return
        }
        if (pictureCaptchaLayout?.visibility == View.VISIBLE && TextUtils.isEmpty(captchaCode)) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.F0))
            return
        }
        listener?.onRequestStart()
        UserNetHelper.getMobileCodeNew(getFullPhoneNumber(), "bind", captchaCode, mobileRegion, mobileCode, null)
        startCountdown()
    }

    /**
     * Returns "" when bindViews has not run, so callers never get null.
     */
    private fun getPhoneNumberInput(): String {
        return phoneEdit?.getPhoneText() ?: ""
    }

    private fun getCaptchaText(): String {
        return captchaEdit?.text?.toString()?.trim() ?: ""
    }

    /**
     * Puts the area code in front unless the input starts with "+". With code "+44", "7700900123"
     * becomes "+447700900123", while "+15551234567" is returned unchanged. Empty input returns
     * just the area code.
     */
    private fun getFullPhoneNumber(): String {
        var phoneNumber = getPhoneNumberInput()
        var areaCode = mobileCode
        if (TextUtils.isEmpty(phoneNumber) || !phoneNumber.startsWith("+")) {
            areaCode = if (TextUtils.isEmpty(areaCode)) "" else areaCode
            phoneNumber = areaCode + phoneNumber
        }
        return phoneNumber
    }

    /**
     * Public. Clearing the field fires pictureCaptchaWatcher, which empties captchaCode. After
     * that, submitBind refuses to request a code until new captcha text is typed.
     */
    fun refreshPictureCaptcha() {
        pictureCaptchaEdit?.setText(null)
        pictureCaptchaLayout?.visibility = View.VISIBLE
        fetchPictureCaptcha()
    }

    /**
     * Only starts the request. The image arrives later, when the caller passes its URL to
     * loadPictureCaptcha.
     */
    private fun fetchPictureCaptcha() {
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.z2))
            return
        }
        UserNetHelper.getCaptcha(getFullPhoneNumber(), mobileRegion, mobileCode, null)
    }

    /**
     * Adds a rand parameter based on uptime so each load has a different URL. The separator
     * depends on whether a query string exists: "a/b?x=1" becomes "a/b?x=1&rand=N", and "a/b"
     * becomes "a/b?rand=N".
     */
    fun loadPictureCaptcha(url: String?) {
        url ?: return
        var newUrl = url
        newUrl = if (url.contains("?")) {
            "$url&rand=${SystemClock.uptimeMillis()}"
        } else {
            "$url?rand=${SystemClock.uptimeMillis()}"
        }
        LivingLog.debug("morgan", "CacBindAnotherPhoneView.kt userBean.captcha : $newUrl")
        pictureCaptchaImage?.let {
            GlideImageLoader.getInstance().loadImage(newUrl, it)
        }
    }

    private val pictureCaptchaWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            captchaCode = s.toString()
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Stops the timer ticks once the view leaves the window. countdownStartTime is not reset here,
     * so isCountdownRunning keeps measuring the same 60 seconds.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        MineTimer.getInstance().removeCallback(1000, captchaTimerCallback)
    }
}
