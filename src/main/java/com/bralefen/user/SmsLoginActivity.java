/*
 * Runs a phone-number screen that, depending on the integer "type" extra, sends an SMS code and
 * then logs in, binds a number, or verifies a number for unbinding. Text watchers copy the mobile
 * and code fields into fields and toggle the submit, resend and clear buttons, and clicks route to
 * request methods that call UserNetHelper with null as the last argument. Results arrive as
 * UserBean events on the main thread through the EventBus subscription made in onCreate, and
 * onEventMainThread branches on the bean's type and errno to finish, show a captcha, or toast. A
 * WeakHandler drives a 60-second resend countdown, one delayed message per second. Password,
 * country-code and suspension screens are started for results that onActivityResult handles by
 * request code.
 */
package com.bralefen.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.bralefen.apmlibrary.ReportManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.RegisterLoginRequestType;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.me.BannedActivity;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.optimizelogin.OptimizeService;
import com.bralefen.phonenumber.PhoneNumberListActivity;
import com.bralefen.phonenumber.model.PhoneNumberBean;
import com.bralefen.privacy.PrivacyConfig;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FragmentTracer;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.user.net.UserRequestActiveParams;
import com.bralefen.user.safety.SuspendActivity;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.qihoo.qchat.R;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmsLoginActivity extends BaseFragmentActivity implements View.OnClickListener, WeakHandler.IHandler {

    /**
     * Built once when the class loads; HttpConstant.isTest picks between the test and production
     * page, and the result is opened in-app by openChangeMobilePage.
     */
    public static final String CHANGE_MOBILE_URL = HttpConstant.onServer(HttpConstant.isTest ? "https://m.test.site.example/changeMobileNum/index" : "https://m.site.example/changeMobileNum/index");

    /**
     * Mirrors the mobile field through mobileWatcher; it may be set from extras before the view
     * exists, and refreshView then copies it into the field.
     */
    private String mobile = "";
    /**
     * The region and code start from the StringUtilsLite defaults; refreshView falls back to the
     * user's stored values only when they are empty, and the country picker or extras can replace
     * them.
     */
    private String mbcode = StringUtilsLite.getDefaultMbCode();
    private String mbregion = StringUtilsLite.getDefaultMbRegion();
    /**
     * Taken unchanged from the launching intent and used only by activeBind; the local rid in
     * getFullMobile is a separate variable.
     */
    private String code, source, rid;
    /**
     * Holds the SMS code as typed; updateSubmitButton needs it non-empty, and it is sent as-is by
     * activeLogin, activeBind and verifyUnbind.
     */
    private String verifyCode = "";

    private UserUtils userUtils;
    /**
     * Counts down to zero in handleMessage; both startCountdown and resetCountdown put it back to
     * 60.
     */
    private int countdownSeconds = 60;
    /**
     * This becomes true in startCountdown and stays true until resetCountdown.
     */
    private boolean isCounting = false;

    private View loadingView;

    /**
     * 0 is the default mode, 2 is unbind and 3 is bind, going by the branches in refreshView,
     * onClick and sendMobileCode; 1 only shows the hint and agreement.
     */
    private int type = 0;//默认登陆模式

    private int loginType;

    /**
     * When true, activeBind sends loginType instead of -1, the title changes, and onLoginSuccess
     * shows a bind-success toast.
     */
    private boolean forNewActiveBind = false;

    /**
     * Delivers the countdown ticks to handleMessage; every message uses what 0, so
     * removeMessages(0) cancels a pending tick.
     */
    private WeakHandler handler = new WeakHandler(this);

    private ImageView codeIv;
    private EditText captchaEdit;
    private ImageView refreshCodeIv;
    private LinearLayout codeLayout;
    private Animation refreshAnim;

    private TextView topBarLeftBtn;
    private TextView topBarRightBtn;
    private TextView titleTv;
    private TextView hintTv;
    private TextView agreementTv;
    private TextView regionTv;
    private EditText mobileEdit;
    private EditText verifyCodeEdit;
    private TextView clearMobileBtn;
    private TextView resendBtn;
    private Button submitBtn;
    private TextView changeNumTv;

    /**
     * Holds the captcha answer; sendMobileCode requires it only while codeLayout is visible,
     * otherwise an empty value is sent.
     */
    private String captchaText = "";

    /**
     * Only matters in bind mode (type 3): it shows the right top-bar button and makes back return
     * RESULT_OK.
     */
    private boolean skip;

    /**
     * Only onTextChanged does work, copying the whole current text so captchaText always matches
     * the field.
     */
    private TextWatcher captchaWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            captchaText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Each edit updates the mobile field first, so the three update calls below see the new value.
     */
    private TextWatcher mobileWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            mobile = s.toString();
            updateSubmitButton();
            updateResendButtonByMobile();
            updateClearButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Only the submit button depends on the code; resend depends on the mobile number alone.
     */
    private TextWatcher verifyCodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            verifyCode = s.toString();
            updateSubmitButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Looks up views, attaches listeners and watchers, and prepares the rotate animation; it must
     * run after setContentView and before refreshView, which uses these views.
     */
    private void initView() {
        loadingView = findViewById(com.qihoo.qchatkit.R.id.loading_view);
        hideLoading();
        titleTv = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.dyx);
        titleTv.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cye));
        topBarLeftBtn = (TextView) findViewById(com.qihoo.qchatkit.R.id.top_bar_left_btn);
        topBarLeftBtn.setOnClickListener(this);
        topBarRightBtn = (TextView) findViewById(com.qihoo.qchatkit.R.id.top_bar_right_btn);
        topBarRightBtn.setOnClickListener(this);
        codeLayout = (LinearLayout) findViewById(com.qihoo.qchatkit.R.id.code_layout);
        codeIv = (ImageView) findViewById(com.qihoo.qchatkit.R.id.code_iv);
        refreshCodeIv = (ImageView) findViewById(com.qihoo.qchatkit.R.id.refresh_code_iv);
        refreshCodeIv.setOnClickListener(this);
        captchaEdit = (EditText) findViewById(com.kailintv.xiaotuailiao.R.id.a81);
        captchaEdit.addTextChangedListener(captchaWatcher);
        // The loaded rotation gets a linear interpolator, so the refresh icon turns at a steady
        // speed while a captcha loads.
        refreshAnim = AnimationUtils.loadAnimation(this, com.qihoo.qchatkit.R.anim.refresh_code_rotate_anim);
        LinearInterpolator lir = new LinearInterpolator();
        refreshAnim.setInterpolator(lir);

        hintTv = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.adh);
        agreementTv = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.eu);
        // The agreement text is hidden while the privacy policy is pending; refreshView shows it
        // again only for types 0 and 1 once it is no longer pending.
        if (PrivacyConfig.DEFAULT.isPrivacyPolicyPending()) {
            agreementTv.setVisibility(View.INVISIBLE);
        }
        AgreementTextUtils.setRegAgreement(this, agreementTv, getResources().getColor(com.kailintv.xiaotuailiao.R.color.ada));

        regionTv = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.cbd);
        regionTv.setOnClickListener(this);

        mobileEdit = (EditText) findViewById(com.kailintv.xiaotuailiao.R.id.cbb);
        mobileEdit.addTextChangedListener(mobileWatcher);
        verifyCodeEdit = (EditText) findViewById(com.kailintv.xiaotuailiao.R.id.dmb);
        verifyCodeEdit.addTextChangedListener(verifyCodeWatcher);
        clearMobileBtn = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.a7_);
        clearMobileBtn.setOnClickListener(this);
        resendBtn = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.dmd);
        resendBtn.setOnClickListener(this);
        submitBtn = (Button) findViewById(com.kailintv.xiaotuailiao.R.id.dmf);
        submitBtn.setOnClickListener(this);

        changeNumTv = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.chm);
    }

    /**
     * Applies the current type, skip, forNewActiveBind and mobile to the views; it runs from
     * onCreate and again when the password screen returns result 200 with new values.
     */
    private void refreshView() {
        if (type == 1) {
            hintTv.setVisibility(View.VISIBLE);
        } else {
            hintTv.setVisibility(View.INVISIBLE);
        }

        // Login
        if (type == 0) {
            topBarRightBtn.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bem));
            topBarRightBtn.setVisibility(View.VISIBLE);
        }
        // Bind
        else if (type == 3 && skip) {
            topBarRightBtn.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.czh));
            topBarRightBtn.setVisibility(View.VISIBLE);
        } else {
            topBarRightBtn.setVisibility(View.GONE);
        }

        if (!PrivacyConfig.DEFAULT.isPrivacyPolicyPending()) {
            if (type == 0 || type == 1) {
                agreementTv.setVisibility(View.VISIBLE);
            }
        }

        // Setting the text fires mobileWatcher, which updates the submit, resend and clear
        // buttons; the cursor is then moved to the end.
        if (!TextUtils.isEmpty(mobile)) {
            mobileEdit.setText(mobile);
            mobileEdit.setSelection(mobileEdit.getText().length());
        }

        if (type == 2) {
            // 解绑模式无法修改手机号
            mobileEdit.setEnabled(false);
            regionTv.setOnClickListener(null);
            regionTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            titleTv.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.d06));
            submitBtn.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cyj));
        } else if (type == 3) {
            changeNumTv.setOnClickListener(this);
            titleTv.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.d04));
            submitBtn.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cxc));
            // 绑定模式隐藏更换手机号入口
            changeNumTv.setVisibility(View.GONE);
        }

        if (forNewActiveBind) {
            titleTv.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.d05));
            titleTv.setTextSize(20);
        }

        LivingLog.print("mNoMobileNumTv", "type==" + type + "   云控changephonenumber_offlogged ===" + PreferenceManager.isChangePhoneNumberOn());

        // Types 0 and 2 show the change-number link only when the remote switch is on; type 3 hid
        // it just above.
        if ((type == 0 || type == 2) && PreferenceManager.isChangePhoneNumberOn()) {
            changeNumTv.setVisibility(View.VISIBLE);
            changeNumTv.setOnClickListener(this);
        }

        // 未传入区号时从用户信息中读取
        if (TextUtils.isEmpty(mbregion)) {
            mbregion = userUtils.getMbRegion();
        }
        if (TextUtils.isEmpty(mbcode)) {
            mbcode = userUtils.getMbCode();
        }
        // The region label shows the dialing code alone, not the region name.
        updateRegionText();
    }

    private void updateRegionText() {
        String sb = this.mbcode;
        regionTv.setText(sb);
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

    /**
     * Unbind mode never shows the clear button, because the number field is locked there.
     */
    private void updateClearButton() {
        if (type == 2) {
            clearMobileBtn.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(mobile)) {
                clearMobileBtn.setVisibility(View.GONE);
            } else {
                clearMobileBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unlike updateResendButtonByMobile, this enables resend whenever no countdown runs, even with
     * an empty number; handleMessage calls it after each tick.
     */
    private void updateResendButton() {
        if (isCounting) {
            resendBtn.setEnabled(false);
            resendBtn.setTextSize(16);
        } else {
            resendBtn.setEnabled(true);
            resendBtn.setTextSize(12);
        }
    }

    /**
     * Resend stays disabled while counting, and otherwise is enabled only when a number has been
     * typed; the larger text size marks the counting state.
     */
    private void updateResendButtonByMobile() {
        if (isCounting) {
            resendBtn.setEnabled(false);
            resendBtn.setTextSize(16);
        } else {
            // If not counting, need to activate resend button
            if (!TextUtils.isEmpty(mobile)) {
                resendBtn.setEnabled(true);
                resendBtn.setTextSize(12);
            } else {
                resendBtn.setEnabled(false);
                resendBtn.setTextSize(12);
            }
        }
    }

    /**
     * Submit is enabled only when both the number and the SMS code are non-empty; their format is
     * not checked here.
     */
    private void updateSubmitButton() {
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(verifyCode)) {
            submitBtn.setEnabled(true);
        } else {
            submitBtn.setEnabled(false);
        }
    }

    /**
     * Shows 60 at once and posts the first tick a second later; handleMessage then shows 59, 58
     * and so on, and at zero calls resetCountdown, about 60 seconds in all.
     */
    private void startCountdown() {
        countdownSeconds = 60;
        // Removing a pending tick first keeps a repeated send from running two tick chains at
        // once, which would count down twice as fast.
        handler.removeMessages(0);
        isCounting = true;
        resendBtn.setEnabled(false);
        resendBtn.setTextSize(16);
        resendBtn.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cz0, countdownSeconds));
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Ends the countdown at once, for example when a code request fails, so the user can send
     * again without waiting.
     */
    private void resetCountdown() {
        handler.removeMessages(0);
        isCounting = false;
        countdownSeconds = 60;
        resendBtn.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cz9));
        resendBtn.setEnabled(true);
        resendBtn.setTextSize(12);
    }

    /**
     * Only cancels the pending tick; isCounting and the button text stay as they are.
     */
    private void stopCountdown() {
        handler.removeMessages(0);
    }

    /**
     * Checks the network, asks for a captcha only if the captcha row is visible, and then sends
     * the request named by the type: "unbind" for 2, "bind" for 3, "login" for all others.
     */
    private void sendMobileCode() {
        if (!HttpUtilsLite.isNetworkConnected(this)) {
            ToastUtils.showToast(this, getString(R.string.network_disabled));
            return;
        }
        if (verifyCodeEdit != null) {
            verifyCodeEdit.requestFocus();
        }
        // The captcha row starts hidden and is shown by onEventMainThread after some error codes,
        // so the first send normally goes out without a captcha.
        if (codeLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(captchaText)) {
                ToastUtils.showToast(this, StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.d2o));
                return;
            }
        }
        // 解绑手机号
        if (type == 2) {
            UserNetHelper.getMobileCodeWithCaptcha(getFullMobile(), "unbind", this.captchaText, mbregion, mbcode, null);
        } else if (type == 3) {
            UserNetHelper.getMobileCodeWithCaptcha(getFullMobile(), "bind", this.captchaText, mbregion, mbcode, null);
        } else {
            UserNetHelper.getMobileCodeNew(getFullMobile(), "login", this.captchaText, mbregion, mbcode, null);
        }
        // The countdown starts without waiting for the server's reply; a failure event later calls
        // resetCountdown.
        startCountdown();
    }

    /**
     * Without a network it reports a UserActive failure to FinderEventsManager and a "login_fail"
     * event to ReportManager, then returns; otherwise it shows loading and sends the number and
     * code, with the answer arriving as a UserBean event of type 1.
     */
    private void activeLogin() {
        if (!HttpUtilsLite.isNetworkConnected(this)) {
            ToastUtils.showToast(this, getString(R.string.network_disabled));
            // The report is wrapped in try/catch, so a failure while building or sending it cannot
            // stop the toast path.
            FinderEventsManager.reportRegisterLoginFailure(RegisterLoginRequestType.UserActive.INSTANCE, "mobile", getString(R.string.network_disabled), null);
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("type", RegisterLoginRequestType.UserActive.class.getSimpleName());
                params.put("channel", "mobile");
                params.put("errMsg", StringUtils.getString(R.string.network_disabled));
                params.put("errno", "");
                ReportManager.reportEvent("login_fail", params);
            } catch (Exception e) {
            }
            return;
        }
        // The loading view stays up until an event of type 1 calls hideLoading.
        showLoading();
        UserRequestActiveParams params = new UserRequestActiveParams();
        params.rid = getFullMobile();
        params.source = "mobile";
        params.code = verifyCode;
        params.mbregion = mbregion;
        params.mbcode = mbcode;
        params.loginType = loginType;
        params.touristNickName = OptimizeService.getNickName();
        params.liveUserId = OptimizeService.getLiveUserID();
        UserNetHelper.active(params, null);
    }

    /**
     * A number already starting with "+" is used as is; otherwise the dialing code is put in
     * front. For example, code "+44" and number "7700" give "+447700", and an empty number gives
     * the code alone.
     */
    private String getFullMobile() {
        String rid = "";
        // The local rid only builds the return value and leaves the field rid unchanged.
        if (!TextUtils.isEmpty(mobile) && mobile.startsWith("+")) {
            return mobile;
        } else {
            if (!TextUtils.isEmpty(mbcode)) {
                rid = mbcode;
            }
            rid += mobile;
        }
        return rid;
    }

    /**
     * Sends the rid, source and code from the launching intent together with the typed number and
     * SMS code.
     */
    private void activeBind() {
        if (!HttpUtilsLite.isNetworkConnected(this)) {
            ToastUtils.showToast(this, getString(R.string.network_disabled));
            return;
        }
        showLoading();
        // Outside the new-bind flow, -1 is sent in place of loginType.
        int sf = loginType;
        if (!forNewActiveBind)
            sf = -1;
        UserNetHelper.activeBind(rid, source, code, getFullMobile(), verifyCode, mbregion, mbcode, sf, null);
    }

    /**
     * Asks the server to check the SMS code for an unbind of the full number; loading stays up
     * until the answer is handled in onEventMainThread.
     */
    private void verifyUnbind() {
        if (!HttpUtilsLite.isNetworkConnected(this)) {
            ToastUtils.showToast(this, getString(R.string.network_disabled));
            return;
        }
        showLoading();
        UserNetHelper.verifyMobile(getFullMobile(), "unbind", verifyCode, null);
    }

    /**
     * Request code 100 matches the first branch of onActivityResult, which passes on an OK result
     * and closes this screen.
     */
    private void startForgetPwd() {
        Intent intent = new Intent(this, ForgetPwdActivity.class);
        intent.putExtra("type", 1);// 找回密码
        if (!TextUtils.isEmpty(mobile)) {
            intent.putExtra("mobile", mobile);
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Started from the set-password dialog after a login without a password; request 101 is
     * handled like 100 in onActivityResult.
     */
    private void startSetPwd() {
        Intent intent = new Intent(this, SetPwdActivity.class);
        startActivityForResult(intent, 101);
    }

    /**
     * Runs after finish() in every caller, so it starts the block-list fetch and push setup, and
     * shows the bind toast when forNewActiveBind is set, while the screen closes.
     */
    private void onLoginSuccess() {
        BlackManager.getInstance().fetchBlackList();
        PushInitManager.getInstance().initPush();
        if (forNewActiveBind) {
            ToastUtils.showToast(this, getString(com.qihoo.qchatkit.R.string.baseui_cac_bind_success));
        }
    }

    /**
     * The picked entry comes back to onActivityResult under request code 102 as a PhoneNumberBean.
     */
    private void selectCountryCode() {
        Intent intent = new Intent(SmsLoginActivity.this, PhoneNumberListActivity.class);
        startActivityForResult(intent, 102);
    }

    /**
     * Opens CHANGE_MOBILE_URL in the in-app web page through JumpUtils with the flag set to false.
     */
    private void openChangeMobilePage() {
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(CHANGE_MOBILE_URL);
        inner.setFlag(false);
        inner.start();
    }

    /**
     * Hands the current number, region, code and loginType to LoginActivity, so the user can
     * switch to password login without typing them again.
     */
    public void startPwdLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Adds the number only when it holds something besides whitespace; empty region and code
        // values are left out in the same way.
        if (!TextUtils.isEmpty(mobile) && TextUtils.getTrimmedLength(mobile) > 0) {
            intent.putExtra("mobile", mobile);
        }

        if (!TextUtils.isEmpty(mbregion)) {
            intent.putExtra("mbregion", mbregion);
        }

        if (!TextUtils.isEmpty(mbcode)) {
            intent.putExtra("mbcode", mbcode);
        }

        intent.putExtra("login_type", loginType);

        startActivityForResult(intent, 103);
    }

    /**
     * Branches on request code: 100/101 for password screens, 1147 for the suspension screen, 102
     * for the country picker, 103 for password login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 || requestCode == 100) {
            // -1 equals RESULT_OK, so only a successful password screen passes its data to the
            // caller and closes this one.
            if (resultCode == -1) {
                setResult(resultCode, data);
                finish();
            }
        } else if (requestCode == 1147 && resultCode == 2201) {
            this.setResult(RESULT_OK);
            finish();
        } else if (requestCode == 102) {
            if (resultCode == RESULT_OK && data != null) {
                PhoneNumberBean bean = (PhoneNumberBean) data.getParcelableExtra("bean");
                if (bean != null) {
                    mbregion = bean.zh;
                    mbcode = bean.codes;
                    updateRegionText();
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
                try {
                    if (data.hasExtra("mobile")) {
                        mobile = data.getStringExtra("mobile");
                    }

                    if (data.hasExtra("type")) {
                        type = data.getIntExtra("type", 0);
                    }

                    if (data.hasExtra("mbregion")) {
                        mbregion = data.getStringExtra("mbregion");
                    }

                    if (data.hasExtra("mbcode")) {
                        mbcode = data.getStringExtra("mbcode");
                    }

                    if (data.hasExtra("login_type")) {
                        loginType = data.getIntExtra("login_type", 0);
                    }

                } catch (Exception e) {
                }
                refreshView();
            }
        }
    }

    /**
     * The submit button picks the request by type, in the same split as sendMobileCode: 2 verifies
     * for unbind, 3 binds, and all others log in.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.qihoo.qchatkit.R.id.top_bar_left_btn:
                onBackPressed();
                break;
            case com.qihoo.qchatkit.R.id.top_bar_right_btn:
                startPwdLogin();
                break;
            case com.qihoo.qchatkit.R.id.refresh_code_iv:
                // A captcha is fetched only when a number has been typed, since requestCaptcha
                // sends the full number.
                if (TextUtils.isEmpty(mobileEdit.getText().toString().trim())) {
                    ToastUtils.showToast(this, getString(com.kailintv.xiaotuailiao.R.string.bok));
                    return;
                }
                refreshCodeIv.startAnimation(refreshAnim);
                requestCaptcha();
                break;
            case com.kailintv.xiaotuailiao.R.id.a7_:
                mobileEdit.setText("");
                break;

            case com.kailintv.xiaotuailiao.R.id.dmd:
                sendMobileCode();
                break;
            case com.kailintv.xiaotuailiao.R.id.dmf:
                if (type == 2) {
                    verifyUnbind();
                } else if (type == 3) {
                    activeBind();
                } else {
                    EventAgentWrapper.onEvent(this, "login_click_sms");
                    activeLogin();
                }
                break;
            case com.kailintv.xiaotuailiao.R.id.cbd:
                selectCountryCode();
                break;
            case com.kailintv.xiaotuailiao.R.id.chm:
                openChangeMobilePage();
                break;
            default:
                break;
        }
    }

    /**
     * Extras are read before setContentView, because refreshView depends on type, skip, mobile and
     * the region values; any exception while reading them is swallowed, so fields keep their
     * defaults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.user.SmsLoginActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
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

            type = intent.getIntExtra("type", 0);
            skip = intent.getBooleanExtra("skip", false);
            rid = intent.getStringExtra("rid");
            source = intent.getStringExtra("source");
            code = intent.getStringExtra("code");
            forNewActiveBind = intent.getBooleanExtra("forNewActiveBind", false);
            loginType = intent.getIntExtra("login_type", 0);

        } catch (Exception e) {
        }

        LivingLog.debug("dev", "SmsLoginActivity.java  type = " + type + " skip = " + skip);

        // The isRegistered check keeps a second register call from being made; onDestroy
        // unregisters the same way, and the registration must exist before any request so that
        // result events reach onEventMainThread.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        // initView must run before refreshView, which reads the views it finds.
        setContentView(com.kailintv.xiaotuailiao.R.layout.f6);
        userUtils = UserUtils.getInstance();
        initView();
        refreshView();
        ActivityAgent.onTrace("com.bralefen.user.SmsLoginActivity", "onCreate", false);
    }

    /**
     * The image URL comes back as an event of type 16; the number is sent with the region and
     * code.
     */
    private void requestCaptcha() {
        UserNetHelper.getCaptchaNew(getFullMobile(), mbregion, mbcode, null);
    }

    /**
     * Unregistering first keeps late result events from reaching a destroyed screen; the pending
     * countdown tick is then removed.
     */
    @Override
    protected void onDestroy() {
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        super.onDestroy();
        stopCountdown();
    }

    /**
     * Runs on the main thread for every UserBean posted on the shared bus, so a bean's type
     * decides which request it answers; most cases do nothing when the inherited isStop flag is
     * true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean userBean) {
        // A screen that is already finishing ignores every event, including type 45.
        if (isFinishing()) {
            return;
        }
        switch (userBean.type) {
            //登录
            case 1:
                if (isStop) {
                    return;
                }
                hideLoading();
                // errno 0 means success; the other branch maps special error codes to screens, and
                // everything else to a toast.
                if (userBean.errno == 0) {
                    EventAgentWrapper.onEvent(this, "sms_login_success");
                    // With a password already set the screen closes with OK; without one a dialog
                    // offers startSetPwd, and its cancel button closes with OK just like the
                    // direct path.
                    if (UserUtils.hasPass()) {
                        setResult(RESULT_OK);
                        finish();
                        onLoginSuccess();
                    } else {
                        // The OK button opens SetPwdActivity, and this screen then stays open
                        // until that screen's OK result arrives through request code 101.
                        final CustomDialogNew cdn = new CustomDialogNew(this);
                        cdn.setTitleText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.czc));
                        cdn.setContentText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cyo));
                        cdn.setNegativeText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cy5));
                        cdn.setPositiveText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cxu));
                        cdn.show();
                        cdn.setDismissListener(new CustomDialogNew.DismissListener() {
                            @Override
                            public void onCLickOk() {
                                // 设置密码
                                startSetPwd();
                            }

                            @Override
                            public void onClickCancel() {
                                setResult(RESULT_OK);
                                finish();
                                onLoginSuccess();
                            }

                            @Override
                            public void Trigger(Object obj) {

                            }
                        });
                    }
                } else {
                    int error = userBean.errno;
                    if (error == 1105) {
                        // This errno opens BannedActivity only when the banned page is enabled and
                        // that screen is not already on top.
                        if (!LoginManager.isBannedPageEnabled()) {
                            return;
                        }
                        if (TextUtils.equals(Utils.getTopActivityName(this), "com.bralefen.me.BannedActivity")) {
                            return;
                        }
                        BannedActivity.launch(this, userBean);
                        return;
                    } else if (error == 1147) {
                        Intent intent = new Intent(this, SuspendActivity.class);
                        intent.putExtra("status", "unfreeze");
                        intent.putExtra("mobile", "login");
                        startActivityForResult(intent, 1147);
                        return;
                    } else if (loginType == 1 || loginType == 3) {
                        Intent intent = new Intent();
                        intent.putExtra("errorMsg", userBean.errmsg);
                        intent.putExtra("errorno", userBean.errno);
                        setResult(RESULT_CANCELED, intent);
                        finish();
                        return;
                    }
                    // 1109 clears the typed SMS code so a new one can be entered; the toast below
                    // falls back to a local string when errmsg is empty.
                    if (error == 1109) {
                        verifyCodeEdit.setText(null);
                    }
                    ToastUtils.showToast(this, TextUtils.isEmpty(userBean.errmsg) ? getString(com.kailintv.xiaotuailiao.R.string.bei) : userBean.errmsg);
                }
                break;
            //发送验证码
            case 30:
                // For 1122, 1120, 1010 and 1309 the captcha row is shown and a new image is
                // requested, while the countdown keeps running; any other error resets the
                // countdown so resend becomes available.
                if (isStop) {
                    return;
                }
                if (userBean.errno == 0) {
                    ToastUtils.showToast(this, getString(com.kailintv.xiaotuailiao.R.string.cmj));
                } else {
                    if (userBean.errno == 1122 || userBean.errno == 1120 || userBean.errno == 1010 || userBean.errno == 1309) {
                        ToastUtils.showToast(this, userBean.errmsg);
                        if (userBean.errno == 1120) {
                            captchaEdit.setText(null);
                        }
                        codeLayout.setVisibility(View.VISIBLE);
                        requestCaptcha();
                    } else {
                        resetCountdown();
                        ToastUtils.showToast(this, TextUtils.isEmpty(userBean.errmsg) ? getString(com.kailintv.xiaotuailiao.R.string.cmi) : userBean.errmsg);
                    }
                }
                break;

            // Answers a captcha request: the spin animation stops either way, and on success the
            // image URL is loaded into codeIv.
            case 16:
                if (isStop) {
                    return;
                }
                refreshCodeIv.clearAnimation();
                if (userBean.errno == 0) {
                    if (!TextUtils.isEmpty(userBean.captcha)) {
                        // A time query value makes each URL unique so the image loader does not
                        // serve a cached old image; for example "a?x=1" becomes "a?x=1&rand=…",
                        // and "a" becomes "a?rand=…".
                        if (userBean.captcha.contains("?")) {
                            userBean.captcha += ("&" + "rand=" + SystemClock.uptimeMillis());
                        } else {
                            userBean.captcha += ("?" + "rand=" + SystemClock.uptimeMillis());
                        }
                        LivingLog.debug("dev", "SmsLoginActivity.java userBean.captcha : " + userBean.captcha);
                        GlideImageLoader.Companion companion = GlideImageLoader.companion;
                        companion.getInstance().loadDefault(userBean.captcha, codeIv);
                    }
                } else {
                    ToastUtils.showToast(this, userBean.errmsg);
                }
                break;
            // Like type 30, but only 1309 and 1120 show the captcha, and here the countdown is
            // reset and the captcha field is cleared and focused.
            case 5:
                if (isStop) {
                    return;
                }
                if (userBean.errno == 0) {
                    ToastUtils.showToast(this, getString(com.kailintv.xiaotuailiao.R.string.cmj));
                } else {
                    if (userBean.errno == 1309 || userBean.errno == 1120) {
                        LivingLog.debug("dev", "SmsLoginActivity userBean.errno : " + userBean.errno);
                        ToastUtils.showToast(this, userBean.errmsg);
                        codeLayout.setVisibility(View.VISIBLE);
                        resetCountdown();
                        captchaEdit.setText(null);
                        captchaEdit.requestFocus();
                        requestCaptcha();
                    } else {
                        resetCountdown();
                        ToastUtils.showToast(this, TextUtils.isEmpty(userBean.errmsg) ? getString(com.kailintv.xiaotuailiao.R.string.cmi) : userBean.errmsg);
                    }
                }
                break;
            // Closes the screen at once, with no result set and no isStop check.
            case 45:
                finish();
                break;
            // On success it opens the forget-password screen with the typed number; on error
            // loading ends with a toast.
            case 37:
                if (isStop) {
                    return;
                }
                hideLoading();
                if (userBean.errno == 0) {
                    startForgetPwd();
                } else {
                    ToastUtils.showToast(this, TextUtils.isEmpty(userBean.errmsg) ? StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cyr) : userBean.errmsg);
                }
                break;
            // 解绑
            case 38:
                // On success the caller gets RESULT_OK with the full number as "mobile".
                if (isStop) {
                    return;
                }
                hideLoading();
                if (userBean.errno == 0) {
                    // A successful binding returns RESULT_OK and the bound number to the caller.
                    setResult(RESULT_OK, new Intent().putExtra("mobile", getFullMobile()));
                    finish();
                    onLoginSuccess();
                } else {
                    ToastUtils.showToast(this, TextUtils.isEmpty(userBean.errmsg) ? StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cws) : userBean.errmsg);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.user.SmsLoginActivity", "onResume", true);
        super.onResume();
        EventAgentWrapper.onEvent(this, "enter_sms_login_activity");
        FragmentTracer.startPage(this, getClass());
        ActivityAgent.onTrace("com.bralefen.user.SmsLoginActivity", "onResume", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FragmentTracer.endPage(this, getClass());
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.user.SmsLoginActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.user.SmsLoginActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.user.SmsLoginActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.user.SmsLoginActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.user.SmsLoginActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Bind mode with skip returns RESULT_OK even when nothing was bound, so the caller can go on;
     * every other mode just finishes, with no result set here.
     */
    @Override
    public void onBackPressed() {
        if (type == 3 && skip) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Each tick first decrements, so starting from 60 the button shows 59 after one second and the
     * countdown resets on the tick that reaches 0.
     */
    @Override
    public void handleMessage(Message msg) {
        // Each tick that does not end the countdown posts the next one and sets isCounting again,
        // so the chain goes on until zero or until a removeMessages(0) call.
        if (--countdownSeconds <= 0) {
            resetCountdown();
        } else {
            resendBtn.setEnabled(false);
            resendBtn.setTextSize(16);
            resendBtn.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cz0, countdownSeconds));
            handler.sendEmptyMessageDelayed(0, 1000);
            isCounting = true;
        }
        // After a reset this enables resend even when the number field is empty, unlike
        // updateResendButtonByMobile.
        updateResendButton();
    }
}
