/*
 * Collects a name and ID-card number, submits them for real-name verification, and reports each
 * outcome to FinderEventsManager. Two TextWatchers copy the inputs into the name and idCard
 * fields, and together with the agreed toggle they decide whether submitButton is enabled. Tapping
 * submitButton runs submit(), which checks the network, the ID format and the name, then asks for
 * camera permission before requestRealName() posts both values. A successful reply stores flags in
 * UserUtils and shows a confirm dialog; dismissing that dialog posts UserBean(40) on the event bus
 * and finishes the screen. A failure shows a toast or promptDialog.
 */
package com.bralefen.me.realname;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.main.message.kefu.KefuUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.me.bean.RealNameBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtils;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ValidateUtils;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

public class RealNameSettingActivity extends BaseFragmentActivity implements View.OnClickListener{
    View loadingView;
    Button submitButton;
    TopBarView topBar;
    EditText nameInput;
    EditText idCardInput;
    TextView agreeLabel;
    private TextView agreeCheckBox;
    TextView privacyLink, agreementLink;
    TextView hintView;
    String name;
    String idCard;
    /**
     * Starts true, so initView draws the agree box selected. onClick flips it and rechecks
     * submitButton.
     */
    protected boolean agreed = true;
    /**
     * Set only by requestRealName and kept so that onDestroy can cancel a submit that is still in
     * flight.
     */
    private HttpTask httpTask;
    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The whole current text replaces name on every change. The field stays null until the
            // first edit, and TextUtils.isEmpty treats null as empty.
            name = s.toString();
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private TextWatcher idCardWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same for idCard: each keystroke re-runs updateSubmitState, so the button tracks the
            // text as it is typed.
            idCard = s.toString();
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Both dialogs are built lazily. confirmDialog is kept for reuse, while promptDialog is
     * cleared on dismiss and rebuilt on the next call.
     */
    private CustomDialogConfirm confirmDialog;
    private CustomDialogNew promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ActivityAgent.onTrace brackets each lifecycle call, with a true mark before super and a
        // false mark after it.
        ActivityAgent.onTrace("com.bralefen.me.realname.RealNameSettingActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ej);
        initView();
        ActivityAgent.onTrace("com.bralefen.me.realname.RealNameSettingActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(httpTask != null) {
            httpTask.cancel();
        }
    }

    protected void initView() {
        // loadingView comes from another module's R class. showLoading and hideLoading both
        // null-check it, so a layout without this view simply shows no spinner.
        loadingView = findViewById(com.qihoo.qchatkit.R.id.loading_view);
        hideLoading();
        topBar = findViewById(R.id.e22);
        topBar.titleView.setVisibility(View.VISIBLE);
        // Only backButton gets a listener here and the right button is hidden, though onClick
        // sends either top bar id to onBackPressed.
        topBar.backButton.setOnClickListener(this);
        topBar.titleView.setText(StringUtils.getString(R.string.fp));
        topBar.rightButton.setVisibility(View.GONE);
        nameInput = findViewById(R.id.d25);
        idCardInput = findViewById(R.id.b6j);
        nameInput.addTextChangedListener(nameWatcher);
        idCardInput.addTextChangedListener(idCardWatcher);
        submitButton = (Button) findViewById(R.id.ch4);
        submitButton.setOnClickListener(this);
        agreeCheckBox = findViewById(R.id.d4h);
        agreeLabel = findViewById(R.id.eo);
        privacyLink = findViewById(R.id.ep);
        agreementLink = findViewById(R.id.eq);
        // Makes the box match agreed before any click; onClick toggles this same selected state.
        agreeCheckBox.setSelected(agreed);
        agreeCheckBox.setOnClickListener(this);
        agreeLabel.setOnClickListener(this);
        privacyLink.setOnClickListener(this);
        agreementLink.setOnClickListener(this);
        hintView = findViewById(R.id.eqn);
    }

    protected void updateSubmitState() {
        // All three conditions must hold. For example, name "A", idCard "1" and agreed false leave
        // the button disabled until the box is ticked. The ID format is not checked here; submit
        // does that.
        if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idCard) && agreed) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    protected boolean isIdCardValid() {
        return ValidateUtils.isValidIdCard(idCard);
    }

    protected void submit() {
        // The checks run in this order, and the first failure shows a toast, reports a failure
        // reason and returns. So with no network and a bad ID, only the network message appears.
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getString(com.qihoo.qchat.R.string.network_disabled));
            FinderEventsManager.reportNoOpStatus(false, "网络不可用，请稍后重试");
            return;
        }
        if (!isIdCardValid()) {
            ToastUtils.showToast(this, getString(R.string.ask));
            FinderEventsManager.reportNoOpStatus(false, "请输入正确的身份证号码");
            return;
        }
        // Checked after the ID, so when both fields are wrong the ID message wins.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(this, getString(R.string.biw));
            FinderEventsManager.reportNoOpStatus(false, "请输入正确姓名");
            return;
        }
        PermissionManager pm = new PermissionManager();
        // The request is sent only from onSuccess. onFail does nothing, so a denied permission
        // leaves the form unchanged and no loading view appears.
        pm.requestSinglePermission(this, Manifest.permission.CAMERA, new PermissionManager.PermissionRequstCallBack() {

            @Override
            public void onSuccess() {
                // Loading is shown before the request so it covers the whole round trip;
                // onResponse and onFailure both hide it again.
                showLoading();
                requestRealName();
            }

            @Override
            public void onFail() {
            }
        });

    }

    private void showLoading() {
        if(loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    void hideLoading() {
        if(loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The label and the box share one toggle, so tapping either flips agreed and updates the
        // button.
        if(id == R.id.eo ||id == R.id.d4h) {
            agreed = !agreed;
            agreeCheckBox.setSelected(agreed);
            updateSubmitState();
        } else if(id == R.id.ep) {
            openPrivacy();
        } else if (id == R.id.eq) {
            openAgreement();
        } else if(id == R.id.ch4) {
            submit();
        } else if (id == com.qihoo.qchatkit.R.id.top_bar_left_btn || id == com.qihoo.qchatkit.R.id.top_bar_right_btn) {
            // Both top bar button ids lead back through onBackPressed.
            onBackPressed();
        }

    }

    public void openPrivacy() {
        // Opens an in-app H5 page for H5UrlConstants.e with setFlag(false). openAgreement does the
        // same for H5UrlConstants.g.
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.e);
        inner.setFlag(false);
        inner.start();
    }

    private void openAgreement() {
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.g);
        inner.setFlag(false);
        inner.start();
    }

    protected void requestRealName() {
        ModelRequestListener listener = new ModelRequestListener<RealNameBean>() {

            @Override
            public void onAsyncResponse(RealNameBean response) {

            }

            @Override
            public void onResponse(RealNameBean response) {
                hideLoading();
                // isadult is stored only when a response object arrives. The status flag and the
                // confirm dialog follow on every successful reply, even a null one.
                if(response != null) {
                    UserUtils.setRealnameAdult(response.isadult);
                }
                UserUtils.setRealnameStatus(true);
                showConfirmDialog();
                // Success is reported only when the reply is certified and adult. A certified
                // non-adult and every other case are reported as failures with separate reasons.
                if(response != null && response.iscert) {
                    if(!response.isadult) {
                        FinderEventsManager.reportNoOpStatus(false, "未成年人");
                    } else {
                        FinderEventsManager.reportNoOpStatus(true, "");
                    }
                } else {
                    FinderEventsManager.reportNoOpStatus(false, "其它");
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, RealNameBean errObj) {
                // This report runs before the isFinishing check, so the failure is logged even
                // when the screen is closing.
                FinderEventsManager.reportNoOpStatus(false, "errno:" + errno + ",msg:" + msg);
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                // errno -1 shows the network toast, 1149 opens promptDialog, and any other code
                // shows the server's msg unchanged.
                if(errno == -1) {
                    ToastUtils.showToastRes(RealNameSettingActivity.this, com.qihoo.qchat.R.string.network_disabled);
                } else if (errno == 1149) {
                    showPromptDialog();
                } else {
                    ToastUtils.showToast(RealNameSettingActivity.this, msg);
                }
            }
        };
        // Sends realname and idcard as POST parameters to HttpConstant.USER.REALNAME_SUBMIT. The
        // returned task is kept for onDestroy.
        ModelRequest request = new ModelRequest(1, HttpConstant.USER.REALNAME_SUBMIT, listener);
        request.addPostParameter("realname", name);
        request.addPostParameter("idcard", idCard);
        this.httpTask = HttpClient.addRequest(request);
    }

    private void showPromptDialog() {
        // Built once and reused while the field is set. The Trigger callback nulls the field on
        // dismiss, so the next call builds a fresh dialog.
        if (promptDialog == null) {
            promptDialog = new CustomDialogNew(this);
            promptDialog.setCancelText(StringUtils.getString(R.string.bk8));
            promptDialog.setOkText(StringUtils.getString(R.string.bk_));
            promptDialog.setTitleText(StringUtils.getString(R.string.bka));
            promptDialog.setContentText(StringUtils.getString(R.string.bk9));
        }
        promptDialog.show();
        // Each call replaces the previous listener. onClickCancel opens openKefu, while onCLickOk
        // does nothing beyond the dismissal.
        promptDialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void Trigger(Object result) {
                promptDialog = null;
            }

            @Override
            public void onCLickOk() {
            }

            @Override
            public void onClickCancel() {
                openKefu();
            }
        });
    }
    private void openKefu(){
        KefuUtils.openKefu();
    }

    private void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new CustomDialogConfirm(this);
            confirmDialog.setOkText(StringUtils.getString(com.qihoo.qchatkit.R.string.comfirm));
            confirmDialog.setContentText(StringUtils.getString(R.string.bl9));
            // Taps outside the dialog cannot close it, so the dismiss listener runs only after the
            // user confirms.
            confirmDialog.setCanceledOnTouchOutside(false);
        }
        confirmDialog.show();
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Type 40 is the value UnApplyRealNameActivity.onEventMainThread checks before
                // calling exitPage(false), so the screen that launched verification exits as well.
                // finish then closes this screen.
                UserBean userBean = new UserBean(40);
                EventBusManager.getInstance().getBus().post(userBean);
                finish();
            }
        });
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.me.realname.RealNameSettingActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.me.realname.RealNameSettingActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.me.realname.RealNameSettingActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.me.realname.RealNameSettingActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.me.realname.RealNameSettingActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.me.realname.RealNameSettingActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.me.realname.RealNameSettingActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
