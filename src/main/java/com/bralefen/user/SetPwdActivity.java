/*
 * Lets the user set a login password and then either returns or moves on to the nickname screen.
 * Each text change stores the input in password and refreshes the hint, the next button and the
 * clear button. A click on next checks the network and ValidateUtils.isValidPassword, then passes
 * the MD5 of the password and a flag to UserNetHelper.setPassword. The reply arrives as a type 18
 * UserBean event. On success the screen finishes with RESULT_OK, or, when no nickname is stored,
 * opens SetNickNameActivity and finishes once that returns RESULT_OK.
 */
package com.bralefen.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ValidateUtils;
import com.bralefen.views.TopBarView;
import com.qihoo.qchatkit.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetPwdActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private View loadingView;
	private TopBarView topBar;
	private EditText passwordInput;
	private TextView hintText;
	private Button nextButton;
	private TextView clearButton;
	private TextView visibilityButton;
	
	/**
	 * Starts as an empty string, so the update methods and submitPassword see an empty password
	 * rather than null before any typing.
	 */
	private String password = "";
	
	private void initView() {
		loadingView = findViewById(R.id.loading_view);
		hideLoading();
		topBar = (TopBarView)findViewById(com.kailintv.xiaotuailiao.R.id.e22);
		topBar.titleView.setText(getString(R.string.title_set_pwd_text));
        topBar.titleView.setVisibility(View.VISIBLE);
		topBar.leftButton.setOnClickListener(this);
		passwordInput = (EditText)findViewById(com.kailintv.xiaotuailiao.R.id.d08);
		passwordInput.addTextChangedListener(passwordWatcher);
		hintText = (TextView)findViewById(com.kailintv.xiaotuailiao.R.id.d0_);
		nextButton = (Button)findViewById(com.kailintv.xiaotuailiao.R.id.a96);
		nextButton.setOnClickListener(this);
		clearButton = (TextView)findViewById(com.kailintv.xiaotuailiao.R.id.a7b);
		clearButton.setOnClickListener(this);
		visibilityButton = (TextView)findViewById(com.kailintv.xiaotuailiao.R.id.d0a);
		visibilityButton.setOnClickListener(this);
	}
	
	private void updateNextButton() {
		if(!TextUtils.isEmpty(password)) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}
	
	private void togglePasswordVisibility() {
		// The comparison is by identity with the shared instance, so any other transformation
		// method counts as visible and the next tap hides the text.
		if(passwordInput.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
			passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			// Puts the cursor back at the end of the text after the display mode switches.
			passwordInput.setSelection(passwordInput.length());
			visibilityButton.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.a4m);
		} else {
			passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordInput.setSelection(passwordInput.length());
			visibilityButton.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.a4l);
		}
	}
	
	private void submitPassword()
	{
		// Without a network connection nothing else is checked. An invalid password shows a toast
		// and nothing is sent.
		if(!HttpUtilsLite.isNetworkAvailable(this)) {
			ToastUtils.showToast(this,getString(com.qihoo.qchat.R.string.network_disabled));
			return;
		} else if(!ValidateUtils.isValidPassword(password)) {
			ToastUtils.showToast(this,getString(com.kailintv.xiaotuailiao.R.string.c9m));
			return;
		} else {
			showLoading();
			// Only MD5Util.md5 of the password is passed on. The flag is "N" when isStrongPassword
			// is true and "Y" otherwise, so a weak password is sent with "Y".
			UserNetHelper.setPassword(MD5Util.md5(password), ValidateUtils.isStrongPassword(password).booleanValue() ? "N" : "Y", null);
			return;
		}
	}
	
	private void hideLoading() {
		if(loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}
	
	private void showLoading() {
		if(loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	
	private void updateClearButton() {
		if(TextUtils.isEmpty(password)) {
			clearButton.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Gravity 3 is Gravity.LEFT and 17 is Gravity.CENTER. An empty or strong password shows the
	 * default hint left-aligned, while a weak one shows a warning text in another color, centered.
	 */
	private void updateHint() {
		if(TextUtils.isEmpty(password)) {
			hintText.setText(getString(com.kailintv.xiaotuailiao.R.string.btk));
			hintText.setTextColor(getResources().getColor(com.kailintv.xiaotuailiao.R.color.abf));
			hintText.setGravity(3);
		} else {
			if(!ValidateUtils.isStrongPassword(password)) {
				hintText.setText(getString(com.kailintv.xiaotuailiao.R.string.bxz));
				hintText.setTextColor(getResources().getColor(com.kailintv.xiaotuailiao.R.color.abc));
				hintText.setGravity(17);
			} else {
				hintText.setText(getString(com.kailintv.xiaotuailiao.R.string.btk));
				hintText.setTextColor(getResources().getColor(com.kailintv.xiaotuailiao.R.color.abf));
				hintText.setGravity(3);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 102 is the nickname screen opened from onEventMainThread. Only its
		// RESULT_OK finishes this screen; any other result leaves the user here.
		if (102 == requestCode && Activity.RESULT_OK == resultCode) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	/**
	 * The caller receives RESULT_OK whenever the user backs out, whether or not a password was
	 * set.
	 */
	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.top_bar_left_btn) {
			onBackPressed();
		} else if (viewId == com.kailintv.xiaotuailiao.R.id.a96) {
			submitPassword();
		} else if (viewId == com.kailintv.xiaotuailiao.R.id.a7b) {
			// Clearing the text goes through the watcher, which empties password, disables next,
			// hides the clear button and resets the hint.
			passwordInput.setText("");
		} else if (viewId == com.kailintv.xiaotuailiao.R.id.d0a) {
			togglePasswordVisibility();
		}
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		ActivityAgent.onTrace("com.bralefen.user.SetPwdActivity", "onCreate", true);
		super.onCreate(bundle);
        // Registered before the layout is set. The isRegistered check avoids a double
        // registration, because onResume registers too.
        if(!EventBusManager.getInstance().getEventBus().isRegistered(this)){
            EventBusManager.getInstance().getEventBus().register(this);
        }
		setContentView(com.kailintv.xiaotuailiao.R.layout.ez);
		UserUtils.getInstance();
		initView();
		ActivityAgent.onTrace("com.bralefen.user.SetPwdActivity", "onCreate", false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Subscribe(threadMode=ThreadMode.MAIN)
	public void onEventMainThread(UserBean userBean) {
		if (!isFinishing()) {
			// Only type 18 replies are handled, and the loading view is hidden on both success and
			// failure.
			if(userBean.type == 18) {
				hideLoading();
				if(userBean.errno == 0) {
					ToastUtils.showToast(this, getString(com.kailintv.xiaotuailiao.R.string.cjf));
					// With no stored nickname the user goes to SetNickNameActivity, and this
					// screen stays open until onActivityResult finishes it.
					if (TextUtils.isEmpty(UserUtilsLite.getNickname())) {
					    startActivityForResult(new Intent(this, SetNickNameActivity.class), 102);
					} else {
					    setResult(Activity.RESULT_OK);
					    finish();
					}
				} else {
					String errorMsg;
					// An empty server message falls back to a local default string.
					if (TextUtils.isEmpty(userBean.errmsg)) {
						errorMsg = getString(com.kailintv.xiaotuailiao.R.string.cje);
					} else {
						errorMsg = userBean.errmsg;
					}
					ToastUtils.showToast(this, errorMsg);
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		ActivityAgent.onTrace("com.bralefen.user.SetPwdActivity", "onResume", true);
		super.onResume();
		if(!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
			EventBusManager.getInstance().getEventBus().register(this);
		}
		ActivityAgent.onTrace("com.bralefen.user.SetPwdActivity", "onResume", false);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// While stopped, for example behind SetNickNameActivity, this screen receives no events.
		if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
			EventBusManager.getInstance().getEventBus().unregister(this);
		}
	}
	
	private TextWatcher passwordWatcher = new TextWatcher() {
		
		@Override
		public void afterTextChanged(Editable editable) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
		}
		
		@Override
		public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
			// The three update methods read this field, so it must be assigned before they run.
			password = charSequence.toString();
			updateHint();
			updateNextButton();
			updateClearButton();
		}
	};
	
	@Override
	public void onRestart() {
		ActivityAgent.onTrace("com.bralefen.user.SetPwdActivity", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.bralefen.user.SetPwdActivity", "onRestart", false);
	}
	
	@Override
	public void onStart() {
		ActivityAgent.onTrace("com.bralefen.user.SetPwdActivity", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.bralefen.user.SetPwdActivity", "onStart", false);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ActivityAgent.onTrace("com.bralefen.user.SetPwdActivity", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}
}
