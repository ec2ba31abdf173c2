/*
 * Drives a phone-number-and-password login screen. Text watchers copy the mobile, password and
 * captcha fields into members that gate the login and clear buttons, and doLogin checks them and
 * sends an asynchronous request through UserNetHelper. Outcomes come back as UserBean events on
 * the main thread through EventBus, registered in onCreate and unregistered in onDestroy: type 15
 * carries the login result, type 16 a captcha image URL, and type 45 closes the screen. SMS login,
 * region choice and weak-password change return through onActivityResult under request codes 101,
 * 102 and 100. A loginType of 1 or 3 switches several branches to an alternative flow.
 */
package com.bralefen.user;

import android.content.Intent;
import android.os.Bundle;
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

import com.engine.glide.GlideImageLoader;
import com.bralefen.apmlibrary.ReportManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.dialog.CustomDialog;
import com.bralefen.dialog.CustomDialogConfirmV2;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.RegisterLoginRequestType;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.me.BannedActivity;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.optimizelogin.OptimizeService;
import com.bralefen.phonenumber.PhoneNumberListActivity;
import com.bralefen.phonenumber.model.PhoneNumberBean;
import com.bralefen.privacy.PrivacyConfig;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.user.net.UserRequestLoginParams;
import com.bralefen.user.safety.SuspendActivity;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.utils.ValidateUtils;
import com.qihoo.qchat.R;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView topBarLeftButton;
    private TextView mbcodeView;
    private EditText mobileEdit;
    private EditText passwordEdit;
    private EditText captchaEdit;
    private TextView clearButton;
    private TextView passwordToggle;
    private LinearLayout codeLayout;
    private ImageView codeImage;
    private ImageView refreshCodeImage;
    private Animation refreshAnimation;
    private Button loginButton;
    private TextView forgetPwdButton;
    private TextView registerButton;
    private TextView agreementText;
    private View loadingView;
    /**
     * Prefix joined to mobile by getFullMobile and shown in mbcodeView. It starts from
     * StringUtilsLite and can be replaced by an intent extra or a PhoneNumberListActivity result.
     */
    private String mbcode = StringUtilsLite.getDefaultMbcode();
    private String mbregion = StringUtilsLite.getDefaultMbregion();
    private String mobile = "";
    private String password = "";
    /**
     * mobile, password and captcha are kept equal to their edit fields by the watchers below, so
     * validation and requests read these instead of the views.
     */
    private String captcha = "";
    /**
     * Read from the "login_type" extra and 0 when absent. Values 1 and 3 skip the weak-password
     * change, forward login errors to the caller instead of showing a toast, and are passed on to
     * the SMS and forgot-password screens.
     */
    private int loginType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception while reading extras is swallowed, so the defaults above stay in place.
        try {
            Intent intent = getIntent();
            if (intent.hasExtra("mobile")) {
                mobile = intent.getStringExtra("mobile");
            }
            if (intent.hasExtra("mbregion")) {
                mbregion = intent.getStringExtra("mbregion");
            }
            if (intent.hasExtra("mbcode")) {
                mbcode = intent.getStringExtra("mbcode");
            }
        } catch (Exception e) {
        }

        // Registration comes before the layout is set. The isRegistered check stops a double
        // registration from throwing.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        setContentView(com.kailintv.xiaotuailiao.R.layout.d8);
        if(getIntent().hasExtra("login_type")) {
            loginType = getIntent().getIntExtra("login_type",0);
        }
        UserUtils.getInstance();
        // Must run before refreshRegion and the prefill below, because both use views that
        // initView looks up.
        initView();

        refreshRegion();

        if (!TextUtils.isEmpty(mobile)) {
            // setText fires mobileWatcher, which enables the login button only if a password is
            // also present and shows the clear button. The selection then puts the cursor after
            // the prefilled number.
            mobileEdit.setText(mobile);
            mobileEdit.setSelection(mobileEdit.getText().length());
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        super.onDestroy();
    }

    private TextWatcher mobileWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every keystroke. Clearing the field makes mobile empty, which disables login
            // and hides the clear button.
            mobile = s.toString();
            updateLoginButton();
            updateClearButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            password = s.toString();
            updateLoginButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher captchaWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // No button state depends on the captcha. doLogin checks it only while codeLayout is
            // shown.
            captcha = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void initView() {
        loadingView = findViewById(com.qihoo.qchatkit.R.id.loading_view);
        // The loading overlay starts hidden. showLoading and hideLoading null-check it, so a
        // layout without it still works.
        hideLoading();

        topBarLeftButton = (TextView) findViewById(com.qihoo.qchatkit.R.id.top_bar_left_btn);
        topBarLeftButton.setOnClickListener(this);

        mbcodeView = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.cbd);
        mbcodeView.setOnClickListener(this);

        mobileEdit = (EditText) findViewById(com.kailintv.xiaotuailiao.R.id.cbb);
        mobileEdit.addTextChangedListener(mobileWatcher);

        passwordEdit = (EditText) findViewById(com.kailintv.xiaotuailiao.R.id.d08);
        passwordEdit.addTextChangedListener(passwordWatcher);

        captchaEdit = (EditText) findViewById(com.kailintv.xiaotuailiao.R.id.a81);
        captchaEdit.addTextChangedListener(captchaWatcher);

        clearButton = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.a7_);
        clearButton.setOnClickListener(this);

        passwordToggle = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.d0a);
        passwordToggle.setOnClickListener(this);

        codeLayout = (LinearLayout) findViewById(com.qihoo.qchatkit.R.id.code_layout);
        codeImage = (ImageView) findViewById(com.qihoo.qchatkit.R.id.code_iv);
        refreshCodeImage = (ImageView) findViewById(com.qihoo.qchatkit.R.id.refresh_code_iv);
        agreementText = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.eu);
        // While the privacy policy is pending, the agreement text stays INVISIBLE, keeping its
        // space in the layout, but its text is still set on the next line.
        if(PrivacyConfig.DEFAULT.isPrivacyPolicyPending()){
            agreementText.setVisibility(View.INVISIBLE);
        }
        AgreementTextUtils.setRegAgreement(this,agreementText, getResources().getColor(com.kailintv.xiaotuailiao.R.color.ada));
        //刷新验证码动画
        refreshAnimation = AnimationUtils.loadAnimation(this, com.qihoo.qchatkit.R.anim.refresh_code_rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator makes each turn of the refresh spinner run at constant speed. The
        // spin stops in the type 16 event.
        refreshAnimation.setInterpolator(lin);
        refreshCodeImage.setOnClickListener(this);

        loginButton = (Button) findViewById(com.kailintv.xiaotuailiao.R.id.c7s);
        loginButton.setOnClickListener(this);

        forgetPwdButton = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.atb);
        forgetPwdButton.setOnClickListener(this);

        registerButton = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.azm);
        registerButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.qihoo.qchatkit.R.id.refresh_code_iv: {
                // A captcha is requested for the full mobile number, so refreshing needs a number
                // first. Otherwise a toast is shown and nothing is sent.
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showToast(this, getString(com.kailintv.xiaotuailiao.R.string.bok));
                    return;
                }
                refreshCodeImage.startAnimation(refreshAnimation);
                refreshCaptcha();
            }
                break;
            case com.qihoo.qchatkit.R.id.top_bar_left_btn: {
                onBackPressed();
            }
                break;
            case com.kailintv.xiaotuailiao.R.id.azm: {
                // When the inspection switch is on, registration is blocked with an explanatory
                // dialog and SmsLoginActivity is not opened.
                if(PreferenceManagerLite.isUidRegisterInspectionSwitch()){
                    showRegisterUnavailableDialog();
                    return;
                }
                Intent intent = new Intent(this, SmsLoginActivity.class);
                // loginType 1 becomes type 2 and loginType 3 stays 3. Any other loginType sends no
                // "type" extra.
                if(loginType == 1)
                    intent.putExtra("type", 2);
                else if(loginType == 3)
                    intent.putExtra("type", 3);
                startActivityForResult(intent, 101);
            }
                break;
            case com.kailintv.xiaotuailiao.R.id.cbd: {
                openPhoneNumberList();
            }
                break;
            case com.kailintv.xiaotuailiao.R.id.a7_: {
                mobileEdit.setText("");
            }
                break;
            case com.kailintv.xiaotuailiao.R.id.atb: {
                openForgetPwd();
            }
                break;
            case com.kailintv.xiaotuailiao.R.id.d0a: {
                togglePasswordVisibility();
            }
                break;
            case com.kailintv.xiaotuailiao.R.id.c7s: {
                EventAgentWrapper.onEvent(LoginActivity.this,"login_click_phone");
                doLogin();
            }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the weak-password ModifyPwdActivity. Only RESULT_OK counts as a finished
        // login, and any other result leaves this screen open.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                finishWithSuccess();
            }
        } else if (requestCode == 101) {
            // Code 101 is SmsLoginActivity. OK completes the login. CANCELED closes this screen
            // too, passing the child's data on only when it is non-null.
            if (resultCode == RESULT_OK) {
                finishWithSuccess();
            } else if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    setResult(RESULT_CANCELED, data);
                }
                finish();
            }
        } else if (requestCode == 102) {
            // Code 102 is the region picker. The bean's zh and codes replace mbregion and mbcode,
            // and the prefix label is redrawn.
            if (resultCode == RESULT_OK && data != null) {
                PhoneNumberBean bean = data.getParcelableExtra("bean");
                if (bean != null) {
                    mbregion = bean.zh;
                    mbcode = bean.codes;

                    refreshRegion();
                }
            }
        }
    }

    /**
     * A number the user typed with a leading "+" is sent as is. Otherwise mbcode, or "" when it is
     * empty, is prepended. Example: mbcode "44" and mobile "7000" give "447000", while mobile
     * "+17000" is returned unchanged.
     */
    private String getFullMobile() {
        if (!TextUtils.isEmpty(mobile) && mobile.startsWith("+")) {
            return mobile;
        } else {
            return (TextUtils.isEmpty(mbcode) ? "" : mbcode) + mobile;
        }
    }

    private void doLogin() {
        // Checks run in order: network, password format, then captcha. The first failure shows a
        // toast and returns before the loading overlay appears. Only the network failure is also
        // reported to FinderEventsManager and ReportManager.
        if (!HttpUtilsLite.isNetworkConnected(LoginActivity.this)) {
            ToastUtils.showToast(LoginActivity.this, getString(R.string.network_disabled));
            FinderEventsManager.reportRegisterLoginFailure(RegisterLoginRequestType.UserLogin.INSTANCE, "mobile", getString(R.string.network_disabled), null);
            // Reporting failures are swallowed so they cannot stop the toast-and-return path.
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("type", RegisterLoginRequestType.UserLogin.class.getSimpleName());
                params.put("channel", "mobile");
                params.put("errMsg",getString(R.string.network_disabled));
                params.put("errno", "");
                ReportManager.report("login_fail",params);
            } catch (Exception e){ }
            return;
        }

        // The mobile number is not checked here. The login button is enabled only while both
        // mobile and password are non-empty.
        if (!ValidateUtils.isValidPassword(password)) {
            ToastUtils.showToast(LoginActivity.this, getString(com.kailintv.xiaotuailiao.R.string.c9m));
            return;
        }

        // The captcha is required only after an error event has made codeLayout visible.
        if (codeLayout.isShown() && TextUtils.isEmpty(captcha)) {
            ToastUtils.showToast(LoginActivity.this, getString(com.kailintv.xiaotuailiao.R.string.d2o));
            return;
        }

        // The overlay stays up until a type 15 event calls hideLoading in onEventMainThread.
        showLoading();

        UserRequestLoginParams params = new UserRequestLoginParams();
        params.mobile = getFullMobile();
        // Only the MD5Util digest of the password is put in the request, not the typed text.
        params.password = MD5Util.md5(password);
        params.captcha = captcha;
        params.mbregion = mbregion;
        params.mbcode = mbcode;
        params.loginType = loginType;
        params.touristNickName = OptimizeService.getNickName();
        params.liveUserId = OptimizeService.getLiveUserID();
        // The result is not returned here. It arrives later as a UserBean event of type 15.
        UserNetHelper.login(params, null);
    }

    private void refreshRegion() {
        mbcodeView.setText(mbcode);
    }

    private void openPhoneNumberList() {
        Intent intent = new Intent(this, PhoneNumberListActivity.class);
        startActivityForResult(intent, 102);
    }

    private void refreshCaptcha() {
        // The image URL comes back as a type 16 event, which stops the spinner and loads the
        // picture into codeImage.
        UserNetHelper.getCaptcha(getFullMobile(), mbregion, mbcode, null);
    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void updateLoginButton() {
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(password)) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    private void updateClearButton() {
        if (TextUtils.isEmpty(mobile)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    private void togglePasswordVisibility() {
        // The check compares against the shared PasswordTransformationMethod instance, so any
        // other transformation counts as visible and the next tap masks the text again.
        if (passwordEdit.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // The cursor is put back at the end of the text after switching transformations. The
            // toggle's background changes to match the new state.
            passwordEdit.setSelection(passwordEdit.length());
            passwordToggle.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.bm6);
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEdit.setSelection(passwordEdit.length());
            passwordToggle.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.bim);
        }
    }

    private void openForgetPwd() {
        Intent intent = new Intent(this, ForgetPwdActivity.class);
        // getTrimmedLength skips a number made only of whitespace. mbregion and mbcode are passed
        // only when non-empty.
        if(!TextUtils.isEmpty(mobile) && TextUtils.getTrimmedLength(mobile) > 0){
            intent.putExtra("mobile", mobile);
        }
        if(!TextUtils.isEmpty(mbregion)) {
            intent.putExtra("mbregion", mbregion);
        }
        if(!TextUtils.isEmpty(mbcode)){
            intent.putExtra("mbcode", mbcode);
        }
        if(loginType == 3 || loginType == 1){
            intent.putExtra("from", "switchaccount");
        }
        startActivity(intent);
    }

    private void finishWithSuccess() {
        // Clears the shared UserBean.needAuth flag before returning RESULT_OK to the caller.
        UserBean.needAuth = false;
        Utils.hideSoftKeyboard(this);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Finishes with result code 200 rather than RESULT_OK, carrying the entered mobile, mbregion,
     * mbcode and loginType back to the caller. With need set, type 1 is added, and both callers
     * pass true.
     */
    private void finishWithResult(boolean need){
        Intent intent = new Intent();
        if(need){
            intent.putExtra("type",1);
        }
        if(!TextUtils.isEmpty(mobile) && TextUtils.getTrimmedLength(mobile) > 0) {
            intent.putExtra("mobile", mobile);
        }
        if(!TextUtils.isEmpty(mbregion)) {
            intent.putExtra("mbregion", mbregion);
        }
        if(!TextUtils.isEmpty(mbcode)) {
            intent.putExtra("mbcode", mbcode);
        }
        intent.putExtra("login_type",loginType);
        setResult(200, intent);
        finish();
    }

    // 用户信息变化事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean userBean) {

        // Events that arrive after finish() has started are dropped, so no dialogs or activities
        // are opened from a closing screen.
        if (isFinishing()) {
            return;
        }

        switch (userBean.type) {
            case 15: {   // 登录
                // While the inherited isStop flag is set, the login result is ignored before
                // hideLoading runs, so the overlay stays visible.
                if (isStop) {
                    return;
                }
                hideLoading();
                switch (userBean.errno) {
                    case 0: { // 登录成功
                        if (userBean.anchorBean != null) {
                            // A weak password sends the user to ModifyPwdActivity unless loginType
                            // is 1 or 3. Request code 100 makes a successful change finish this
                            // screen through onActivityResult.
                            if (userBean.anchorBean.weak && this.loginType != 1 && this.loginType != 3) {
                                Intent intent = new Intent(this, ModifyPwdActivity.class);
                                if(!TextUtils.isEmpty(mobile)){
                                    intent.putExtra("mobile", mobile);
                                }
                                startActivityForResult(intent, 100);
                                return;
                            }
                        }
                        finishWithSuccess();
                    }
                    break;
                    case 1122:
                    case 1120:
                    case 1010:
                    case 1309: {
                        LivingLog.debug("morgan", "LoginActivity userBean.errno : " + userBean.errno);
                        // Only errno 1120 also empties the captcha field, and captchaWatcher then
                        // sets captcha to "". All four codes show the server message, reveal
                        // codeLayout and fetch a new captcha image.
                        if (userBean.errno == 1120) {
                            captchaEdit.setText(null);
                        }
                        ToastUtils.showToast(LoginActivity.this, userBean.errmsg);
                        codeLayout.setVisibility(View.VISIBLE);
                        refreshCaptcha();
                    }
                    break;
                    case 1142:
                    {
                        // The dialog cannot be closed by touching outside it. Confirm dismisses it
                        // and returns result 200 with type 1.
                        CustomDialog dialog = new CustomDialog(this, com.qihoo.qchatkit.R.style.CustomDialog, com.qihoo.qchatkit.R.layout.dialog_account_locked);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setDismissListener(new CustomDialog.DismissListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                dialog.dismiss();
                                finishWithResult(true);
                            }

                            @Override
                            public void onAction(Object object) {

                            }
                        });
                        dialog.show();
                    }
                    break;
                    case 1105: //　账号已被封禁
                    {
                        // LoginManager.isBannedPageEnabled currently returns true. The page is not
                        // opened again when BannedActivity is already the top activity, which
                        // prevents stacking duplicates.
                        if (!LoginManager.isBannedPageEnabled()) {
                            return;
                        }
                        String activity = Utils.getTopActivityName(this);
                        boolean isAddBannedActivity = TextUtils.equals(activity, "com.bralefen.me.BannedActivity");
                        if (isAddBannedActivity) {
                            return;
                        }
                        BannedActivity.launch(this, userBean);
                    }
                    break;
                    case 1143:
                    {
                        // Hides a visible captcha area before returning result 200 with type 1.
                        if (codeLayout != null && codeLayout.isShown()) {
                            codeLayout.setVisibility(View.GONE);
                        }
                        finishWithResult(true);
                    }
                    break;
                    case 1147:
                    {
                        // Opens the appeal screen with fixed extras and leaves this screen open
                        // under it.
                        Intent appealInfo = new Intent(this, SuspendActivity.class);
                        appealInfo.putExtra("status", "unfreeze");
                        appealInfo.putExtra("mobile","login");
                        startActivity(appealInfo);
                    }
                    break;
                    default: {
                        // With loginType 1 or 3, the caller receives errorMsg and errorno under
                        // RESULT_CANCELED. Otherwise a toast shows the server message, or a
                        // fallback string when errmsg is empty.
                        if(this.loginType == 1 || this.loginType == 3){
                            Intent intent = new Intent();
                            intent.putExtra("errorMsg",userBean.errmsg);
                            intent.putExtra("errorno",userBean.errno);
                            setResult(RESULT_CANCELED,intent);
                            finish();
                        } else {
                            String errmsg = TextUtils.isEmpty(userBean.errmsg) ? getString(com.kailintv.xiaotuailiao.R.string.bei): userBean.errmsg;
                            ToastUtils.showToast(LoginActivity.this, errmsg);
                        }
                    }
                    break;
                }
            }
            break;
            case 16: { // 获取验证码
                if (isStop) {
                    return;
                }
                // The spinner stops even when the request failed. The image is replaced only when
                // errno is 0 and a URL is present.
                refreshCodeImage.clearAnimation();
                if (userBean.errno == 0 && !TextUtils.isEmpty(userBean.captcha)) {
                    // A rand parameter set to the current uptime gives each refresh a distinct
                    // URL, so an earlier cached image is not reused. It is appended with "&" if
                    // the URL already has a query, else with "?". Example: "c?id=1" becomes
                    // "c?id=1&rand=5000" at uptime 5000.
                    if (userBean.captcha.contains("?")) {
                        userBean.captcha = userBean.captcha + "&rand=" + SystemClock.uptimeMillis();
                    } else {
                        userBean.captcha = userBean.captcha + "?rand=" + SystemClock.uptimeMillis();
                    }
                    LivingLog.debug("morgan", "LoginActivity userBean.captcha : " + userBean.captcha);
                    GlideImageLoader.Companion.getInstance().loadDefault(userBean.captcha, codeImage);
                }
            }
            break;
            case 45:
            {
                // Event type 45 closes the screen with no result set here.
                finish();
            }
            break;
        }
    }

    /**
     * Shows a single-button dialog with fixed Chinese text. Nothing else happens after the user
     * confirms.
     */
    private void showRegisterUnavailableDialog() {
        CustomDialogConfirmV2 dialog = new CustomDialogConfirmV2(this);
        dialog.setTitleText("温馨提示");
        dialog.setContentText("非常抱歉，因为系统维护，目前暂时不支持新账号注册。请您使用微信、手机号等登录。");
        dialog.setConfirmText("知道了");
        dialog.show();
    }
}
