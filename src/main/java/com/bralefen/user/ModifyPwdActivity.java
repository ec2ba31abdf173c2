/*
 * Screen for changing a password by entering the old password, a new one and a confirmation. Text
 * watchers mirror each field into a string field, keep the submit button enabled only while all
 * three are non-empty, and refresh the strength hint for the new password. Submitting checks the
 * network, whether the two new entries match and whether the new password is valid, then shows
 * loading and sends MD5 hashes plus a weak-password flag through UserNetHelper. The reply arrives
 * later as a UserBean on the global EventBus and is handled in onEventMainThread, which closes the
 * screen on success. The forgot-password link opens ForgetPwdActivity, and a successful result
 * there also closes this screen with RESULT_OK.
 */
package com.bralefen.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ValidateUtils;
import com.bralefen.views.TopBarView;
import com.qihoo.qchatkit.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyPwdActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TopBarView topBar;

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private TextView strengthHint;
    private Button submitButton;
    private TextView forgetPwdLink;
    private TextView hintView;
    private TextView titleText;
    private View loadingView;

    private String oldPwd = "";
    private String newPwd = "";
    private String confirmPwd = "";
    /**
     * Read from the "type" extra in onCreate before initView, which hides the hint and right
     * button when it is 2; it is also passed on to ForgetPwdActivity.
     */
    private int pwdType = 0;
    /**
     * getStringExtra can leave this null; openForgetPwd uses TextUtils.isEmpty, which handles both
     * null and empty.
     */
    private String mobile = "";

    private void initView(){
        loadingView = findViewById(R.id.loading_view);
        // The loading view stays hidden until submitModifyPwd shows it.
        hideLoading();
        titleText = findViewById(com.kailintv.xiaotuailiao.R.id.dyx);
        hintView = findViewById(com.kailintv.xiaotuailiao.R.id.abu);
        topBar = findViewById(com.kailintv.xiaotuailiao.R.id.e22);
        titleText.setText(getString(R.string.modify_pwd));
        // The title is shown in titleText, so the top bar's own title is hidden.
        topBar.titleView.setVisibility(View.GONE);
        topBar.backButton.setOnClickListener(this);
        topBar.rightButton.setOnClickListener(this);
        if(ModifyPwdActivity.this.pwdType == 2){
            hintView.setVisibility(View.GONE);
            topBar.rightButton.setVisibility(View.GONE);
        }else{
            hintView.setVisibility(View.VISIBLE);
            topBar.rightButton.setVisibility(View.VISIBLE);
            topBar.rightButton.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.czh));
        }

        oldPwdEdit = findViewById(com.kailintv.xiaotuailiao.R.id.d08);
        oldPwdEdit.addTextChangedListener(oldPwdWatcher);
        newPwdEdit = findViewById(com.kailintv.xiaotuailiao.R.id.cgs);
        newPwdEdit.addTextChangedListener(newPwdWatcher);
        confirmPwdEdit = findViewById(com.kailintv.xiaotuailiao.R.id.el);
        confirmPwdEdit.addTextChangedListener(confirmPwdWatcher);
        strengthHint = findViewById(com.kailintv.xiaotuailiao.R.id.d0_);

        submitButton = findViewById(com.kailintv.xiaotuailiao.R.id.a96);
        submitButton.setOnClickListener(this);

        forgetPwdLink = findViewById(com.kailintv.xiaotuailiao.R.id.atb);
        forgetPwdLink.setOnClickListener(this);
    }

    private TextWatcher oldPwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s holds the field's full text, not just the changed part, so the field always
            // mirrors what is in the box.
            ModifyPwdActivity.this.oldPwd = s.toString();
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher newPwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ModifyPwdActivity.this.newPwd = s.toString();
            updateStrengthHint();

            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher confirmPwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ModifyPwdActivity.this.confirmPwd = s.toString();
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * An empty password and a strong one both show the default btk text in color abf,
     * left-aligned; only a non-empty weak password switches to bxz in color adj, centered.
     */
    private void updateStrengthHint(){
        if(TextUtils.isEmpty(newPwd)){
            strengthHint.setText(getString(com.kailintv.xiaotuailiao.R.string.btk));
            strengthHint.setTextColor(getResources().getColor(com.kailintv.xiaotuailiao.R.color.abf));
            strengthHint.setGravity(Gravity.LEFT);
        }else{
            if(ValidateUtils.isStrongPassword(newPwd)){
                strengthHint.setText(getString(com.kailintv.xiaotuailiao.R.string.btk));
                strengthHint.setTextColor(getResources().getColor(com.kailintv.xiaotuailiao.R.color.abf));
                strengthHint.setGravity(Gravity.LEFT);
            }else{
                strengthHint.setText(getString(com.kailintv.xiaotuailiao.R.string.bxz));
                strengthHint.setTextColor(getResources().getColor(com.kailintv.xiaotuailiao.R.color.adj));
                strengthHint.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Only checks that the fields are non-empty; matching and validity are checked at submit time,
     * so an enabled button doesn't mean the input is accepted.
     */
    private void updateSubmitState(){
        if(TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)){
            submitButton.setEnabled(false);
        }else{
            submitButton.setEnabled(true);
        }
    }

    private void submitModifyPwd(){
        // The network check comes first, so mismatch and validity toasts appear only when online.
        if(!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getString(com.qihoo.qchat.R.string.network_disabled));
            return;
        }
        if(!TextUtils.equals(newPwd, confirmPwd)){
            ToastUtils.showToast(this, getString(com.kailintv.xiaotuailiao.R.string.cus));
            return;
        }
        if(!ValidateUtils.isValidPassword(newPwd)){
            ToastUtils.showToast(this, getString(com.kailintv.xiaotuailiao.R.string.c9m));
            return;
        }
        showLoading();
        // "Y" marks a weak password, e.g. a new password that passes isValidPassword but fails
        // isStrongPassword is sent with "Y", and a strong one with "N".
        String pass = ValidateUtils.isStrongPassword(newPwd)? "N" : "Y";
        LivingLog.debug("http", "weak="+pass);
        // Only the MD5 hashes are sent; with a null last argument the result comes back as a
        // UserBean event, which also hides the loading view.
        UserNetHelper.modPassword(MD5Util.md5(oldPwd), MD5Util.md5(newPwd), pass, null);
    }

    private void openForgetPwd(){
        Intent intent = new Intent(this, ForgetPwdActivity.class);
        intent.putExtra("type", pwdType);
        if(!TextUtils.isEmpty(mobile)) {
            intent.putExtra("mobile", mobile);
        }
        intent.putExtra("from", "modpass");
        // Request code 101 is matched in onActivityResult.
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves this screen open for another attempt.
        if(requestCode == 101 && resultCode == Activity.RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK, so the caller gets the same result code whether or not
        // the password changed.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Both top bar buttons act as back, including the right button that initView labels
            // with czh.
            case R.id.top_bar_left_btn:
            case R.id.top_bar_right_btn:
                onBackPressed();
                break;
            case com.kailintv.xiaotuailiao.R.id.a96:
                //提交
                submitModifyPwd();
                break;
            case com.kailintv.xiaotuailiao.R.id.atb:
                openForgetPwd();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and again in onResume, guarded by isRegistered so the activity is never
        // registered twice.
        if(!EventBusManager.getInstance().getGlobalBus().isRegistered(this)){
            EventBusManager.getInstance().getGlobalBus().register(this);
        }

        // Any exception while reading extras is swallowed, leaving the defaults 0 and "".
        try {
            if (getIntent() != null) {
                pwdType = getIntent().getIntExtra("type", 0);
                mobile = getIntent().getStringExtra("mobile");
            }
        }catch (Exception e){
        }

        // The layout must be set before initView because it looks up views by id.
        setContentView(com.kailintv.xiaotuailiao.R.layout.di);
        UserUtils.getInstance();
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean bean) {
        // Ignores replies once the screen is closing, so it won't toast or finish twice.
        if (isFinishing()) {
            return;
        }
        //修改密码
        if (bean.type == 19) {
            hideLoading();
            if (bean.errno == 0) {
                ToastUtils.showToast(ModifyPwdActivity.this, getString(com.kailintv.xiaotuailiao.R.string.bor));
                setResult(RESULT_OK);
                finish();
            } else {
                // Shows the server's errmsg when present and otherwise the generic boq string; the
                // screen stays open for another try.
                ToastUtils.showToast(ModifyPwdActivity.this, TextUtils.isEmpty(bean.errmsg) ? getString(com.kailintv.xiaotuailiao.R.string.boq) : bean.errmsg);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!EventBusManager.getInstance().getGlobalBus().isRegistered(this)){
            EventBusManager.getInstance().getGlobalBus().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While stopped the activity is unsubscribed, so a reply arriving then isn't handled here;
        // onResume subscribes again.
        if(EventBusManager.getInstance().getGlobalBus().isRegistered(this)){
            EventBusManager.getInstance().getGlobalBus().unregister(this);
        }
    }

    private void hideLoading(){
        // The null check keeps calls safe if the layout has no loading_view.
        if(loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showLoading(){
        if(loadingView != null){
            loadingView.setVisibility(View.VISIBLE);
        }
    }
}
