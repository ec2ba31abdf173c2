/*
 * Runs a screen that freezes or unfreezes an account by phone number and SMS code. The "status"
 * intent extra picks the mode, and the "mobile" extra either lets the user type the number or
 * fixes it. Text watchers copy each input into phone, password, code and imageCode, then recompute
 * which buttons are enabled, so those fields mirror the inputs. Sending a code starts a 60-tick
 * countdown driven by a WeakHandler. UserBean events of types 5 and 16 on the main bus reset that
 * countdown or load a captcha image. Freeze and unfreeze requests each end, on success, in a
 * confirm dialog that posts a UserBean on the user bus and finishes.
 */
package com.bralefen.user.safety;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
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
import com.bralefen.base.BaseActivity;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.finder.Finder;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.location.Location;
import com.bralefen.main.message.kefu.KefuUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.phonenumber.PhoneNumberListActivity;
import com.bralefen.phonenumber.model.PhoneNumberBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ValidateUtils;
import com.bralefen.views.TopBarView;
import com.lidroid.xutils.BaseBean;
import com.qihoo.sdk.report.QHStatAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * Freezes or unfreezes an account after SMS code verification.
 */
public class SuspendActivity extends BaseActivity implements View.OnClickListener, WeakHandler.IHandler {
    private TextView titleView;
    /**
     * Created in onCreate with this activity as its IHandler, so every message posted on it lands
     * in handleMessage; only message 0 is used, for the one-second countdown ticks.
     */
    private WeakHandler handler;

    /**
     * Shown by passwordWatcher only while a non-empty password fails
     * ValidateUtils.isValidPassword; hidden again when the field is empty or valid.
     */
    private View passwordErrorView;
    /**
     * Runs verifyCode; visible only in freeze mode, and enabled only once updateSubmitState sees
     * the required fields filled.
     */
    private Button verifyButton;
    /**
     * Runs submitPassword; visible only in unfreeze mode and enabled only when phone, password and
     * code are all non-empty.
     */
    private Button submitButton;
    private View kefuView;
    /**
     * Overlay shown for the length of a freeze or unfreeze request; it consumes every touch so the
     * buttons beneath cannot start a second request until the listener calls hideLoading.
     */
    private View loadingView;
    private View unfreezeView;

    /**
     * Opens the country-code picker; its click listener is removed when the number comes fixed
     * from the intent.
     */
    private View phoneSelectView;
    private TextView phoneCodeView;
    private EditText phoneEdit;
    private TextView sendCodeButton;
    private EditText passwordEdit;
    private EditText codeEdit;
    private TextView clearPhoneButton;
    private TextView clearPasswordButton;
    private TextView clearCodeButton;
    private TextView passwordToggle;

    private Animation refreshAnimation;
    private ImageView refreshCodeButton;
    /**
     * Captcha row; it becomes visible after a type 5 event with errno 1309, and from then on
     * sendSmsCode insists on a typed image code.
     */
    private LinearLayout codeLayout;
    private EditText codeInput;
    private ImageView codeImage;
    /**
     * Holds only the most recent freeze or unfreeze request, since both methods overwrite it;
     * onDestroy cancels that one.
     */
    private HttpTask requestTask;

    /**
     * True only when status is "freeze"; it chooses which inputs updateSubmitState requires.
     */
    private boolean frozen = false;
    /**
     * Raw "status" extra, also sent with the SMS code request; when it is empty no code request is
     * made.
     */
    private String status;
    /**
     * Raw "mobile" extra: the word "login" means the user types the number, and any other value is
     * shown as the fixed number.
     */
    private String mobileArg;

    /**
     * phone, password and code mirror their EditTexts through the watchers and are what the
     * requests send; each stays null until its field first changes.
     */
    private String phone;
    private String password;
    private String code;
    /**
     * Starts as an empty string so that sendSmsCode blocks sending while the captcha row is shown
     * and nothing has been typed.
     */
    private String imageCode = "";

    /**
     * Defaults only until onCreate replaces both with the values held by UserUtils; a pick in the
     * phone list overwrites them again.
     */
    private String countryCode = StringUtilsLite.getDefaultMbCode();
    private String countryRegion = StringUtilsLite.getDefaultMbRegion();

    private UserUtils userUtils;

    /**
     * Seconds left before another code may be sent; handleMessage lowers it once per tick and
     * resetCountdown puts it back to 60.
     */
    private int countdown = 60;
    /**
     * True between startCountdown and resetCountdown; while it is set, updateSendState keeps the
     * send button disabled whatever the phone field holds.
     */
    private boolean counting = false;

    /**
     * Set in onStop and cleared in onResume; captcha events that arrive while it is true are
     * ignored.
     */
    protected boolean paused;

    /**
     * Runs on every edit of the phone field. That includes the setText of a fixed number in
     * initViews, because this watcher is attached before that call. Each run refreshes the submit,
     * clear-button and send-button states from the new value.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            phone = phoneEdit.getText().toString();
            updateSubmitState();
            updatePhoneClearVisibility();
            updateSendState();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
    };

    private TextWatcher imageCodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            imageCode = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Keeps code in step with the SMS code field, including the clear done after errno 1109.
     * Emptying it disables the action buttons again.
     */
    private TextWatcher codeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            code = codeEdit.getText().toString();
            updateSubmitState();
            updateCodeClearVisibility();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Validation here only toggles the error view and does not gate submission: an invalid but
     * non-empty password still enables submit and is then sent with weak set to "Y".
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                      int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            password = passwordEdit.getText().toString();
            if (!TextUtils.isEmpty(password)) {
                if (!ValidateUtils.isValidPassword(password)) {
                    passwordErrorView.setVisibility(View.VISIBLE);
                } else {
                    passwordErrorView.setVisibility(View.INVISIBLE);
                }
            } else {
                passwordErrorView.setVisibility(View.INVISIBLE);
            }

            updateSubmitState();
            updatePasswordClearVisibility();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // greenrobot EventBus rejects a second registration of the same subscriber, hence the
        // isRegistered check; this bus delivers the events handled by onEventMainThread.
        if (!EventBusManager.getInstance().getMainBus().isRegistered(this)) {
            EventBusManager.getInstance().getMainBus().register(this);
        }
        setContentView(com.kailintv.xiaotuailiao.R.layout.fk);
        handler = new WeakHandler(this);
        userUtils = UserUtils.getInstance();
        initViews();

        // Replaces the StringUtilsLite defaults with the stored code and region, so getFullPhone
        // and every request use these unless the phone list returns another pair.
        countryCode = userUtils.getMbCode();
        countryRegion = userUtils.getMbRegion();

        updatePhoneDisplay();
    }

    /**
     * Binds views and attaches watchers and listeners, then applies the two intent extras; both
     * action buttons start disabled, and only updateSubmitState enables them.
     */
    private void initViews() {
        titleView = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.dyx);
        TopBarView topBarView = (TopBarView) findViewById(com.qihoo.qchatkit.R.id.actionbar_view_layout);
        passwordErrorView = findViewById(com.kailintv.xiaotuailiao.R.id.d0_);
        verifyButton = (Button) findViewById(com.kailintv.xiaotuailiao.R.id.u3);
        phoneSelectView = findViewById(com.kailintv.xiaotuailiao.R.id.di1);
        phoneCodeView = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.di2);
        phoneSelectView.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(com.kailintv.xiaotuailiao.R.id.cbb);
        sendCodeButton = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.dmd);
        sendCodeButton.setOnClickListener(this);
        unfreezeView = findViewById(com.kailintv.xiaotuailiao.R.id.d09);
        passwordEdit = (EditText) findViewById(com.kailintv.xiaotuailiao.R.id.d08);
        phoneEdit.addTextChangedListener(phoneWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        codeEdit = (EditText) findViewById(com.kailintv.xiaotuailiao.R.id.a81);
        codeEdit.addTextChangedListener(codeWatcher);

        clearPhoneButton = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.a7_);
        clearPhoneButton.setOnClickListener(this);
        clearPasswordButton = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.a7b);
        clearPasswordButton.setOnClickListener(this);
        clearCodeButton = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.a71);
        clearCodeButton.setOnClickListener(this);

        codeLayout = (LinearLayout) findViewById(com.qihoo.qchatkit.R.id.code_layout);
        codeImage = (ImageView) findViewById(com.qihoo.qchatkit.R.id.code_iv);
        refreshCodeButton = (ImageView) findViewById(com.qihoo.qchatkit.R.id.refresh_code_iv);
        refreshCodeButton.setOnClickListener(this);
        codeInput = (EditText) findViewById(com.qihoo.qchatkit.R.id.et_code);
        codeInput.addTextChangedListener(imageCodeWatcher);
        refreshAnimation = AnimationUtils.loadAnimation(this, com.qihoo.qchatkit.R.anim.refresh_code_rotate_anim);
        LinearInterpolator refreshAnimationInterpolator = new LinearInterpolator();
        refreshAnimation.setInterpolator(refreshAnimationInterpolator);

        passwordToggle = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.d0a);
        passwordToggle.setOnClickListener(this);

        verifyButton.setOnClickListener(this);
        verifyButton.setEnabled(false);
        submitButton = (Button) findViewById(com.kailintv.xiaotuailiao.R.id.ue);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(false);

        Intent intent = getIntent();
        status = intent.getStringExtra("status");
        mobileArg = intent.getStringExtra("mobile");

        // Only "freeze" and "unfreeze" change the layout; any other status leaves frozen false and
        // both buttons in their layout-defined visibility.
        if (TextUtils.equals(status, "freeze")) {
            frozen = true;
            titleView.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cxi));
            verifyButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
        } else if (TextUtils.equals(status, "unfreeze")) {
            frozen = false;
            titleView.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.d02));
            verifyButton.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
            unfreezeView.setVisibility(View.VISIBLE);
        }

        // With "login" the number is typed and a country can be picked. Otherwise the extra is set
        // as text, which fills phone through phoneWatcher. The field is then locked, and the
        // picker loses its arrow and its click.
        if (TextUtils.equals(mobileArg, "login")) {
            phoneEdit.setEnabled(true);
            phoneEdit.setHint(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cy2));
            verifyButton.setEnabled(false);
            submitButton.setEnabled(false);
        } else {
            phoneEdit.setEnabled(false);
            phoneEdit.setText(mobileArg);
            phoneCodeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            phoneSelectView.setOnClickListener(null);
        }

        kefuView = findViewById(com.kailintv.xiaotuailiao.R.id.dva);
        kefuView.setOnClickListener(this);

        loadingView = findViewById(com.qihoo.qchatkit.R.id.loading_view);
        // Swallow touches while loading
        loadingView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * One listener for every clickable view, dispatched by id; the clear buttons only empty their
     * EditText, and the watchers then update fields and buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.qihoo.qchatkit.R.id.top_bar_left_btn:
            case com.qihoo.qchatkit.R.id.top_bar_right_btn:
                onBackPressed();
                break;
            case com.kailintv.xiaotuailiao.R.id.dmd:
                sendSmsCode();
                break;
            case com.kailintv.xiaotuailiao.R.id.di1:
                openPhoneNumberList();
                break;
            case com.kailintv.xiaotuailiao.R.id.u3:
                verifyCode();
                break;
            case com.kailintv.xiaotuailiao.R.id.ue:
                submitPassword();
                break;
            case com.kailintv.xiaotuailiao.R.id.dva:
                openKefu();
                break;
            case com.kailintv.xiaotuailiao.R.id.a71:
                codeEdit.setText("");
                break;
            case com.kailintv.xiaotuailiao.R.id.a7_:
                phoneEdit.setText("");
                break;
            case com.kailintv.xiaotuailiao.R.id.a7b:
                passwordEdit.setText("");
                break;
            case com.kailintv.xiaotuailiao.R.id.d0a:
                togglePasswordVisibility();
                break;
            case com.qihoo.qchatkit.R.id.refresh_code_iv:
                // A captcha is fetched for the full phone number, so a refresh with an empty phone
                // field is refused with a toast before the spin animation starts.
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    ToastUtils.show(this, getString(com.kailintv.xiaotuailiao.R.string.bok));
                    return;
                }
                // The spin is stopped in onEventMainThread when the type 16 event arrives, unless
                // the screen is stopped at that moment.
                refreshCodeButton.startAnimation(refreshAnimation);
                refreshImageCode();
                break;
        }
    }

    /**
     * Without network it only shows a toast. With network it refuses while the captcha row is
     * visible and no image code is typed. Otherwise it requests a code when status is non-empty,
     * and it starts the countdown in either case.
     */
    private void sendSmsCode() {
        if (HttpUtilsLite.isNetworkAvailable(this)) {
            if (codeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(imageCode)) {
                ToastUtils.show(this, StringUtilsLite.getString(com.kailintv.xiaotuailiao.R.string.d2o));
                return;
            }
            if (!TextUtils.isEmpty(status)) {
                UserNetHelper.getMobileCodeWithCaptcha(getFullPhone(), status, imageCode, countryRegion, countryCode,
                        null);
            }
            startCountdown();
        } else {
            ToastUtils.show(this, getString(com.qihoo.qchat.R.string.network_disabled));
        }
    }

    /**
     * Request code 102 is matched in onActivityResult to take the chosen country code and region.
     */
    private void openPhoneNumberList() {
        Intent intent = new Intent(this, PhoneNumberListActivity.class);
        startActivityForResult(intent, 102);
    }

    private void openKefu() {
        KefuUtils.openKefu();
    }

    /**
     * Back presses and outside touches do not close this dialog. Its onCancel and onDismiss do
     * nothing. Confirm posts a UserBean of type 44 on the user bus and then finishes this screen.
     */
    private void showFreezeDialog() {
        CustomDialogConfirm dialog = new CustomDialogConfirm(this);
        dialog.setTitleText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cxj));
        dialog.setContentText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cz7));
        dialog.setConfirmText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cxd));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setDismissListener(new com.bralefen.dialog.CustomDialogConfirm.DismissListener() {

            @Override
            public void onDismiss(Object v) {}

            @Override
            public void onConfirm() {
                UserBean userBean = new UserBean();
                userBean.type = 44;
                EventBusManager.getInstance().getUserBus().post(userBean);
                finish();
            }

            @Override
            public void onCancel() {}
        });
        dialog.show();
    }

    /**
     * Same pattern as showFreezeDialog, but confirm posts type 45 after a successful unfreeze.
     */
    private void showUnfreezeDialog() {
        CustomDialogConfirm dialog = new CustomDialogConfirm(this);
        dialog.setTitleText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.d03));
        dialog.setContentText(StringUtils.getString(com.qihoo.qchat.R.string.user_can_use_bralefen_account));
        dialog.setConfirmText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cxd));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setDismissListener(new com.bralefen.dialog.CustomDialogConfirm.DismissListener() {

            @Override
            public void onDismiss(Object v) {}

            @Override
            public void onConfirm() {
                UserBean userBean = new UserBean();
                userBean.type = 45;
                EventBusManager.getInstance().getUserBus().post(userBean);
                finish();
            }

            @Override
            public void onCancel() {}
        });
        dialog.show();
    }

    /**
     * Shows the overlay, then sends mobile and code, plus mbregion and mbcode when non-empty. Both
     * onFailure and onResponse hide the overlay. Only a non-null response leads to the freeze
     * dialog.
     */
    private void verifyCode() {
        showLoading();
        ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                hideLoading();
                // 1145 shows a fixed string from resources instead of the server text; 1109 also
                // clears the code field, so a new code must be typed, and through codeWatcher the
                // button is disabled again.
                if (errno == 1145) {
                    ToastUtils.show(asContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cys));
                } else {
                    if (errno == 1109) {
                        codeEdit.setText(null);
                    }
                    ToastUtils.show(asContext(), msg);
                }
            }

            @Override
            public void onResponse(BaseBean response) {
                hideLoading();
                if (response != null) {
                    showFreezeDialog();
                }
            }
        };
        HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.USER.FREEZE_ACCOUNT, listener);
        request.addPostParameter("mobile", getFullPhone());
        request.addPostParameter("code", code);

        if (!TextUtils.isEmpty(countryRegion)) {
            request.addPostParameter("mbregion", countryRegion);
        }
        if (!TextUtils.isEmpty(countryCode)) {
            request.addPostParameter("mbcode", countryCode);
        }
        requestTask = HttpClient.send(request);
    }

    /**
     * Works like verifyCode against the unfreeze endpoint. It adds the MD5 hash of the password, a
     * weak flag and the current location. On success it stores the returned user as the signed-in
     * account before showing the unfreeze dialog.
     */
    private void submitPassword() {
        showLoading();

        ModelRequestListener<AuchorMeBean> listener = new ModelRequestListener<AuchorMeBean>() {
            @Override
            public void onAsyncResponse(AuchorMeBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, AuchorMeBean response) {
                hideLoading();
                // 1104 leads to a logout only when someone is logged in; it sets UserBean.needAuth
                // and tokenFail before UserHttpManager logs out with that errno, and no toast is
                // shown on that path.
                if (errno == 1104 && UserUtilsLite.isLogin()) {
                    UserBean.needAuth = true;
                    UserBean.tokenFail = true;
                    UserHttpManager.getInstance().logout(errno);
                } else if (errno == 1145) {
                    ToastUtils.show(asContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cys));
                } else {
                    if (errno == 1109) {
                        codeEdit.setText(null);
                    }
                    ToastUtils.show(asContext(), msg);
                }
            }

            @Override
            public void onResponse(AuchorMeBean response) {
                hideLoading();
                if (response != null) {
                    // Passes the returned uid to each statistics helper, then saves the user,
                    // marks the account as having a password with source "mobile", stores the
                    // typed phone and fetches the full self profile.
                    QHStatAgent.setUserId(BaseApplication.getContext(), response.uid);
                    Finder.setUserUniqueId(response.uid);
                    EventAgentWrapper.setUid(response.uid);
                    EventAgentWrapper.onActiveSucessEvent(BaseApplication.getContext(), "mobile");
                    if (response != null) {
                        UserHttpManager.saveUser(response);
                        UserUtils.setAuchorMeInfo(response);
                        UserUtils.setHasPass(true);
                        UserUtils.setSource("mobile");
                        UserUtils.setPhoneNumber(phone);
                        UserHttpManager.getInstance().fetchSelfUser(null);
                        ImApi.getInstance().setServerTime(response.time);
                    }
                    showUnfreezeDialog();
                }
            }
        };
        HttpRequest request = new ModelRequest<AuchorMeBean>(1, HttpConstant.USER.UNFREEZE_ACCOUNT, listener);
        request.addPostParameter("mobile", getFullPhone());
        request.addPostParameter("code", code);
        request.addPostParameter("password", MD5Util.md5(password));
        // "Y":弱密码，"N":非弱密码
        request.addPostParameter("weak", ValidateUtils.isValidPassword(password) ? "N" : "Y");
        if (!TextUtils.isEmpty(countryRegion)) {
            request.addPostParameter("mbregion", countryRegion);
        }
        if (!TextUtils.isEmpty(countryCode)) {
            request.addPostParameter("mbcode", countryCode);
        }
        request.addPostParameter("lng", String.valueOf(Location.getLongitude()));
        request.addPostParameter("lat", String.valueOf(Location.getLatitude()));
        requestTask = HttpClient.send(request);
    }

    /**
     * Any pending tick is removed before a new one is posted, so pressing send again restarts at
     * 60 instead of running two timers. The first tick fires one second later; after 60 ticks
     * handleMessage reaches 0 and calls resetCountdown, so the button stays locked for about a
     * minute.
     */
    private void startCountdown() {
        countdown = 60;
        counting = true;
        handler.removeMessages(0);
        sendCodeButton.setEnabled(false);
        sendCodeButton.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.afy);
        sendCodeButton.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cz0, String.valueOf(countdown)));
        sendCodeButton.setTextColor(getResources().getColor(com.kailintv.xiaotuailiao.R.color.abc));
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Each tick lowers countdown by one: from 60, the first tick shows 59 and posts the next. The
     * tick that leaves 0 resets instead. updateSendState runs after both branches, so after a
     * reset the button is disabled again if the phone field is empty.
     */
    @Override
    public void handleMessage(Message msg) {
        countdown--;
        if (countdown <= 0) {
            resetCountdown();
        } else {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cz0, String.valueOf(countdown)));
            handler.sendEmptyMessageDelayed(0, 1000);
            counting = true;
        }
        updateSendState();
    }

    /**
     * Also called on a failed type 5 event, so the send button is available at once. It removes
     * any pending tick so the old countdown cannot resume.
     */
    private void resetCountdown() {
        handler.removeMessages(0);
        counting = false;
        countdown = 60;
        sendCodeButton.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cz9));
        sendCodeButton.setEnabled(true);
        sendCodeButton.setTextColor(getResources().getColorStateList(com.kailintv.xiaotuailiao.R.color.aa3));
        sendCodeButton.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.ag0);
    }

    /**
     * While counting, the button stays disabled with the waiting style. Otherwise it has the
     * normal style and is enabled only when phone is non-empty.
     */
    private void updateSendState() {
        if (counting) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.afy);
            sendCodeButton.setTextColor(getResources().getColor(com.kailintv.xiaotuailiao.R.color.abc));
        } else {
            if (!TextUtils.isEmpty(phone)) {
                sendCodeButton.setEnabled(true);
            } else {
                sendCodeButton.setEnabled(false);
            }
            sendCodeButton.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.ag0);
            sendCodeButton.setTextColor(getResources().getColorStateList(com.kailintv.xiaotuailiao.R.color.aa3));
        }
    }

    /**
     * The clear button is hidden whenever the field is disabled, as for a number fixed by the
     * intent, so a fixed number cannot be cleared.
     */
    private void updatePhoneClearVisibility() {
        if (!phoneEdit.isEnabled()) {
            clearPhoneButton.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(phone)) {
            clearPhoneButton.setVisibility(View.GONE);
        } else {
            clearPhoneButton.setVisibility(View.VISIBLE);
        }
    }

    private void updatePasswordClearVisibility() {
        if (TextUtils.isEmpty(password)) {
            clearPasswordButton.setVisibility(View.GONE);
        } else {
            clearPasswordButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateCodeClearVisibility() {
        if (TextUtils.isEmpty(code)) {
            clearCodeButton.setVisibility(View.GONE);
        } else {
            clearCodeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Freeze needs phone and code. Unfreeze also needs a password, and then both buttons are
     * switched together even though only submit is visible.
     */
    private void updateSubmitState() {
        if (frozen) {
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
                verifyButton.setEnabled(true);
            } else {
                verifyButton.setEnabled(false);
            }
        } else {
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(code)) {
                verifyButton.setEnabled(true);
                submitButton.setEnabled(true);
            } else {
                verifyButton.setEnabled(false);
                submitButton.setEnabled(false);
            }
        }
    }

    /**
     * Compares against the shared PasswordTransformationMethod instance to detect the masked
     * state; each switch puts the cursor back at the end of the text and swaps the toggle icon.
     */
    private void togglePasswordVisibility() {
        if (passwordEdit.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordEdit.setSelection(passwordEdit.length());
            passwordToggle.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.a4m);
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEdit.setSelection(passwordEdit.length());
            passwordToggle.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.a4l);
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Shows region then code, separated by one space; called after onCreate reads the stored pair
     * and after a phone list result.
     */
    private void updatePhoneDisplay() {
        phoneCodeView.setText(countryRegion + " " + countryCode);
    }

    /**
     * A cancelled picker or a missing bean leaves the previous code and region in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                PhoneNumberBean responseBean = data.getParcelableExtra("bean");
                if (responseBean != null) {
                    countryRegion = responseBean.zh;
                    countryCode = responseBean.codes;
                    updatePhoneDisplay();
                }
            }
        }
    }

    /**
     * Unregisters from the main bus before super.onDestroy and cancels the last freeze or unfreeze
     * request still held in requestTask.
     */
    @Override
    protected void onDestroy() {
        if (EventBusManager.getInstance().getMainBus().isRegistered(this)) {
            EventBusManager.getInstance().getMainBus().unregister(this);
        }
        if (requestTask != null) {
            requestTask.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread for UserBean events on the main bus; only types 5 and 16 are
     * handled, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean bean) {
        switch (bean.type) {
            case 5:
                // errno 0 shows a success toast and leaves the countdown running. Any other errno
                // stops the countdown and shows the server message or a fallback string. For 1309
                // or 1120 it also clears the image code and requests a new captcha, and 1309
                // reveals the captcha row.
                if (bean.errno == 0) {
                    ToastUtils.show(asContext(), getString(com.kailintv.xiaotuailiao.R.string.cmj));
                } else {
                    resetCountdown();
                    ToastUtils.show(this, TextUtils.isEmpty(bean.errmsg) ? getString(com.kailintv.xiaotuailiao.R.string.cmi) : bean.errmsg);
                    if (bean.errno == 1309) {
                        LivingLog.debug("dev", "SuspendActivity userBean.errno : " + bean.errno);
                        codeLayout.setVisibility(View.VISIBLE);
                        codeInput.setText(null);
                        refreshImageCode();
                    } else if (bean.errno == 1120) {
                        codeInput.setText(null);
                        refreshImageCode();
                    }
                }
                break;
            case 16:
                // While stopped, the event is dropped entirely, so the spin animation keeps
                // running and the old image stays until a later refresh.
                if (paused) break;
                refreshCodeButton.clearAnimation();
                // A captcha value "c.png" becomes "c.png?rand=" followed by the uptime in
                // milliseconds, while "c.png?s=1" gets "&rand=" instead, so the query stays well
                // formed.
                if (bean.errno == 0 && !TextUtils.isEmpty(bean.captcha)) {
                    // Cache-busting parameter so the new captcha image is loaded
                    if (bean.captcha.contains("?")) {
                        bean.captcha = bean.captcha + "&rand=" + SystemClock.uptimeMillis();
                    } else {
                        bean.captcha = bean.captcha + "?rand=" + SystemClock.uptimeMillis();
                    }
                    LivingLog.debug("dev", "SuspendActivity userBean.captcha : " + bean.captcha);
                    GlideImageLoader.Companion.getInstance().loadDefault(bean.captcha, codeImage);
                }
                break;
        }
    }

    /**
     * Asks for a captcha bound to the full phone number and the current region and code; the image
     * arrives later through a type 16 event.
     */
    private void refreshImageCode() {
        UserNetHelper.getCaptcha(getFullPhone(), countryRegion, countryCode, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    /**
     * Lets the anonymous listeners get this activity as a Context without writing
     * SuspendActivity.this.
     */
    private Context asContext() {
        return this;
    }

    /**
     * A number typed with a leading "+" is sent unchanged. Otherwise the country code is prefixed:
     * with countryCode "+86" and phone "13800000000" the result is "+8613800000000". With an empty
     * code, the phone alone is returned.
     */
    private String getFullPhone() {
        if (!TextUtils.isEmpty(phone) && phone.startsWith("+")) {
            return phone;
        }
        return (TextUtils.isEmpty(countryCode) ? "" : countryCode) + phone;
    }

    /**
     * Marks the screen as stopped for the type 16 check; onResume clears the flag.
     */
    @Override
    protected void onStop() {
        super.onStop();
        paused = true;
    }
}
