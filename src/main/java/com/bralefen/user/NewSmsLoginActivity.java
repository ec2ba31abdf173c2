/*
 * Runs a phone-number login page with two modes. In SMS mode the main button requests a
 * verification code and, on success, hands the number to ReceiveSmsCodeActivity. In password mode
 * it sends a login request carrying the MD5 of the password. Text watchers copy the inputs into
 * fields, and refreshLoginButton recomputes whether the button is enabled after each change.
 * UserNetHelper is called with a null callback, and replies are handled as UserBean events in
 * onEventMainThread, keyed by type and errno; the page registers on the EventBus in onCreate and
 * unregisters in onDestroy. Child pages report back through onActivityResult, and most success
 * paths end in setResult and finish.
 */
package com.bralefen.user;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.glide.GlideImageLoader;
import com.bralefen.apmlibrary.ReportManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.dialog.CustomDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.RegisterLoginRequestType;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.me.BannedActivity;
import com.bralefen.me.accountswitch.AccountSwitchActivity;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.optimizelogin.OptimizeService;
import com.bralefen.phonenumber.PhoneNumberListActivity;
import com.bralefen.phonenumber.model.PhoneNumberBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FragmentTracer;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.user.net.UserRequestLoginParams;
import com.bralefen.user.safety.SuspendActivity;
import com.bralefen.user.views.ZpPhoneEditText;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.utils.ValidateUtils;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 短信验证码登录/密码登录页面
 */
public class NewSmsLoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    // UI 组件
    private View rootView;
    private View loadingView;
    private TextView topBarLeftBtn;
    private TextView topBarRightBtn;
    private TextView titleView;
    private TextView hintView;
    private TextView regionCodeView;
    private ZpPhoneEditText phoneEdit;
    private TextView clearPhoneView;
    private TextView historyToggleView;
    private View passwordPanel;
    private EditText passwordEdit;
    private EditText captchaEdit;
    private TextView togglePwdView;
    private LinearLayout captchaLayout;
    private ImageView captchaImage;
    private ImageView refreshCodeView;
    private TextView loginButton;
    private TextView switchModeView;
    private RecyclerView historyList;

    /**
     * Starts from the app defaults. Intent extras in onCreate, the phone list result (request
     * 102), a request 103 result and the UserUtils fallback in restoreInput can each replace it.
     * mobileRegion below follows the same path.
     */
    private String mobileCode = StringUtilsLite.getDefaultMbCode();
    private String mobileRegion = StringUtilsLite.getDefaultMbRegion();
    /**
     * Kept in step with the phone box by phoneWatcher; password and captcha below are kept in step
     * with their boxes by their own watchers.
     */
    private String mobileNumber = "";
    private String password = "";
    private String captcha = "";

    /**
     * Loaded in initView and started when the refresh icon is clicked; the type 16 branch of
     * onEventMainThread clears it when a captcha reply arrives.
     */
    private Animation refreshAnim;
    private MobileListAdapter historyAdapter;
    private UserUtils userUtils;

    // 状态
    private boolean historyShown;
    /**
     * False means SMS-code mode. The switch view flips it, and resetToSmsMode forces it back to
     * false.
     */
    private boolean passwordMode;
    /**
     * Holds the captcha row visibility while SMS mode hides the row, and is restored when password
     * mode returns. initView's first updateModeViews call runs in SMS mode, so this value is
     * captured from the layout before it is ever read.
     */
    private int savedCodeVisibility;

    // 外部来源（如 level2）
    private String sourcePage;
    /**
     * Read in onCreate from the theme's window animation style, only for the level2 source; both
     * stay 0 otherwise and are used only on that branch of finish.
     */
    private int enterAnim;
    private int exitAnim;
    /**
     * Set from the "forNewLogin" extra; when true, updateModeViews replaces the title and
     * onLoginSuccess shows an extra toast.
     */
    private boolean newLoginFlow = false;
    /**
     * Picks the test or production address by HttpConstant.isTestEnv, then passes it through
     * HttpConstant.onServer; openHelpPage opens it from the right top button in SMS mode.
     */
    public static final String CHANGE_MOBILE_URL = HttpConstant.onServer(HttpConstant.isTestEnv
            ? "https://m.test.portal.example/changeMobileNum/index"
            : "https://m.portal.example/changeMobileNum/index");

    /**
     * Set from the "type" extra. When it is 1 the hint view shows in SMS mode, and resetToSmsMode
     * sets it to 1.
     */
    private int entryType = 0;
    /**
     * Set from the "login_type" extra and passed on to child pages and the login request. The
     * values 1 and 3 change the forget-password extra, skip the weak-password page, and turn
     * unknown login errors into a cancelled result.
     */
    private int loginType;

    /**
     * Requests a captcha for the full number with no callback; the resulting image is applied only
     * in the type 16 branch of onEventMainThread.
     */
    private void refreshCaptcha() {
        UserNetHelper.getCaptcha(buildFullMobile(), mobileRegion, mobileCode, null);
    }

    /**
     * A number that already starts with "+" is used as it stands; otherwise the country code is
     * prefixed, with a null or empty code treated as "". For example, code "+44" and number
     * "7700900000" give "+447700900000".
     */
    private String buildFullMobile() {
        if (!TextUtils.isEmpty(mobileNumber) && mobileNumber.startsWith("+")) {
            return mobileNumber;
        }
        return (TextUtils.isEmpty(mobileCode) ? "" : mobileCode) + mobileNumber;
    }

    /**
     * The network check runs first, then the captcha check. isShown is true only when the row and
     * all its ancestors are visible, so the captcha is required only when the row is really on
     * screen. The loading view shown here is hidden again in the type 30 branch.
     */
    private void sendSmsCode() {
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getString(com.qihoo.qchat.R.string.network_disabled));
            return;
        }
        if (captchaLayout.isShown() && TextUtils.isEmpty(captcha)) {
            ToastUtils.showToast(this, getString(R.string.d2o));
            return;
        }
        showLoading();
        UserNetHelper.getMobileCodeNew(buildFullMobile(), "login", captcha, mobileRegion, mobileCode, null);
    }

    private void openForgetPassword() {
        Intent intent = new Intent(this, ForgetPwdActivity.class);
        // getTrimmedLength rejects a number made only of whitespace, so such a value is not
        // forwarded.
        if (!TextUtils.isEmpty(mobileNumber) && TextUtils.getTrimmedLength(mobileNumber) > 0) {
            intent.putExtra("mobile", mobileNumber);
        }
        if (!TextUtils.isEmpty(mobileRegion)) {
            intent.putExtra("mbregion", mobileRegion);
        }
        if (!TextUtils.isEmpty(mobileCode)) {
            intent.putExtra("mbcode", mobileCode);
        }
        // Login types 1 and 3 mark the forget-password page as opened from account switching.
        if (loginType == 3 || loginType == 1) {
            intent.putExtra("from", "switchaccount");
        }
        startActivity(intent);
    }

    private void openHelpPage() {
        // Opens the change-mobile page in the in-app web view without its title bar.
        JumpUtils.H5Inner jumpUtil = JumpUtils.H5Inner.create(CHANGE_MOBILE_URL);
        jumpUtil.setTitleBarVisible(false);
        jumpUtil.start();
    }

    /**
     * Passes both mobileNumber, which comes from getPhoneNumber, and the edit box's displayed text
     * as "mobileF". Request code 101 lets onActivityResult finish this page when the code page
     * succeeds, or forward its cancellation data.
     */
    private void openReceiveSmsCode() {
        Intent intent = new Intent(this, ReceiveSmsCodeActivity.class);
        if (!TextUtils.isEmpty(mobileNumber) && TextUtils.getTrimmedLength(mobileNumber) > 0) {
            intent.putExtra("mobile", mobileNumber);
        }
        // Read straight from the view, not from a field, so it is whatever text the box shows at
        // click time.
        String mobileF = phoneEdit.getText().toString();
        if (!TextUtils.isEmpty(mobileF)) {
            intent.putExtra("mobileF", mobileF);
        }

        if (!TextUtils.isEmpty(mobileRegion)) {
            intent.putExtra("mbregion", mobileRegion);
        }
        if (!TextUtils.isEmpty(mobileCode)) {
            intent.putExtra("mbcode", mobileCode);
        }
        intent.putExtra("login_type", loginType);
        startActivityForResult(intent, 101);
    }

    private void openPhoneNumberList() {
        // Request 102 is answered in onActivityResult with a PhoneNumberBean under "bean", which
        // supplies the new region and code.
        Intent intent = new Intent(this, PhoneNumberListActivity.class);
        startActivityForResult(intent, 102);
    }

    private void hideLoading() {
        // Null-checked because findViewById returns null if the layout lacks this view;
        // showLoading below does the same.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after initView in onCreate and after a request 103 result of 200. Setting the phone
     * text fires phoneWatcher, which re-reads mobileNumber and refreshes the button and the clear
     * icon. Region and code fall back to UserUtils only when still empty.
     */
    private void restoreInput() {
        if (entryType == 1) {
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mobileNumber)) {
            phoneEdit.setText(mobileNumber);
            phoneEdit.setSelection(phoneEdit.getText().length());
        }

        if (TextUtils.isEmpty(mobileRegion)) {
            mobileRegion = userUtils.getMbRegion();
        }
        if (TextUtils.isEmpty(mobileCode)) {
            mobileCode = userUtils.getMbCode();
        }
        updateRegionCode();
    }

    /**
     * The button must be re-evaluated here because the 11-character minimum applies only to the
     * default country code.
     */
    private void updateRegionCode() {
        regionCodeView.setText(mobileCode);
        refreshLoginButton();
    }

    /**
     * Records are read on the IO thread and applied on completion, unless the page is finishing.
     * With autoFillFirst, the first record fills the phone field only when no number is present
     * when the records arrive, so a number set from the intent is kept. An empty or null list
     * hides both the toggle and the list.
     */
    private void loadHistory(boolean autoFillFirst) {
        JobWorker.submit_IO(new JobWorker.Task<ArrayList<LoginUserRecordManager.MobileUserRecord>>() {
            @Override
            public ArrayList<LoginUserRecordManager.MobileUserRecord> doInBackground() {
                return LoginUserRecordManager.getInstance().getUserRecords();
            }

            @Override
            public void onComplete(ArrayList<LoginUserRecordManager.MobileUserRecord> result) {
                super.onComplete(result);
                if (isFinishing()) {
                    return;
                }
                boolean hasRecords = result != null && !result.isEmpty();
                if (historyToggleView != null) {
                    historyToggleView.setVisibility(hasRecords ? View.VISIBLE : View.GONE);
                }
                if (hasRecords) {
                    if (autoFillFirst && TextUtils.isEmpty(mobileNumber) && result.get(0) != null && phoneEdit != null) {
                        // Setting the text fires phoneWatcher, so mobileNumber, the clear icon and
                        // the login button follow the filled-in record.
                        phoneEdit.setText(result.get(0).mobile);
                        phoneEdit.setSelection(phoneEdit.getText().length());
                    }
                    if (historyAdapter != null) {
                        historyAdapter.setRecords(result);
                    }
                } else {
                    historyList.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateClearButton() {
        // The clear icon shows only while a number is present; phoneWatcher calls this after every
        // edit.
        if (TextUtils.isEmpty(mobileNumber)) {
            clearPhoneView.setVisibility(View.GONE);
        } else {
            clearPhoneView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called at the start of most click branches, so the dropdown closes before any other action
     * runs.
     */
    private void hideHistory() {
        historyShown = false;
        historyToggleView.setBackgroundResource(R.drawable.cq8);
        historyList.setVisibility(View.GONE);
    }

    /**
     * Used after the account-locked dialog is confirmed and for errno 1143; entryType 1 makes the
     * hint visible in SMS mode.
     */
    private void resetToSmsMode() {
        entryType = 1;
        passwordMode = false;
        updateModeViews();
    }

    /**
     * In SMS mode the captcha row visibility is saved before the row is hidden, and password mode
     * restores it. The newLoginFlow title is applied after both branches so it overrides theirs.
     * The right button always shows in password mode, as forget-password, but shows in SMS mode
     * only when login help is enabled. refreshLoginButton runs last because the password
     * requirement depends on the mode.
     */
    private void updateModeViews() {
        if (passwordMode) {
            titleView.setText(getString(R.string.btf));
            passwordPanel.setVisibility(View.VISIBLE);
            captchaLayout.setVisibility(savedCodeVisibility);
            switchModeView.setText(getString(R.string.cyf));
            topBarRightBtn.setText(getString(R.string.cxf));
            loginButton.setText(getString(R.string.cy7));
            hintView.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(R.string.cyf));
            passwordPanel.setVisibility(View.GONE);
            savedCodeVisibility = captchaLayout.getVisibility();
            captchaLayout.setVisibility(View.GONE);
            switchModeView.setText(getString(R.string.btf));
            topBarRightBtn.setText(getString(R.string.bte));
            loginButton.setText(getString(R.string.ahf));
            if (entryType == 1) {
                hintView.setVisibility(View.VISIBLE);
            } else {
                hintView.setVisibility(View.GONE);
            }
        }
        if (newLoginFlow) {
            titleView.setText(StringUtils.getString(R.string.d05));
        }

        if (PreferenceManager.isLoginHelpEnabled() || passwordMode) {
            topBarRightBtn.setVisibility(View.VISIBLE);
        } else {
            topBarRightBtn.setVisibility(View.GONE);
        }
        refreshLoginButton();
    }

    /**
     * Binds views and listeners. loadHistory runs on the IO thread, so its autofill lands after
     * onCreate's restoreInput, which is why it checks mobileNumber when the records arrive.
     * updateModeViews then sets every mode-dependent text.
     */
    private void initView() {
        rootView = findViewById(com.qihoo.qchatkit.R.id.root_view);
        rootView.setOnClickListener(this);
        loadingView = findViewById(com.qihoo.qchatkit.R.id.loading_view);

        topBarLeftBtn = findViewById(com.qihoo.qchatkit.R.id.top_bar_left_btn);
        topBarLeftBtn.setOnClickListener(this);
        // Only the level2 source gets a different back icon; other sources keep the layout's
        // default.
        if (TextUtils.equals(sourcePage, "level2")) {
            topBarLeftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.b3p, 0, 0, 0);
        }
        topBarRightBtn = findViewById(com.qihoo.qchatkit.R.id.top_bar_right_btn);
        topBarRightBtn.setOnClickListener(this);
        titleView = findViewById(R.id.dyx);
        hintView = (TextView) findViewById(R.id.adh);
        TextView userTip = (TextView) findViewById(R.id.eu);

        regionCodeView = findViewById(R.id.cbd);
        regionCodeView.setOnClickListener(this);
        phoneEdit = (ZpPhoneEditText) findViewById(R.id.cbb);
        // The hint is drawn at 16dp, with the size span's dip flag set, whatever text size the box
        // uses.
        SpannableString string = new SpannableString(getString(R.string.cy3));
        AbsoluteSizeSpan spen = new AbsoluteSizeSpan(16, true);
        string.setSpan(spen, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneEdit.setHint(new SpannedString(string));

        phoneEdit.addTextChangedListener(phoneWatcher);
        clearPhoneView = findViewById(R.id.a7_);
        clearPhoneView.setOnClickListener(this);
        historyToggleView = findViewById(R.id.alw);
        historyToggleView.setOnClickListener(this);

        passwordPanel = findViewById(R.id.d09);
        passwordEdit = (EditText) findViewById(R.id.d08);
        passwordEdit.addTextChangedListener(passwordWatcher);
        captchaEdit = (EditText) findViewById(R.id.a81);
        captchaEdit.addTextChangedListener(captchaWatcher);
        togglePwdView = findViewById(R.id.d0a);
        togglePwdView.setOnClickListener(this);

        captchaLayout = (LinearLayout) findViewById(com.qihoo.qchatkit.R.id.code_layout);
        captchaImage = findViewById(com.qihoo.qchatkit.R.id.code_iv);
        refreshCodeView = findViewById(com.qihoo.qchatkit.R.id.refresh_code_iv);
        // A linear interpolator keeps the refresh icon spinning at an even speed.
        refreshAnim = AnimationUtils.loadAnimation(this, com.qihoo.qchatkit.R.anim.refresh_code_rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        refreshAnim.setInterpolator(lin);
        refreshCodeView.setOnClickListener(this);

        loginButton = findViewById(R.id.dme);
        loginButton.setOnClickListener(this);
        switchModeView = findViewById(R.id.cbe);
        switchModeView.setOnClickListener(this);

        historyList = findViewById(R.id.cbc);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        historyList.setLayoutManager(lm);
        historyAdapter = new MobileListAdapter(historyCallBack);
        historyList.setAdapter(historyAdapter);

        loadHistory(true);
        updateModeViews();
    }

    /**
     * An item click fills the phone box, which fires phoneWatcher, then closes the list. A delete
     * removes the record and reloads with autofill off, so a reload never overwrites the phone
     * box.
     */
    private MobileListAdapter.OnItemCallBack historyCallBack = new MobileListAdapter.OnItemCallBack() {
        @Override
        public void onItemClick(LoginUserRecordManager.MobileUserRecord data) {
            if (data != null) {
                phoneEdit.setText(data.mobile);
                phoneEdit.setSelection(phoneEdit.getText().length());
            }
            hideHistory();
        }

        @Override
        public void onDeleteClick(LoginUserRecordManager.MobileUserRecord data) {
            LoginUserRecordManager.getInstance().removeUserRecord(data);
            hideHistory();
            loadHistory(false);
        }
    };

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Takes the value from getPhoneNumber rather than from s, so mobileNumber holds that
            // view's parsed number, not the raw text.
            mobileNumber = phoneEdit.getPhoneNumber();
            refreshLoginButton();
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
            // Stored as typed; it is hashed only when loginWithPassword builds the request.
            password = s.toString();
            refreshLoginButton();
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
            // Does not refresh the login button, because the captcha is checked only when a
            // request is sent.
            captcha = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Enables login only when a number is present. With the default country code, the number needs
     * at least 11 characters; other codes accept any length. In password mode the password must
     * also be non-empty. While the captcha row is visible, a new captcha is requested only when
     * the button turns from disabled to enabled.
     */
    private void refreshLoginButton() {
        boolean enable = false;
        if (!TextUtils.isEmpty(mobileNumber)) {
            if (TextUtils.equals(mobileCode, StringUtilsLite.getDefaultMbCode())) {
                if (mobileNumber.length() >= 11) {
                    if (!(passwordMode && TextUtils.isEmpty(password))) {
                        enable = true;
                        // isEnabled still reports the previous state here, since setEnabled runs
                        // only at the end. For example, typing the 11th digit turns the button
                        // from disabled to enabled and fetches one captcha; a 12th digit finds it
                        // already enabled and fetches nothing.
                        if (!loginButton.isEnabled() && captchaLayout.getVisibility() == View.VISIBLE) {
                            refreshCaptcha();
                        }
                    }
                }
            } else {
                if (!(passwordMode && TextUtils.isEmpty(password))) {
                    enable = true;
                    if (!loginButton.isEnabled() && captchaLayout.getVisibility() == View.VISIBLE) {
                        refreshCaptcha();
                    }
                }
            }
        }
        loginButton.setEnabled(enable);
    }

    private void togglePasswordVisibility() {
        // Compares against the shared PasswordTransformationMethod instance to tell which way to
        // switch, and moves the cursor to the end after each switch.
        if (passwordEdit.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordEdit.setSelection(passwordEdit.length());
            togglePwdView.setBackgroundResource(R.drawable.cq5);
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEdit.setSelection(passwordEdit.length());
            togglePwdView.setBackgroundResource(R.drawable.cq6);
        }
    }

    /**
     * Reached directly from a login reply and also after ModifyPwdActivity returns RESULT_OK for
     * request 100. It clears UserBean.needAuth before notifying Utils, then returns RESULT_OK to
     * the caller.
     */
    private void onLoginSuccess() {
        if (newLoginFlow) {
            ToastUtils.showToast(this, getString(com.qihoo.qchatkit.R.string.baseui_cac_bind_success));
        }
        UserBean.needAuth = false;
        Utils.onLoginSucceeded(this);
        setResult(RESULT_OK);
        finish();
    }

    private void loginWithPassword() {
        // Order of checks: network, then password format, then captcha. A network failure is
        // reported both to FinderEventsManager and as a "login_fail" event; the second report sits
        // in a try so a failure there still reaches the return.
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            String errMsg = getString(com.qihoo.qchat.R.string.network_disabled);
            ToastUtils.showToast(this, errMsg);
            FinderEventsManager.reportRegisterLoginFailure(RegisterLoginRequestType.UserLogin.INSTANCE,
                    "mobile", errMsg, null);
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("type", RegisterLoginRequestType.UserLogin.class.getSimpleName());
                params.put("channel", "mobile");
                params.put("errMsg", StringUtils.getString(com.qihoo.qchat.R.string.network_disabled));
                params.put("errno", "");
                ReportManager.reportEvent("login_fail", params);
            } catch (Exception ignored) {
            }
            return;
        }
        if (!ValidateUtils.isValidPassword(password)) {
            ToastUtils.showToast(this, getString(R.string.c9m));
            return;
        }
        if (captchaLayout.isShown() && TextUtils.isEmpty(captcha)) {
            ToastUtils.showToast(this, getString(R.string.d2o));
            return;
        }
        showLoading();
        // The request carries the MD5 of the password rather than its text, plus the tourist
        // nickname and live user id from OptimizeService. The loading view shown above is hidden
        // in the type 15 branch.
        UserRequestLoginParams params = new UserRequestLoginParams();
        params.mobile = buildFullMobile();
        params.password = MD5Util.md5(password);
        params.captcha = captcha;
        params.mbregion = mobileRegion;
        params.mbcode = mobileCode;
        params.loginType = loginType;
        params.touristNickName = OptimizeService.getNickName();
        params.liveUserId = OptimizeService.getLiveUserID();
        UserNetHelper.login(params, null);
        EventAgentWrapper.onEvent(AppEnvLite.getContext(),"request_log_in_new_bralefen","from","mima");
    }

    /**
     * The transition is set after super.finish. The level2 source uses the theme's close
     * animations read in onCreate; any other source uses no enter animation and R.anim.n for the
     * exit.
     */
    @Override
    public void finish() {
        super.finish();
        if (TextUtils.equals(sourcePage, "level2")) {
            overridePendingTransition(enterAnim, exitAnim);
        } else {
            overridePendingTransition(0, R.anim.n);
        }
    }

    /**
     * Request codes: 100 is ModifyPwdActivity, 101 is ReceiveSmsCodeActivity and 102 is the phone
     * list. 103 follows the same pattern as 101, and its result 200 refills the inputs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                onLoginSuccess();
            }
        } else if (requestCode == 102) {
            if (resultCode == RESULT_OK && data != null) {
                PhoneNumberBean bean = data.getParcelableExtra("bean");
                if (bean != null) {
                    mobileRegion = bean.zh;
                    mobileCode = bean.codes;
                    updateRegionCode();
                }
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                // A cancellation is forwarded only when it carries data, so a plain back press on
                // the child page leaves this page open.
                if (data != null) {
                    setResult(RESULT_CANCELED, data);
                    finish();
                }
            }
        } else if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    setResult(RESULT_CANCELED, data);
                    finish();
                }
            } else if (resultCode == 200) {
                // Any exception while reading the extras is swallowed, and restoreInput still runs
                // with whatever values were read before it.
                try {
                    if (data.hasExtra("mobile")) {
                        mobileNumber = data.getStringExtra("mobile");
                    }
                    if (data.hasExtra("mbregion")) {
                        mobileRegion = data.getStringExtra("mbregion");
                    }
                    if (data.hasExtra("mbcode")) {
                        mobileCode = data.getStringExtra("mbcode");
                    }
                    if (data.hasExtra("login_type")) {
                        loginType = data.getIntExtra("login_type", 0);
                    }
                } catch (Exception e) {
                }
                restoreInput();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly, so the custom close transition in finish applies to back presses
        // too.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ActivityAgent.onTrace marks the start (true) and end (false) of each traced lifecycle
        // call.
        ActivityAgent.onTrace("com.bralefen.user.NewSmsLoginActivity", "onCreate", true);
        // A missing or malformed extra is ignored and the field keeps its default value.
        try {
            Intent intent = getIntent();
            if (intent.hasExtra("mobile")) {
                mobileNumber = intent.getStringExtra("mobile");
            }
            if (intent.hasExtra("mbregion")) {
                mobileRegion = intent.getStringExtra("mbregion");
            }
            if (intent.hasExtra("mbcode")) {
                mobileCode = intent.getStringExtra("mbcode");
            }
            sourcePage = intent.getStringExtra("from");
            newLoginFlow = intent.getBooleanExtra("forNewLogin", false);
            entryType = intent.getIntExtra("type", 0);
            loginType = intent.getIntExtra("login_type", 0);
        } catch (Exception ignored) {
        }
        // The extras must be read before super.onCreate, because the level2 theme has to be set
        // before the window is created. The window animation style is read first, then its close
        // enter and exit animations; a missing attribute yields 0. Both TypedArrays are recycled
        // after use.
        if (TextUtils.equals(sourcePage, "level2")) {
            super.setTheme(R.style.x3);
            TypedArray t1 = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
            final int windowAnimationStyle = t1.getResourceId(0, 0);
            t1.recycle();
            TypedArray t2 = getTheme().obtainStyledAttributes(windowAnimationStyle,
                    new int[]{android.R.attr.activityCloseEnterAnimation,
                            android.R.attr.activityCloseExitAnimation});
            enterAnim = t2.getResourceId(0, 0);
            exitAnim = t2.getResourceId(1, 0);
            t2.recycle();
        }
        super.onCreate(savedInstanceState);
        // The isRegistered check guards against registering twice, which EventBus rejects.
        // Registration happens before initView so that replies to any request made from here on
        // are received.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        setContentView(R.layout.f7);
        userUtils = UserUtils.getInstance();
        initView();
        restoreInput();
        ActivityAgent.onTrace("com.bralefen.user.NewSmsLoginActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no further events reach this finishing page.
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread and ignores every event once the page is finishing; the branch is
     * chosen by userBean.type and then by errno.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean userBean) {
        if (isFinishing()) {
            return;
        }
        switch (userBean.type) {
            case 16:
                // isStop is inherited from the base activity; a captcha that arrives while the
                // page is stopped is dropped and the refresh animation keeps running.
                if (isStop) {
                    return;
                }
                refreshCodeView.clearAnimation();
                if (userBean.errno == 0 && !TextUtils.isEmpty(userBean.captcha)) {
                    // A rand parameter built from uptimeMillis makes each captcha URL distinct, so
                    // Glide's URL-keyed cache cannot show an old image. For example, "c.png"
                    // becomes "c.png?rand=12345", and "c.png?k=1" becomes "c.png?k=1&rand=12345".
                    if (userBean.captcha.contains("?")) {
                        userBean.captcha += "&rand=" + SystemClock.uptimeMillis();
                    } else {
                        userBean.captcha += "?rand=" + SystemClock.uptimeMillis();
                    }
                    LivingLog.d("LoginDebug", "NewSmsLoginActivity userBean.captcha : " + userBean.captcha);
                    GlideImageLoader.Companion.getInstance()
                            .loadDefault(userBean.captcha, captchaImage);
                }
                break;
            case 30:
                // Here the loading view is hidden before the isStop check, so it clears even when
                // the page is stopped. In the login case below, the check skips only failed replies.
                hideLoading();
                if (isStop) {
                    return;
                }
                // On success the SMS-code page opens as request 101.
                if (userBean.errno == 0) {
                    ToastUtils.showToast(this, getString(R.string.cmj));
                    openReceiveSmsCode();
                } else if (userBean.errno == 1309 || userBean.errno == 1120) {
                    LivingLog.d("LoginDebug", "NewSmsLoginActivity userBean.errno : " + userBean.errno);
                    ToastUtils.showToast(this, userBean.errmsg);

                    if (userBean.errno == 1120) {
                        captchaEdit.setText(null);
                    }
                    captchaLayout.setVisibility(View.VISIBLE);
                    refreshCaptcha();
                } else {
                    ToastUtils.showToast(this, TextUtils.isEmpty(userBean.errmsg) ? getString(R.string.cmi) : userBean.errmsg);
                }
                break;

            case 15:
                hideLoading();
                if (isStop && userBean.errno != 0) {
                    return;
                }

                // The analytics outcome is logged before any branch below can start a page or
                // finish this one.
                if (userBean.errno == 0) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(),"success_log_in_new_bralefen","from","mima");
                }else {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(),"fail_log_in_new_bralefen","from","mima");
                }

                if (userBean.errno == 0) {
                    // A weak-password reply outside login types 1 and 3 opens ModifyPwdActivity as
                    // request 100, and login completes only when that page returns RESULT_OK.
                    if (userBean.anchorBean != null && userBean.anchorBean.weak) {
                        if (loginType != 1 && loginType != 3) {
                            Intent intent = new Intent(this, ModifyPwdActivity.class);
                            if (!TextUtils.isEmpty(mobileNumber)) {
                                intent.putExtra("mobile", mobileNumber);
                            }
                            startActivityForResult(intent, 100);
                        } else {
                            onLoginSuccess();
                        }
                    } else {
                        onLoginSuccess();
                    }
                } else if (userBean.errno == 1122 || userBean.errno == 1120 ||
                        userBean.errno == 1010 || userBean.errno == 1309) {
                    LivingLog.d("LoginDebug", "NewSmsLoginActivity userBean.errno : " + userBean.errno);
                    // As in the type 30 branch, these errnos reveal the captcha row and fetch a
                    // new image, and 1120 also empties the captcha box.
                    if (userBean.errno == 1120) {
                        captchaEdit.setText(null);
                    }
                    ToastUtils.showToast(this, userBean.errmsg);
                    captchaLayout.setVisibility(View.VISIBLE);
                    refreshCaptcha();
                } else if (userBean.errno == 1142) {
                    //账号锁定
                    CustomDialog dialog = new CustomDialog(NewSmsLoginActivity.this,
                            com.qihoo.qchatkit.R.style.CustomDialog, com.qihoo.qchatkit.R.layout.dialog_account_locked);
                    // Touching outside does not close the dialog; confirming dismisses it and
                    // switches the page to SMS mode.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setDismissListener(new CustomDialog.DismissListener() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                            resetToSmsMode();
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onResult(Object object) {
                        }
                    });
                    dialog.show();
                } else if (userBean.errno == 1105) {
                    // Nothing happens when the banned page is disabled, or when BannedActivity is
                    // already on top, so a second ban screen is never stacked.
                    if (!LoginManager.isBannedPageEnabled()) {
                        return;
                    }
                    if (TextUtils.equals(Utils.getTopActivityName(this), "com.bralefen.me.BannedActivity")) {
                        return;
                    }
                    BannedActivity.launch(this, userBean);
                } else if (userBean.errno == 1143) {
                    // The row is hidden before resetToSmsMode, so updateModeViews saves GONE into
                    // savedCodeVisibility and a later switch back to password mode does not reshow
                    // it.
                    if (captchaLayout != null && captchaLayout.isShown()) {
                        captchaLayout.setVisibility(View.GONE);
                    }
                    resetToSmsMode();
                } else if (userBean.errno == 1147) {
                    // Opens the suspension page with status "unfreeze", using "login" as the value
                    // of the "mobile" extra.
                    Intent intent = new Intent(this, SuspendActivity.class);
                    intent.putExtra("status", "unfreeze");
                    intent.putExtra("mobile", "login");
                    startActivity(intent);
                } else if (userBean.errno == 1903) {
                    // The error dialog is shown only when the reply has a message; otherwise this
                    // errno has no visible effect.
                    if (!TextUtils.isEmpty(userBean.errmsg)) {
                        AccountSwitchActivity.showErrorDialog(this, userBean.errmsg);
                    }
                } else {
                    // Login types 1 and 3 hand the error back to the caller as a cancelled result
                    // with "errorMsg" and "errorno", where onActivityResult in such a caller can
                    // read them. Other types show the message, or a fallback string if it is
                    // empty.
                    if (loginType == 1 || loginType == 3) {
                        Intent intent = new Intent();
                        intent.putExtra("errorMsg", userBean.errmsg);
                        intent.putExtra("errorno", userBean.errno);
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    } else {
                        ToastUtils.showToast(this, TextUtils.isEmpty(userBean.errmsg) ?
                                getString(R.string.bei) : userBean.errmsg);
                    }
                }
                break;

            case 45:
                // Type 45 closes the page whatever its errno.
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.qihoo.qchatkit.R.id.root_view:
                hideHistory();
                break;
            case com.qihoo.qchatkit.R.id.top_bar_left_btn:
                EventAgentWrapper.onEvent(this, "shut_down_register_click");
                onBackPressed();
                break;
            case com.qihoo.qchatkit.R.id.top_bar_right_btn:
                hideHistory();
                if (passwordMode) {
                    EventAgentWrapper.onEvent(this, "forget_account_password_register");
                    openForgetPassword();
                } else {
                    EventAgentWrapper.onEvent(this, "help_click_register");
                    openHelpPage();
                }
                break;
            case R.id.cbd:
                hideHistory();
                openPhoneNumberList();
                break;
            case R.id.a7_:
                hideHistory();
                // Clearing the text fires phoneWatcher, which empties mobileNumber, hides the
                // clear icon and disables the login button.
                phoneEdit.setText("");
                break;
            case R.id.alw:
                // The analytics event is logged only when the dropdown opens, not when it closes.
                if (!historyShown) {
                    EventAgentWrapper.onEvent(this, "request_history_id_click");
                }
                historyShown = !historyShown;
                historyToggleView.setBackgroundResource(historyShown
                        ? R.drawable.cq9 : R.drawable.cq8);
                historyList.setVisibility(historyShown ? View.VISIBLE : View.GONE);
                break;
            case R.id.d0a:
                hideHistory();
                togglePasswordVisibility();
                break;
            case com.qihoo.qchatkit.R.id.refresh_code_iv:
                hideHistory();
                // The captcha request is built from the number, so a refresh without one only
                // shows a toast.
                if (TextUtils.isEmpty(mobileNumber)) {
                    ToastUtils.showToast(this, getString(R.string.bok));
                    return;
                }
                refreshCodeView.startAnimation(refreshAnim);
                refreshCaptcha();
                break;
            case R.id.cbe:
                hideHistory();
                // The event is chosen before the flip, so it names the mode being switched to.
                if (passwordMode) {
                    EventAgentWrapper.onEvent(this, "request_auth_code_log_in_register");
                } else {
                    EventAgentWrapper.onEvent(this, "request_account_password_log_in_register");
                }
                passwordMode = !passwordMode;
                updateModeViews();
                break;
            case R.id.dme:
                hideHistory();
                // The same button requests an SMS code in SMS mode and submits the login in
                // password mode.
                if (passwordMode) {
                    EventAgentWrapper.onEvent(this, "account_password_log_in_register");
                    loginWithPassword();
                } else {
                    EventAgentWrapper.onEvent(this, "request_auth_code_click");
                    sendSmsCode();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.user.NewSmsLoginActivity", "onResume", true);
        super.onResume();
        // Page timing is reported by class; onPause below sends the matching pause.
        FragmentTracer.onActivityResume(this, this.getClass());
        ActivityAgent.onTrace("com.bralefen.user.NewSmsLoginActivity", "onResume", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onActivityResume, so each visible stretch of the page is reported as one
        // resume–pause pair.
        FragmentTracer.onActivityPause(this, this.getClass());
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.user.NewSmsLoginActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.user.NewSmsLoginActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.user.NewSmsLoginActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.user.NewSmsLoginActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.user.NewSmsLoginActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
