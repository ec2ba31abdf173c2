/*
 * A login screen where the user types the SMS code sent to a mobile number, or asks for a new code
 * once a 60-second countdown ends. onCreate reads the number, its display form, the region, the
 * country code and the login type from intent extras. It then registers on the event bus, builds
 * the views and starts the countdown. A completed code goes to loginWithCode, and the resend
 * button goes to resendAuthCode. Neither passes a callback, so results are handled only in
 * onEventMainThread, where type 1 is the login result and type 30 the resend result. The countdown
 * is a chain of delayed message 0 sent through the handler, and each tick decrements the shared
 * countdown field.
 */
package com.bralefen.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.apmlibrary.ReportManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.RegisterLoginRequestType;
import com.bralefen.manager.EventBusManager;
import com.bralefen.me.BannedActivity;
import com.bralefen.me.accountswitch.AccountSwitchActivity;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.optimizelogin.OptimizeService;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FragmentTracer;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.user.net.UserRequestActiveParams;
import com.bralefen.user.safety.SuspendActivity;
import com.bralefen.user.views.VerificationCodeInputView;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.kailintv.xiaotuailiao.R;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReceiveSmsCodeActivity extends BaseFragmentActivity implements View.OnClickListener, WeakHandler.IHandler {
    /**
     * Picks the test or production page by HttpConstant.isTestEnv and passes it through
     * HttpConstant.onServer; openHelpPage opens it from the right top-bar button.
     */
    public static final String changeMobileUrl = HttpConstant.onServer(HttpConstant.isTestEnv ? "https://m.test.app.example/changeMobileNum/index" : "https://m.app.example/changeMobileNum/index");

    /**
     * Seconds left before resending is allowed; startCountdown and resetSendButton set it back to
     * 60, and handleMessage lowers it by one per tick.
     */
    private int countdown = 60;

    private TextView topBarLeftButton;
    private TextView topBarRightButton;
    private TextView tipText;
    private VerificationCodeInputView codeInput;
    private Button resendButton;
    private View loadingView;

    /**
     * Built with this activity as its IHandler, so the delayed message 0 comes back to
     * handleMessage.
     */
    private WeakHandler handler = new WeakHandler(this);

    private int loginType;
    /**
     * Country code and region start from StringUtilsLite defaults and are replaced only when the
     * mbcode or mbregion extra is present.
     */
    private String countryCode = StringUtilsLite.getDefaultMobileCode();
    private String region = StringUtilsLite.getDefaultMobileRegion();
    /**
     * mobile is the number sent to the server, while displayMobile (extra "mobileF") only fills
     * the tip text.
     */
    private String mobile = "";
    private String displayMobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.user.ReceiveSmsCodeActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // All extras are read inside one try, so an exception keeps the defaults for any field not
        // yet assigned.
        try {
            Intent intent = getIntent();
            if (intent.hasExtra("mobile")) {
                mobile = intent.getStringExtra("mobile");
            }

            if (intent.hasExtra("mobileF")) {
                displayMobile = intent.getStringExtra("mobileF");
            }

            if (intent.hasExtra("mbregion")) {
                region = intent.getStringExtra("mbregion");
            }

            if (intent.hasExtra("mbcode")) {
                countryCode = intent.getStringExtra("mbcode");
            }

            // Defaults to 0; values 1 and 3 make a failed login hand its error back to the caller
            // instead of showing a toast.
            loginType = intent.getIntExtra("login_type", 0);

        } catch (Exception e) {
            //ignore
        }

        // Guarded so a second registration never happens; registration is needed for
        // onEventMainThread to receive UserBean events, and onDestroy undoes it.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        setContentView(R.layout.f8);
        UserUtils.getInstance();
        this.initView();
        this.onViewsReady();

        // Must run after initView because startCountdown uses resendButton, which is null until
        // initView assigns it.
        startCountdown();
        ActivityAgent.onTrace("com.bralefen.user.ReceiveSmsCodeActivity", "onCreate", false);
    }

    private void initView(){
        loadingView = findViewById(com.qihoo.qchatkit.R.id.loading_view);
        this.hideLoading();

        topBarLeftButton = findViewById(com.qihoo.qchatkit.R.id.top_bar_left_btn);
        topBarLeftButton.setOnClickListener(this);
        topBarLeftButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.b3p, 0, 0, 0);

        topBarRightButton = findViewById(com.qihoo.qchatkit.R.id.top_bar_right_btn);
        topBarRightButton.setOnClickListener(this);
        tipText = findViewById(R.id.adh);
        // Joins the country code and display number with a space, e.g. "+1" and "555 0100" give
        // "+1 555 0100" inside the c_d format.
        tipText.setText(StringUtils.formatString(this.getString(R.string.c_d), countryCode + " " + displayMobile));

        TextView content = findViewById(R.id.eu);

        resendButton = findViewById(R.id.dme);
        resendButton.setOnClickListener(this);

        codeInput = (VerificationCodeInputView) findViewById(R.id.dmc);
        // onComplete receives the whole entered code and submits it at once; per-character input
        // is ignored.
        codeInput.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onComplete(String verCode) {
                loginWithCode(verCode);
            }

            @Override
            public void onInput() {
            }
        });

    }


    private void onViewsReady() {

    }


    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.user.ReceiveSmsCodeActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.user.ReceiveSmsCodeActivity", "onStart", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.user.ReceiveSmsCodeActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.user.ReceiveSmsCodeActivity", "onRestart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.user.ReceiveSmsCodeActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        // The left button closes the screen, the right opens the help page, and the resend button
        // requests a new code; each click except the left is logged first.
        int id = v.getId();
        if (id == com.qihoo.qchatkit.R.id.top_bar_left_btn) {
            onBackPressed();
        } else if (id == com.qihoo.qchatkit.R.id.top_bar_right_btn) {
            EventAgentWrapper.onEvent(ReceiveSmsCodeActivity.this, "help_click_register");
            openHelpPage();
        } else if (id == R.id.dme) {
            EventAgentWrapper.onEvent(ReceiveSmsCodeActivity.this, "resend_auth_code_click");
            resendAuthCode();
        }
    }

    /**
     * When offline, this shows a toast, reports the failure to both Finder and ReportManager with
     * an empty errno, and returns before showing loading. The ReportManager map is built in its
     * own try, so a reporting error cannot stop the return.
     */
    private void loginWithCode(String code) {
        if (!HttpUtilsLite.isNetworkAvailable(ReceiveSmsCodeActivity.this)) {
            ToastUtils.showToast(ReceiveSmsCodeActivity.this, ReceiveSmsCodeActivity.this.getString(com.qihoo.qchat.R.string.network_disabled));
            FinderEventsManager.reportRegisterLoginFailure(RegisterLoginRequestType.UserActive.INSTANCE, "mobile", getString(com.qihoo.qchat.R.string.network_disabled), null);
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("type", RegisterLoginRequestType.UserActive.class.getSimpleName());
                map.put("channel", "mobile");
                map.put("errMsg", StringUtils.getString(com.qihoo.qchat.R.string.network_disabled));
                map.put("errno", "");
                ReportManager.reportEvent("login_fail", map);
            } catch (Exception e) {
            }
            return;
        }

        // The loading view stays visible until a type 1 UserBean arrives and hides it.
        ReceiveSmsCodeActivity.this.showLoading();
        UserRequestActiveParams params = new UserRequestActiveParams();
        params.rid = getFullMobile();
        params.source = "mobile";
        params.code = code;
        params.mbregion = region;
        params.mbcode = countryCode;
        params.loginType = loginType;
        // Besides the code and number fields, the request carries the tourist nickname and live
        // user id held by OptimizeService.
        params.touristNickName = OptimizeService.getNickName();
        params.liveUserId = OptimizeService.getLiveUserID();
        UserNetHelper.active(params, null);
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "request_log_in_new_bralefen","from","yanzhengma");

    }

    /**
     * A number already starting with "+" is used as is; otherwise the country code (or "" if
     * empty) is prefixed. For example, "+1" with "5550100" gives "+15550100", "+445550100" stays
     * unchanged, and an empty mobile gives just the country code.
     */
    private String getFullMobile() {
        if (!TextUtils.isEmpty(mobile) && mobile.startsWith("+")) {
            return mobile;
        }
        return (TextUtils.isEmpty(countryCode) ? "" : countryCode) + mobile;
    }

    /**
     * Offline, only a toast is shown and the countdown is not restarted. Online, the countdown
     * restarts right away without waiting for the result, and a failed type 30 result re-enables
     * the button.
     */
    private void resendAuthCode() {
        if (!HttpUtilsLite.isNetworkAvailable(ReceiveSmsCodeActivity.this)) {
            ToastUtils.showToast(ReceiveSmsCodeActivity.this, ReceiveSmsCodeActivity.this.getString(com.qihoo.qchat.R.string.network_disabled));
            return;
        }
        ReceiveSmsCodeActivity.this.showLoading();
        UserNetHelper.getMobileCodeNew(getFullMobile(), "login", "", region, countryCode, null);
        startCountdown();
    }

    private void openHelpPage() {
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(ReceiveSmsCodeActivity.changeMobileUrl);
        inner.setShowShare(false);
        inner.start();
    }

    private void openSetPassword(){
        // Request code 101 is the one onActivityResult acts on.
        Intent intent = new Intent(this, SetPwdActivity.class);
        startActivityForResult(intent,101);
    }

    private void hideLoading() {
        // Null-checked because hideLoading is called in initView as soon as the lookup is done.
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
     * Removing pending message 0 first keeps a restart from leaving two chains, which would lower
     * the count twice per second. The button then shows 60 and is disabled until the count runs
     * out.
     */
    private void startCountdown() {
        countdown = 60;
        handler.removeMessages(0);
        resendButton.setEnabled(false);
        resendButton.setText(StringUtils.getString(R.string.c_f, countdown));
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    private void stopCountdown(){
        handler.removeMessages(0);
    }

    /**
     * Starting from 60, tick 1 shows 59 and tick 59 shows 1. Tick 60 reaches 0 and calls
     * resetSendButton, so the button stays locked for about 60 seconds. Any message, whatever its
     * what, counts as a tick.
     */
    @Override
    public void handleMessage(Message msg) {
        countdown = countdown - 1;
        if (countdown <= 0) {
            resetSendButton();
        } else {
            resendButton.setEnabled(false);
            resendButton.setText(StringUtils.getString(R.string.c_f, countdown));
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Cancels pending ticks, so a reset from a failed resend also ends the running chain; the
     * count is back at 60 for the next start.
     */
    private void resetSendButton() {
        handler.removeMessages(0);
        countdown = 60;
        resendButton.setText(StringUtils.getString(R.string.c_e));
        resendButton.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        // The countdown stops after super.onDestroy, so no queued tick reaches a destroyed
        // activity's button.
        super.onDestroy();
        stopCountdown();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean userBean) {
        // Events are dropped once the activity is finishing; types other than 1 and 30 fall
        // through the switch untouched.
        if (isFinishing()) {
            return;
        }
        switch (userBean.type) {
            case 1:
                // The loading view is hidden first. A failed login result received while stopped
                // is then ignored.
                ReceiveSmsCodeActivity.this.hideLoading();
                if (isStop && userBean.errno != 0) {
                    return;
                }
                // Success and failure are each logged once here; the branch below then acts on
                // errno.
                if (userBean.errno == 0) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "success_log_in_new_bralefen","from","yanzhengma");
                } else {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "fail_log_in_new_bralefen","from","yanzhengma");
                }
                if (userBean.errno == 0) {
                    EventAgentWrapper.onEvent(ReceiveSmsCodeActivity.this, "sms_login_success");
                    // With a password already set, the screen closes with RESULT_OK. Without one,
                    // a dialog offers to set it. Its OK path opens SetPwdActivity, and its cancel
                    // path closes the screen the same way as success.
                    if(UserUtils.hasPass()){
                        setResult(RESULT_OK);
                        ReceiveSmsCodeActivity.this.finish();
                        refreshPushAndBlacklist();
                    }else{
                        CustomDialogNew cdn = new CustomDialogNew(this);
                        cdn.setTitleText(StringUtils.getString(R.string.czc));
                        cdn.setContentText(StringUtils.getString(R.string.cyo));
                        cdn.setCancelText(StringUtils.getString(R.string.cy5));
                        cdn.setOkText(StringUtils.getString(R.string.cxu));
                        cdn.show();
                        cdn.setDismissListener(new CustomDialogNew.DismissListener() {
                            @Override
                            public void onCLickOk() {
                                openSetPassword();
                            }

                            @Override
                            public void onClickCancel() {
                                setResult(RESULT_OK);
                                ReceiveSmsCodeActivity.this.finish();
                                refreshPushAndBlacklist();
                            }

                            @Override
                            public void Trigger(Object obj) {

                            }
                        });
                    }

                } else if (userBean.errno == 1105) {
                    // The banned page opens only while its switch is on. It is not launched again if
                    // it is already on top, which avoids stacking copies.
                    if (!LoginManager.isBannedPageEnabled()) {
                        return;
                    }
                    String fontName = Utils.getTopActivityName(this);
                    if (TextUtils.equals(fontName, "com.bralefen.me.BannedActivity")) {
                        return; // 封禁页已在前台
                    }
                    BannedActivity.launch(ReceiveSmsCodeActivity.this, userBean);
                } else if (userBean.errno == 1147) {// 打开unsuspend界面
                    // Opens SuspendActivity in "unfreeze" mode under request code 1147;
                    // onActivityResult acts only on 101.
                    Intent intent = new Intent(ReceiveSmsCodeActivity.this, SuspendActivity.class);
                    intent.putExtra("status", "unfreeze");
                    intent.putExtra("mobile", "login");
                    startActivityForResult(intent, 1147);

                } else if (userBean.errno == 1903) {
                    //账号转换查询
                    if (!TextUtils.isEmpty(userBean.errmsg)) {
                        // Shown only when the server sent a message; with an empty errmsg nothing
                        // is shown.
                        AccountSwitchActivity.showErrorDialog(this, userBean.errmsg);
                    }
                } else {
                    // For login types 1 and 3, errmsg and errno go back to the caller with
                    // RESULT_CANCELED and the screen closes, skipping the toast and code clearing
                    // below.
                    if (loginType == 1
                            || loginType == 3) {
                        Intent intent = new Intent();
                        intent.putExtra("errorMsg", userBean.errmsg);
                        intent.putExtra("errorno", userBean.errno);
                        setResult(RESULT_CANCELED, intent);
                        finish();
                        return;
                    }
                    // Only errno 1109 empties the input so the code can be typed again; other
                    // errors keep the entered digits.
                    if (userBean.errno == 1109) {
                        codeInput.clearCode();
                    }

                    // Falls back to string bei when the server sends no message.
                    String errMsg = TextUtils.isEmpty(userBean.errmsg) ? ReceiveSmsCodeActivity.this.getString(R.string.bei) : userBean.errmsg;
                    ToastUtils.showToast(ReceiveSmsCodeActivity.this, errMsg);
                }
                break;
            case 30:
                // As with type 1, loading is hidden before the isStop check, so a resend result
                // clears the loading view even while stopped.
                ReceiveSmsCodeActivity.this.hideLoading();
                if (isStop) {
                    return;
                }
                // On failure, resetSendButton re-enables resending at once instead of leaving the
                // user waiting out the countdown.
                if (userBean.errno == 0) {
                    ToastUtils.showToast(ReceiveSmsCodeActivity.this, ReceiveSmsCodeActivity.this.getString(R.string.cmj));
                } else {
                    String errMsg = TextUtils.isEmpty(userBean.errmsg) ? ReceiveSmsCodeActivity.this.getString(R.string.cmi) : userBean.errmsg;
                    ToastUtils.showToast(ReceiveSmsCodeActivity.this, errMsg);
                    resetSendButton();
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller gets the default RESULT_CANCELED with no data.
        this.finish();
    }

    /**
     * Run after every successful exit: direct success, dialog cancel, and a set-password result.
     */
    private void refreshPushAndBlacklist() {
        BlackManager.getInstance().fetchBlackList();
        PushInitManager.getInstance().registerChannel();
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.user.ReceiveSmsCodeActivity", "onResume", true);
        super.onResume();
        // Paired with endPage in onPause so each visible span is traced once.
        FragmentTracer.startPage(this, getClass());
        ActivityAgent.onTrace("com.bralefen.user.ReceiveSmsCodeActivity", "onResume", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FragmentTracer.endPage(this, getClass());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the set-password screen closes this one, passing its data through.
        // A cancelled password setup or any other result leaves the screen open.
        if(requestCode == 101 && resultCode == RESULT_OK){
            setResult(RESULT_OK,data);
            ReceiveSmsCodeActivity.this.finish();
            refreshPushAndBlacklist();
        }
    }
}
