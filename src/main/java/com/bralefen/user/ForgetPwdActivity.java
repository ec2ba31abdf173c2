/*
 * Runs a phone-verification screen that, depending on the integer "type" extra, calls
 * resetPassword (types 0 and 2) or changeMobile (type 1). The send-code button checks the input,
 * asks UserNetHelper for an SMS code and starts a 60-second countdown, driven by a delayed message
 * 0 on the WeakHandler. The submit button sends the final request, with the password sent only as
 * an MD5 hash. Replies come back as UserBean events on the EventBus main thread and are dispatched
 * on their type field; they can reveal an image captcha, reset the countdown, show a result or
 * finish the activity. Text watchers copy each field into the phone, password, verifyCode and
 * captcha strings, which the validation and requests then read.
 */
package com.bralefen.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.glide.GlideImageLoader;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.live.LiveChannelManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.phonenumber.PhoneNumberListActivity;
import com.bralefen.phonenumber.model.PhoneNumberBean;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FragmentTracer;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ValidateUtils;
import com.qihoo.qchat.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 忘记密码/修改密码
 * type 0:忘记密码
 * 1:更换手机号
 * 2:修改密码
 */
public class ForgetPwdActivity extends BaseFragmentActivity implements WeakHandler.IHandler, View.OnClickListener {
    //标题栏
    private View loadingView;
    private TextView titleView;

    private TextView tipView;//提示文字


    private TextView leftButton;

    //手机号输入
    private TextView regionCodeView;
    private EditText phoneEdit;
    private TextView clearPhoneButton;
    //密码输入
    private EditText passwordEdit;
    private TextView passwordToggleButton;
    private TextView passwordErrorView;
    //验证码输入
    private EditText verifyCodeEdit;
    private TextView sendCodeButton;
    //提交按钮
    private Button submitButton;

    private View hintLayout;//提示


    /**
     * Used in onCreate only to supply the saved region name and code when the extras lack them.
     */
    private UserUtils userUtils;

    /**
     * Number passed in the "mobile" extra. Type 2 requires the typed phone to equal it and type 1
     * requires it to differ, both compared as raw text without the region code. Type 0 pre-fills
     * the phone field with it.
     */
    private String mobile;
    /**
     * Caller tag from the "from" extra. After a successful reset, "modpass" or "switchaccount"
     * makes the activity return RESULT_OK instead of clearing the cached user data.
     */
    private String from;
    /**
     * regionCode and regionName start from defaults, but onCreate overwrites them with extras that
     * may be null and then falls back to UserUtils when they are empty. The number picker can
     * replace them later.
     */
    private String regionCode = StringUtilsLite.getDefaultMbCode();
    private String regionName = StringUtilsLite.getDefaultMbRegion();
    /**
     * phone, password and verifyCode are copied from their EditTexts by the text watchers and
     * start empty, so the submit button stays disabled until the required ones are filled.
     */
    private String phone = "";
    private String password = "";
    private String verifyCode = "";

    /**
     * Seconds left before another code can be requested. handleMessage lowers it once per tick and
     * resetCountdown puts it back to 60.
     */
    private int countdown = 60;
    /**
     * True while a countdown runs. Both send-code state methods keep the button disabled while it
     * is set.
     */
    private boolean counting = false;
    /**
     * Screen mode from the "type" extra, default 0. It picks the title, hints and requests, and
     * decides whether a password is needed.
     */
    private int type = 0;

    /**
     * Carries only message 0, the one-second countdown tick, delivered to handleMessage.
     */
    private WeakHandler handler = new WeakHandler(this);

    /**
     * Handles server replies as UserBean events. Once the activity is finishing it ignores them;
     * otherwise a switch on userBean.type, then on errno, picks the toast, field reset and
     * follow-up request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean userBean) {
        if (isFinishing()) {
            return;
        }
        LivingLog.log("devuser", "ForgetPwdActivity userBean: " + userBean.toString());
        switch (userBean.type) {
            // For types 5 and 30, success only shows a toast. Errno 1122, 1120, 1010 or 1309
            // reveals the captcha block, reopens the send-code button and fetches a new captcha
            // image. Any other error also reopens the button so the user can retry.
            case 5:
            case 30:
                switch (userBean.errno) {
                    case 0:
                        ToastUtils.showToast(this, getString(com.kailintv.xiaotuailiao.R.string.cmj));
                        break;
                    case 1122:
                    case 1120:
                    case 1010:
                    case 1309:
                        ToastUtils.showToast(this, userBean.errmsg);
                        // Only errno 1120 also clears the typed captcha; the other three keep it.
                        if (userBean.errno == 1120) {
                            codeEdit.setText(null);
                        }
                        // 需要显示验证码
                        codeLayout.setVisibility(View.VISIBLE);
                        resetCountdown();
                        requestCaptcha();
                        break;
                    default:
                        resetCountdown();
                        ToastUtils.showToast(this, TextUtils.isEmpty(userBean.errmsg) ? getString(com.kailintv.xiaotuailiao.R.string.cmi) : userBean.errmsg);
                        break;
                }
                break;
            // submitNewPassword showed the loading view, so reply types 17 and 23 both hide it
            // before looking at errno.
            case 17:
                hideLoading();
                switch (userBean.errno) {
                    case 0:
                        EventAgentWrapper.onEvent(this, "reset_pwd_success");
                        // Callers other than "modpass" and "switchaccount" get the cached user
                        // data, remarks and live channels cleared and the push channel registered
                        // again. Those two callers only receive RESULT_OK.
                        if (!(TextUtils.equals(from, "modpass") || TextUtils.equals(from, "switchaccount"))) {
                            UserUtils.clearUserCache(0);
                            UserRemarkUtils.clearRemarks();
                            LiveChannelManager.getInstance().clear();
                            PushInitManager.getInstance().registerChannel();
                        } else {
                            setResult(RESULT_OK);
                        }
                        ToastUtils.showToast(this, getString(com.kailintv.xiaotuailiao.R.string.c9n));
                        finish();
                        break;
                    // Errno 1109 clears the SMS code field so a new code can be typed. The message
                    // falls back to a local string when errmsg is empty.
                    case 1109:
                        verifyCodeEdit.setText(null);
                        ToastUtils.showToast(this, TextUtils.isEmpty(userBean.errmsg) ? getString(com.kailintv.xiaotuailiao.R.string.ce5) : userBean.errmsg);
                        break;
                    default:
                        ToastUtils.showToast(this, TextUtils.isEmpty(userBean.errmsg) ? getString(com.kailintv.xiaotuailiao.R.string.ce5) : userBean.errmsg);
                        break;
                }
                break;
            case 23:
                hideLoading();
                switch (userBean.errno) {
                    case 0:
                        Intent data = new Intent();
                        // The raw typed phone, without the region code, is handed back to the
                        // caller.
                        data.putExtra("mobile", phone);
                        setResult(RESULT_OK, data);
                        finish();
                        break;
                    case 1112:
                        ToastUtils.showToast(this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.czq));
                        break;
                    // Errno 1109 has no break: it clears the code field and then falls through to
                    // the default toast.
                    case 1109:
                        verifyCodeEdit.setText(null);
                    default:
                        ToastUtils.showToast(this, TextUtils.isEmpty(userBean.errmsg) ? getString(com.kailintv.xiaotuailiao.R.string.nk) : userBean.errmsg);
                        break;
                }
                break;
            case 16: {
                // Stops the spin started by the refresh button. Clearing does nothing when no
                // animation runs, as when requestCaptcha was called from the error path above.
                refreshCodeButton.clearAnimation();
                if (userBean.errno == 0) {
                    // A rand parameter with the current uptime is added so the image loader gets a
                    // new URL on each refresh. A URL that already has "?" gets "&rand=" plus the
                    // uptime, and one without it gets "?rand=" plus the uptime.
                    if (!TextUtils.isEmpty(userBean.captcha)) {
                        // 添加时间戳
                        if (userBean.captcha.contains("?")) {
                            userBean.captcha += "&rand=" + SystemClock.uptimeMillis();
                        } else {
                            userBean.captcha += "?rand=" + SystemClock.uptimeMillis();
                        }
                        LivingLog.log("devuser", "ForgetPwdActivity.java userBean.captcha : " + userBean.captcha);
                        GlideImageLoader.Companion.getInstance().loadDefault(userBean.captcha, codeImage);
                    }
                } else {
                    ToastUtils.showToast(this, userBean.errmsg);

                }
            }
            break;
        }
    }

    /**
     * Typed image captcha, kept up to date by captchaWatcher. All three code requests send it, but
     * it is required only when codeLayout is visible.
     */
    private String captcha = "";//图片验证码
    /**
     * Made visible by the reply handler when a captcha is needed, and never hidden again in this
     * class. submitRequest reads its visibility to decide whether a captcha must be typed.
     */
    private LinearLayout codeLayout;//验证码布局
    private ImageView codeImage;//验证码
    private ImageView refreshCodeButton;//刷新验证码
    private Animation refreshAnim;//刷新动画
    private EditText codeEdit;//验证码输入

    /**
     * Registers for events, then reads the extras before initView, because initView branches on
     * type and mobile. The region fallbacks run after initView, so showRegionCode displays the
     * final code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.user.ForgetPwdActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        setContentView(com.kailintv.xiaotuailiao.R.layout.bs);
        // A missing string extra yields null, which the emptiness checks below replace with
        // UserUtils values. An exception here is swallowed and leaves whatever was assigned before
        // it.
        try {
            if (null != getIntent()) {
                type = getIntent().getIntExtra("type", 0);
                mobile = getIntent().getStringExtra("mobile");
                from = getIntent().getStringExtra("from");
                regionName = getIntent().getStringExtra("mbregion");
                regionCode = getIntent().getStringExtra("mbcode");
            }
        } catch (Exception e) {
        }
        userUtils = UserUtils.getInstance();
        initView();
        if (TextUtils.isEmpty(regionName)) {
            regionName = userUtils.getMbRegion();
        }
        if (TextUtils.isEmpty(regionCode)) {
            regionCode = userUtils.getMbCode();
        }
        showRegionCode();
        ActivityAgent.onTrace("com.bralefen.user.ForgetPwdActivity", "onCreate", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FragmentTracer.onPause(this, getClass());
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.user.ForgetPwdActivity", "onResume", true);
        super.onResume();
        if (type == 0) {
            EventAgentWrapper.onEvent(this, "enter_forget_pwd_activity");
        }
        // Registers again after onStop dropped the subscription. Replies that arrive while the
        // activity is stopped are not handled here.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        FragmentTracer.onResume(this, getClass());
        ActivityAgent.onTrace("com.bralefen.user.ForgetPwdActivity", "onResume", false);
    }

    /**
     * Removes the pending tick so no countdown message reaches the views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCountdown();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.user.ForgetPwdActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.user.ForgetPwdActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.user.ForgetPwdActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.user.ForgetPwdActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.user.ForgetPwdActivity", "onStart", false);
    }

    /**
     * Binds views, listeners and watchers and applies the type-specific title, tip and hints. It
     * reads type and mobile, so onCreate must set them first.
     */
    private void initView() {
        loadingView = findViewById(com.qihoo.qchatkit.R.id.loading_view);
        // Runs as soon as the loading view is looked up, so the screen starts without the overlay.
        // hideLoading tolerates a missing view.
        hideLoading();
        //标题栏
        titleView = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.dyx);
        tipView = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.adh);
        leftButton = (TextView) findViewById(com.qihoo.qchatkit.R.id.top_bar_left_btn);
        leftButton.setOnClickListener(this);

        if (type == 1) {
            titleView.setText(getString(com.kailintv.xiaotuailiao.R.string.cr1));
        } else {
            titleView.setText(getString(com.kailintv.xiaotuailiao.R.string.cr5));
        }

        //手机号输入
        regionCodeView = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.cbd);
        regionCodeView.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(com.kailintv.xiaotuailiao.R.id.cbb);
        phoneEdit.addTextChangedListener(phoneWatcher);
        //密码输入
        passwordEdit = (EditText) findViewById(com.kailintv.xiaotuailiao.R.id.d08);
        passwordEdit.addTextChangedListener(passwordWatcher);
        //验证码
        verifyCodeEdit = (EditText) findViewById(com.kailintv.xiaotuailiao.R.id.dmb);
        verifyCodeEdit.addTextChangedListener(verifyCodeWatcher);

        hintLayout = findViewById(com.kailintv.xiaotuailiao.R.id.d09);

        clearPhoneButton = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.a7_);
        clearPhoneButton.setOnClickListener(this);

        passwordToggleButton = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.d0a);
        passwordToggleButton.setOnClickListener(this);
        passwordErrorView = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.d0_);

        // Type 1 hides the password hint block and uses its own hints, with the old number
        // formatted into the tip text.
        if (type == 1) {
            hintLayout.setVisibility(View.GONE);
            phoneEdit.setHint(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cxz));
            tipView.setText(String.format(getString(com.kailintv.xiaotuailiao.R.string.btl), mobile));
            passwordEdit.setHint(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cxx));
        } else {
            tipView.setText(getString(com.kailintv.xiaotuailiao.R.string.btk));
        }
        //提交按钮
        sendCodeButton = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.dmd);
        sendCodeButton.setOnClickListener(this);
        submitButton = (Button) findViewById(com.kailintv.xiaotuailiao.R.id.a96);
        submitButton.setOnClickListener(this);
        // Pre-filling fires phoneWatcher, which touches sendCodeButton and submitButton, so both
        // must be found above this point. The cursor is then placed after the last digit.
        if (type == 0 && !TextUtils.isEmpty(mobile)) {
            phoneEdit.setText(mobile);
            phoneEdit.setSelection(phoneEdit.getText().length());
        }
        //刷新验证码
        codeLayout = (LinearLayout) findViewById(com.qihoo.qchatkit.R.id.code_layout);
        codeImage = (ImageView) findViewById(com.qihoo.qchatkit.R.id.code_iv);
        refreshCodeButton = (ImageView) findViewById(com.qihoo.qchatkit.R.id.refresh_code_iv);
        refreshCodeButton.setOnClickListener(this);
        codeEdit = (EditText) findViewById(com.qihoo.qchatkit.R.id.et_code);
        codeEdit.addTextChangedListener(captchaWatcher);
        // A linear interpolator keeps the refresh spin at a constant speed.
        refreshAnim = AnimationUtils.loadAnimation(this, com.qihoo.qchatkit.R.anim.refresh_code_rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        refreshAnim.setInterpolator(lin);
    }

    private void showRegionCode() {
        regionCodeView.setText(regionCode);
    }

    //TextWatcher
    private TextWatcher phoneWatcher = new TextWatcher() {

        // Each edit stores the text in phone, then refreshes the submit button, the send-code
        // button and the clear button.
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            phone = text.toString();
            updateSubmitButton();
            updateSendCodeState();
            updatePhoneClearButton();
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private TextWatcher passwordWatcher = new TextWatcher() {

        // Each edit updates the weak-password warning and the submit button from the new text.
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            password = text.toString();
            updatePasswordError();
            updateSubmitButton();
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };


    private TextWatcher verifyCodeWatcher = new TextWatcher() {

        // The SMS code only gates the submit button; its length is not checked here.
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            verifyCode = text.toString();
            updateSubmitButton();
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private TextWatcher captchaWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

        }

        // Only stores the captcha. No button depends on it, and submitRequest checks it on click.
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            captcha = text.toString();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Switches between masked and plain text by checking whether the field uses the shared
     * PasswordTransformationMethod instance. It swaps the toggle icon and keeps the cursor at the
     * end either way.
     */
    private void toggleTransformationMethod() {
        if (passwordEdit.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordEdit.setSelection(passwordEdit.length());
            passwordToggleButton.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.bm6);
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEdit.setSelection(passwordEdit.length());
            passwordToggleButton.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.bim);
        }
    }

    /**
     * Requests an SMS code after local checks, in this order: network, type 2 number must match
     * mobile, type 1 number must differ, captcha present when the captcha block shows. A failed
     * check shows a toast and returns before the countdown starts.
     */
    private void submitRequest() {
        if (!HttpUtilsLite.isNetworkConnected(this)) {
            ToastUtils.showToast(this, getString(R.string.network_disabled));
            return;
        }
        if (type == 2 && !TextUtils.equals(mobile, phone)) {
            ToastUtils.showToast(this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.czp));
            return;
        }
        if (type == 1 && TextUtils.equals(mobile, phone)) {
            ToastUtils.showToast(this, getString(com.kailintv.xiaotuailiao.R.string.bol));
            return;
        }

        // 是否需要验证码
        if (codeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(captcha)) {
            ToastUtils.showToast(this, StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.d2o));
            return;
        }

        // Type 1 asks with action "bind"; types 0 and 2 ask with "forgot" through different helper
        // calls. The countdown starts at once without waiting for the reply, and error replies
        // reset it. A type outside 0 to 2 sends nothing but still starts the countdown.
        if (type == 1) {
            UserNetHelper.getMobileCodeWithCaptcha(getFullPhone(), "bind", captcha, regionName, regionCode, null);
        } else if (type == 0) {
            UserNetHelper.getMobileCodeNew(getFullPhone(), "forgot", captcha, regionName, regionCode, null);
        } else if (type == 2) {
            UserNetHelper.getMobileCodeWithCaptcha(getFullPhone(), "forgot", captcha, regionName, regionCode, null);
        }
        startCountdown();
    }

    /**
     * onActivityResult matches request code 102 to read the chosen region.
     */
    private void openPhoneNumberList() {
        Intent intent = new Intent(this, PhoneNumberListActivity.class);
        startActivityForResult(intent, 102);
    }


    /**
     * Starts a 60-second lockout. Any pending tick is removed first so two tick chains never
     * overlap. The button is then disabled with the count shown, and the first tick is posted one
     * second later.
     */
    private void startCountdown() {
        countdown = 60;
        handler.removeMessages(0);
        counting = true;
        sendCodeButton.setEnabled(false);
        sendCodeButton.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cz0, String.valueOf(countdown)));
        sendCodeButton.setTextSize(16);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Stops the countdown and restores the idle text, size 12 and enabled state, whether or not a
     * phone number is entered.
     */
    private void resetCountdown() {
        handler.removeMessages(0);
        counting = false;
        countdown = 60;
        sendCodeButton.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cz9));
        sendCodeButton.setEnabled(true);
        sendCodeButton.setTextSize(12);
    }

    private void cancelCountdown() {
        handler.removeMessages(0);
    }

    /**
     * One tick per second: the first tick lowers 60 to 59, and the 60th tick reaches 0 and calls
     * resetCountdown instead of posting another, so the lockout lasts about 60 seconds. msg.what
     * is not checked because only message 0 is ever posted.
     */
    @Override
    public void handleMessage(Message msg) {
        countdown--;
        if (countdown <= 0) {
            resetCountdown();
        } else {
            sendCodeButton.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cz0, String.valueOf(countdown)));
            handler.sendEmptyMessageDelayed(0, 1000);
            counting = true;
        }
        updateSendCodeButton();
    }

    /**
     * Accepts only an OK result for request 102 that carries a non-null bean, and takes its zh and
     * codes fields as the region name and code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == RESULT_OK && null != data) {
            PhoneNumberBean bean = data.getParcelableExtra("bean");
            if (null != bean) {
                regionName = bean.zh;
                regionCode = bean.codes;
                showRegionCode();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.qihoo.qchatkit.R.id.top_bar_left_btn:
                onBackPressed();
                break;
            case com.kailintv.xiaotuailiao.R.id.a7_:
                phoneEdit.setText("");
                break;
            case com.kailintv.xiaotuailiao.R.id.d0a:
                toggleTransformationMethod();
                break;
            case com.kailintv.xiaotuailiao.R.id.cbd:
                openPhoneNumberList();
                break;
            case com.kailintv.xiaotuailiao.R.id.dmd:
                submitRequest();
                break;
            case com.kailintv.xiaotuailiao.R.id.a96:
                submitNewPassword();
                break;
            // Refresh needs a non-blank phone field, because requestCaptcha sends the full phone
            // number.
            case com.qihoo.qchatkit.R.id.refresh_code_iv:
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    ToastUtils.showToast(this, getString(com.kailintv.xiaotuailiao.R.string.bok));
                } else {
                    refreshCodeButton.startAnimation(refreshAnim);
                    requestCaptcha();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Enabled only when phone and verifyCode are non-empty and, except for type 1, the password
     * too.
     */
    private void updateSubmitButton() {
        if (TextUtils.isEmpty(phone) || (type != 1 && TextUtils.isEmpty(password)) || TextUtils.isEmpty(verifyCode)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }


    /**
     * Used while typing. During a countdown the button stays disabled; otherwise it is enabled
     * only when a phone number is present. Text size 16 goes with disabled and 12 with enabled.
     */
    private void updateSendCodeState() {
        if (counting) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setTextSize(16);
        } else {
            if (!TextUtils.isEmpty(phone)) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setTextSize(12);
            } else {
                sendCodeButton.setEnabled(false);
                sendCodeButton.setTextSize(16);
            }
        }

    }

    /**
     * Used after each tick. Unlike updateSendCodeState it ignores the phone field, so when the
     * countdown ends the button is enabled even with an empty phone.
     */
    private void updateSendCodeButton() {
        if (counting) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setTextSize(16);
        } else {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextSize(12);
        }
    }


    /**
     * Checks the network and, except for type 1, that ValidateUtils accepts the password. Loading
     * then stays visible until a type 17 or 23 reply hides it.
     */
    private void submitNewPassword() {
        if (!HttpUtilsLite.isNetworkConnected(this)) {
            ToastUtils.showToast(this, getString(R.string.network_disabled));
            return;
        }
        if (type != 1 && !ValidateUtils.isValidPassword(password)) {
            ToastUtils.showToast(this, getString(com.kailintv.xiaotuailiao.R.string.c9m));
            return;
        }
        showLoading();
        // A password that passes the validity check but not the strength test is still sent,
        // flagged "Y"; strong passwords send "N". Type 1 ignores the password and sends
        // changeMobile.
        String weakFlag = "Y";
        Boolean strong = ValidateUtils.isStrongPassword(password);
        if (strong) {
            weakFlag = "N";
        }
        if (type == 1) {
            UserNetHelper.changeMobile(getFullPhone(), verifyCode, regionName, regionCode, null);
        } else {
            UserNetHelper.resetPassword(getFullPhone(), MD5Util.md5(password), verifyCode, weakFlag, regionName, regionCode, type, null);
        }
    }

    private void updatePhoneClearButton() {
        if (TextUtils.isEmpty(phone)) {
            clearPhoneButton.setVisibility(View.GONE);
        } else {
            clearPhoneButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the warning only for a non-empty password that fails the strength test; an empty field
     * hides it.
     */
    private void updatePasswordError() {
        if (TextUtils.isEmpty(password)) {
            passwordErrorView.setVisibility(View.GONE);
        } else {
            if (!ValidateUtils.isStrongPassword(password)) {
                passwordErrorView.setVisibility(View.VISIBLE);
            } else {
                passwordErrorView.setVisibility(View.GONE);
            }
        }
    }

    private void showLoading() {
        if (null != loadingView) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (null != loadingView) {
            loadingView.setVisibility(View.GONE);
        }
    }


    /**
     * request captcha image
     */
    private void requestCaptcha() {
        // Uses the same full phone number and region as the code requests. The image arrives later
        // as a type 16 event.
        UserNetHelper.getCaptchaNew(getFullPhone(), regionName, regionCode, null);
    }

    /**
     * Prefixes the region code unless the phone already starts with "+". With regionCode "+1",
     * "5550100" becomes "+15550100", while "+445550100" is kept as typed. An empty phone yields
     * just the region code, and a null or empty region code adds nothing.
     */
    private String getFullPhone() {
        return TextUtils.isEmpty(phone) || !phone.startsWith("+") ? (TextUtils.isEmpty(regionCode) ? "" : regionCode) + phone : phone;
    }
}
