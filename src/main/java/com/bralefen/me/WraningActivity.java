/*
 * Shows a warning screen whose message and behaviour come from the "errmsg" and "type" extras.
 * onCreate reads the extras, builds a 15-second CountDownTimer, inflates the layout and calls
 * setupViews. setupViews sizes the content panel to the screen width and then, by type, starts the
 * countdown, shows an OK button, or finishes at once. Back presses are swallowed, so the screen
 * closes through the OK button, the countdown ending, or an unknown type. The timer is cancelled
 * in onDestroy.
 */
package com.bralefen.me;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseActivity;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

/**
 * 警告提示界面
 */
public class WraningActivity extends BaseActivity implements View.OnClickListener {
    private View contentView;

    /**
     * Countdown length in seconds; onCreate multiplies it by 1000, giving a 15000 ms timer with
     * 1000 ms ticks.
     */
    private int countSeconds = 15;

    private MyCount countDownTimer;

    private TextView countdownText;

    private TextView messageText;

    private Button okButton;

    /**
     * 错误信息
     */
    private String errorMessage = "";

    /**
     * 提示类型
     * 1：倒计时后自动关闭
     * 2：显示确定按钮
     * 其他：直接关闭
     */
    private int warningType = 1;

    /**
     * Must run after setContentView and after the extras are read, since it looks up views and
     * branches on errorMessage and warningType.
     */
    private void setupViews() {
        contentView = findViewById(R.id.bqz);
        countdownText = (TextView) findViewById(R.id.l0);
        messageText = (TextView) findViewById(R.id.l1);

        TextView titleText = (TextView) findViewById(R.id.l2);
        okButton = (Button) findViewById(com.qihoo.qchatkit.R.id.btn_ok);
        okButton.setOnClickListener(this);

        if (TextUtils.isEmpty(errorMessage)) {
            messageText.setVisibility(View.GONE);
        } else {
            // The message is inserted into a format string resource rather than shown as it is.
            messageText.setText(StringUtils.getString(R.string.bhl, errorMessage));
        }
        // Panel width is the screen width minus 40dp on each side, and its height is 1.2 times
        // that: on a 1080 px screen at 3x density, 1080 - 240 gives 840 wide and 1008 tall. When
        // the view has no layout params yet, new ones take the width with wrap-content height
        // instead.
        int width = DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(40f) * 2;
        int height = (int) (width * 1.2);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
            params.height = height;
        }
        contentView.setLayoutParams(params);

        switch (warningType) {
            case 1:
                countdownText.setVisibility(View.VISIBLE);
                startCountdown();
                break;
            case 2:
                okButton.setVisibility(View.VISIBLE);
                break;
            // Any type other than 1 or 2 closes the screen right away.
            default:
                finish();
        }
    }

    private void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    /**
     * Back is ignored, so the warning cannot be dismissed that way.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == com.qihoo.qchatkit.R.id.btn_ok || id == R.id.a7r) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.me.WraningActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("errmsg")) {
                errorMessage = intent.getStringExtra("errmsg");
            }
            if (intent.hasExtra("type")) {
                warningType = intent.getIntExtra("type", 1);
            }
        }
        // The timer is created before setupViews because setupViews may start it.
        countDownTimer = new MyCount(countSeconds * 1000, 1000);
        setContentView(R.layout.q7);
        setWindowStyle(false);
        setupViews();
        ActivityAgent.onTrace("com.bralefen.me.WraningActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks and prevents onFinish from calling finish after
        // destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.me.WraningActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.me.WraningActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.me.WraningActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.me.WraningActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.me.WraningActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.me.WraningActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean windowFocusChanged) {
        ActivityAgent.onTrace("com.bralefen.me.WraningActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(windowFocusChanged);
    }

    /**
     * Finishes the activity when time runs out; onTick shows the whole seconds left, so 9400 ms
     * remaining shows 9.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            finish();
        }

        @Override
        public void onTick(long l) {
            // isDestroyed exists only from API 17, so on older versions that check is skipped.
            if (Build.VERSION.SDK_INT >= 17) {
                if (isDestroyed()) {
                    return;
                }
            }
            // Ticks are dropped while the base class's isUiPaused flag is set, so the label
            // catches up on the first tick after it clears.
            if (WraningActivity.this.isUiPaused) {
                return;
            }
            if (countdownText != null) {
                countdownText.setText(l / 1000 + "");
            }
        }
    }
}
