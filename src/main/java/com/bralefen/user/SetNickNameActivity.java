/*
 * Shows a screen where the user must enter a nickname before leaving. The text watcher keeps the
 * nickname field in step with the input. A click on the submit view sends the nickname as a JSON
 * body through UserNetHelper.modifyUser, and the reply comes back as a UserBean event on the main
 * thread. Back presses are swallowed and the back image is hidden, so in the shown code the screen
 * only finishes with RESULT_OK after a type 6 reply with errno 0.
 */
package com.bralefen.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.EditTextWithFont;
import com.bralefen.views.TextViewWithFont;
import com.qihoo.qchatkit.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SetNickNameActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private View loadingView;
	private TextView submitView;
	private EditText nicknameInput;
	
	private String nickname;
	
	private void initView() {
		loadingView = findViewById(R.id.loading_view);
		hideLoading();
		findViewById(R.id.img_back).setVisibility(View.GONE);
		submitView = (TextViewWithFont)findViewById(com.kailintv.xiaotuailiao.R.id.e6g);
		submitView.setOnClickListener(this);
		nicknameInput = (EditTextWithFont)findViewById(com.kailintv.xiaotuailiao.R.id.ahi);
		nicknameInput.addTextChangedListener(nicknameWatcher);
	}
	
	/**
	 * A nickname that is empty, or still null because nothing was typed, only shows a toast.
	 * Otherwise the loading view stays up until onEventMainThread hides it.
	 */
	private void submitNickname()
	{
		if(TextUtils.isEmpty(nickname)) {
			ToastUtils.showToast(this,StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cy1));
		} else {
			showLoading();
			sendNickname();
		}
	}
	
	private void hideLoading() {
		if(loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}
	
	private void sendNickname() {
		JSONObject jSONObject = new JSONObject();
		try {
			jSONObject.put("nickname", this.nickname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With a null second argument the result must arrive through the event bus, so the
		// activity has to be registered when the reply is posted.
		UserNetHelper.modifyUser(jSONObject.toString(), null);
	}
	
	private void showLoading() {
		if(loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if(viewId == com.kailintv.xiaotuailiao.R.id.e6g) {
			submitNickname();
		}
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		ActivityAgent.onTrace("com.bralefen.user.SetNickNameActivity", "onCreate", true);
		super.onCreate(bundle);
		setContentView(com.kailintv.xiaotuailiao.R.layout.ds);
		// The isRegistered check is needed because onResume registers as well, and the greenrobot
		// bus throws when the same subscriber registers twice.
		if(!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
			EventBusManager.getInstance().getEventBus().register(this);
		}
		initView();
		ActivityAgent.onTrace("com.bralefen.user.SetNickNameActivity", "onCreate", false);
	}
	
	@Subscribe(threadMode=ThreadMode.MAIN)
	public void onEventMainThread(UserBean userBean) {
		if (!isFinishing()) {
			if(userBean.type == 6) {
				hideLoading();
				int errorno = userBean.errno;
				if (errorno == 0) {
					ToastUtils.showToast(this,StringUtils.getString(com.kailintv.xiaotuailiao.R.string.czd));
					setResult(Activity.RESULT_OK);
					finish();
				} else if (errorno == 1106) {
					ToastUtils.showToast(this,StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cyp));
				} else if (errorno == 1124) {
					ToastUtils.showToast(this,userBean.errmsg);
				} else if (errorno == 1110) {
					ToastUtils.showToast(this,StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cyq));
				} else {
					ToastUtils.showToast(this,userBean.errmsg);
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		ActivityAgent.onTrace("com.bralefen.user.SetNickNameActivity", "onResume", true);
		super.onResume();
		if(!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
			EventBusManager.getInstance().getEventBus().register(this);
		}
		ActivityAgent.onTrace("com.bralefen.user.SetNickNameActivity", "onResume", false);
	}
	
	@Override
	public void onBackPressed() {
		return;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
			EventBusManager.getInstance().getEventBus().unregister(this);
		}
	}
	
	/**
	 * Created as a field initializer, so it already exists when initView attaches it during
	 * onCreate.
	 */
	private TextWatcher nicknameWatcher = new TextWatcher() {
		
		@Override
		public void afterTextChanged(Editable editable) {
			String str = editable.toString();
			int length = str.length();
			// Deleting a trailing newline, such as one from the Enter key, changes the text again.
			// onTextChanged then runs once more and stores the nickname without it. A newline
			// elsewhere in the text is kept.
			if (length > 0 && str.charAt(length - 1) == '\n') {
				editable.delete(editable.length() - 1, editable.length());
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
		}
		
		@Override
		public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
			nickname = charSequence.toString();
		}
	};
	
	@Override
	public void onRestart() {
		ActivityAgent.onTrace("com.bralefen.user.SetNickNameActivity", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.bralefen.user.SetNickNameActivity", "onRestart", false);
	}
	
	@Override
	public void onStart() {
		ActivityAgent.onTrace("com.bralefen.user.SetNickNameActivity", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.bralefen.user.SetNickNameActivity", "onStart", false);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ActivityAgent.onTrace("com.bralefen.user.SetNickNameActivity", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}
}
