/*
 * Shows the about screen: a version label, a marker for a newer stored version, pages opened in an
 * in-app web view, and entries to the log, network-check and log-upload screens. Tapping the
 * version label quickly several times turns on a stored log mode, which reveals the log views. The
 * label's click listener and handleMessage share the tap count and last-tap time; the weak
 * handler's delayed message clears the count. Pending upgrade installs are retried from onResume
 * and from both result callbacks, which check request code 10086.
 */
package com.bralefen.me;

import com.bralefen.network.HttpConstant;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.upgrade.Upgrade;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TextViewWithFont;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

public class AboutUsActivity extends BaseActivity implements WeakHandler.IHandler {

	private TopBarView topBarView;
	/**
	 * Number of taps in the current streak; 0 before the first tap and after a reset.
	 */
	private int tapCount = 0;
	/**
	 * Starts at 0, so the first tap is always far past tapIntervalMs and begins a fresh streak.
	 */
	private long lastTapTime = 0;
	private WeakHandler handler = new WeakHandler(this);
	/**
	 * Longest gap in milliseconds between two taps that still counts them in one streak.
	 */
	private long tapIntervalMs = 500;
	private int tapsRequired = 5;       // 需要的击打次数
	private int resetDelayMs = 2000;    // 击打间重置时间,2s

	private View logModeContainer;
	private View logModeEntry;
	private TextView newVersionDot;

	// Shows the marker when a newer version code than the installed one is stored
	private void updateUpgradeDot() {
		if (newVersionDot == null) {
			return;
		}

		// Zero, the default when nothing is stored, means no newer version is known, so the marker
		// stays hidden.
		long toCode = PreferenceManagerLite.getLong("versioncode", 0L);
		if (toCode == 0) {
			newVersionDot.setVisibility(View.INVISIBLE);
			return;
		}

		long localCode = AppEnvLite.getVersionCode();
		// For example, a stored 120 against an installed 118 shows the marker; equal or lower
		// codes hide it.
		if (toCode > localCode) {
			newVersionDot.setVisibility(View.VISIBLE);
		} else {
			newVersionDot.setVisibility(View.INVISIBLE);
		}
	}

	private void initViews() {
		topBarView = ((TopBarView) findViewById(com.qihoo.qchatkit.R.id.actionbar_view_layout));
		topBarView.titleView.setText(StringUtils.getString(R.string.by6));

		logModeContainer = findViewById(R.id.bsn);
		logModeEntry = findViewById(R.id.brz);
		final TextViewWithFont label = (TextViewWithFont) findViewById(R.id.elb);
		label.setText("v" + getVersionName());
		// A stored 1 shows both log views and disables the label so the tap streak cannot run
		// again; any other value hides them and leaves the label tappable.
		if (PreferenceManagerLite.getInt(PreferenceManager.KEY_LOG_MODE, 0) == 1) {
			logModeContainer.setVisibility(View.VISIBLE);
			label.setEnabled(false);
			logModeEntry.setVisibility(View.VISIBLE);
		} else {
			logModeContainer.setVisibility(View.GONE);
			label.setEnabled(true);
			logModeEntry.setVisibility(View.GONE);
		}
		label.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				long current = System.currentTimeMillis();
				// Trace: taps at 0, 300, 600, 900 and 1200 ms give counts 1 to 5, and the fifth
				// turns log mode on; a 600 ms gap instead drops to the else branch and restarts at
				// 1.
				if (current - lastTapTime <= tapIntervalMs) {
					tapCount++;
					if (tapCount < tapsRequired) {
						int left = tapsRequired - tapCount;
						ToastUtils.showToastWithOption(AboutUsActivity.this, "还差" + left + "次将开启日志模式", false);
					} else {
						ToastUtils.showToastWithOption(AboutUsActivity.this, "已开启日志模式", false);
						// Stored before the views change, so the next screen opening reads 1 and
						// starts in log mode.
						PreferenceManagerLite.putInt(PreferenceManager.KEY_LOG_MODE, 1);
						logModeContainer.setVisibility(View.VISIBLE);
						label.setEnabled(false);
						logModeEntry.setVisibility(View.VISIBLE);
					}
				} else {
					// This tap opens a new streak, so it counts as the first.
					tapCount = 1;
					ToastUtils.showToastWithOption(AboutUsActivity.this, "连击" + tapsRequired + "次将开启日志模式", false);
				}
				// Each tap pushes the reset back by resetDelayMs, so the count clears only 2 s
				// after the last tap.
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, resetDelayMs);
				// Updated on both branches so the next gap is measured from this tap.
				lastTapTime = current;
			}
		});
		newVersionDot = (TextView) findViewById(R.id.b6a);
		logModeEntry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutUsActivity.this, ActivityLibrary.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Returns an empty string when the package lookup fails, so the label then reads just "v".
	 */
	public String getVersionName() {
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	// Delayed message: the tap streak has expired
	@Override
	public void handleMessage(Message msg) {
		// Only message 0 is sent, so any message ends the streak.
		tapCount = 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; the install is retried only when request 10086 finished
		// successfully.
		if (resultCode == -1 && requestCode == 10086) {
			Upgrade.installPendingApk(this, false);
		}
	}

	public void onClickAgreenListener(View view) {
		JumpUtils.H5Inner inner = JumpUtils.H5Inner.createAgreement(H5UrlConstants.USER_AGREEMENT);
		inner.setShareable(false);
		inner.start();
	}

	public void onClickGoContactUsListener(View view) {
		JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.CONTACT_US);
		inner.setShareable(false);
		inner.start();
	}

	public void onClickGoLogListener(View view) {
		startActivity(new Intent(this, ActivityLogMode.class));
	}

	public void onClickGoNetDetectListener(View view) {
		NetworkDetectActivity.start(this);
	}

	public void onClickGoUploadLogListener(View view) {
		startActivity(new Intent(this, UploadLogActivity.class));
	}

	public void onClickGoWebSiteListener(View view) {
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// A parse failure or a missing app for the VIEW action is caught and reported with a
			// toast.
			Uri uri = Uri.parse(HttpConstant.onServer("https://website.example/"));
			intent.setData(uri);
			startActivity(intent);
		} catch (Exception e) {
			ToastUtils.showToast(this, StringUtils.getString(R.string.bz8));
		}
	}

	public void onClickSheQuGuanLiGuiFanListener(View view) {
		JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.COMMUNITY_RULES);
		inner.setTitle(StringUtils.getString(R.string.byc));
		inner.setShareable(false);
		inner.start();
	}

	public void onClickTopLeftListener(View view) {
		this.finish();
	}

	/**
	 * Runs the update check with false, then logs the click with the current user id.
	 */
	public void onClickUpdate(View view) {
		Upgrade upgrade = new Upgrade(this);
		upgrade.checkUpdate(false);
		EventAgentWrapper.onCheckUpdateClickEvent(this, UserUtilsLite.getUserId());
	}

	public void onClickUserPrivateAgreenListener(View view){
		JumpUtils.H5Inner inner=JumpUtils.H5Inner.createAgreement(H5UrlConstants.PRIVACY_AGREEMENT);
		inner.setShareable(false);
		inner.start();
	}

	public void onClickWenMingListener(View view) {
		JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.CIVILITY_CONVENTION);
		inner.setTitle(StringUtils.getString(R.string.byb));
		inner.setShareable(false);
		inner.start();
	}

	public void onClickYongHuWeiGuiGuanLiGuiFanListener(View view) {
		JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.USER_VIOLATION_RULES);
		inner.setTitle(StringUtils.getString(com.qihoo.qchat.R.string.payment_bralefen_user_specification_break));
		inner.setShareable(false);
		inner.start();
	}

	public void onClickZhuBoGuanLiGuiFanListener(View view) {
		JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.ANCHOR_RULES);
		inner.setTitle(StringUtils.getString(com.qihoo.qchat.R.string.payment_bralefen_specification_break));
		inner.setShareable(false);
		inner.start();
	}

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Trace begin and end calls bracket the super call and setup, the same pattern the other
        // lifecycle methods follow.
        ActivityAgent.onTrace("com.bralefen.me.AboutUsActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
		setContentView(R.layout.af);
		initViews();
        ActivityAgent.onTrace("com.bralefen.me.AboutUsActivity", "onCreate", false);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending reset message before releasing the handler.
		if (handler != null) {
			handler.removeMessages(0);
			handler = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 10086) {
			// An empty result array, as for a cancelled request, counts as denied.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Upgrade.installPendingApk(this, false);
			} else {
				// API 26 and later need a per-app permission to install packages, so a denial
				// there shows the unknown-sources dialog; older versions do nothing.
				if (Build.VERSION.SDK_INT >= 26) {
					Upgrade.showUnknownSourcesDialog(this);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		ActivityAgent.onTrace("com.bralefen.me.AboutUsActivity", "onResume", true);
		// Runs on every resume, so a version code stored while the screen was away shows up at
		// once.
		updateUpgradeDot();
		super.onResume();
		// Retries a pending install each time the screen returns to the foreground, with the same
		// false flag used by the result callbacks.
		Upgrade.installPendingApk(this, false);
		ActivityAgent.onTrace("com.bralefen.me.AboutUsActivity", "onResume", false);
	}

	@Override
	public void onRestart() {
		ActivityAgent.onTrace("com.bralefen.me.AboutUsActivity", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.bralefen.me.AboutUsActivity", "onRestart", false);
	}

	@Override
	public void onStart() {
		ActivityAgent.onTrace("com.bralefen.me.AboutUsActivity", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.bralefen.me.AboutUsActivity", "onStart", false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ActivityAgent.onTrace("com.bralefen.me.AboutUsActivity", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
		
	}
}
