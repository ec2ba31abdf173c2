package com.bralefen.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseActivity;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

/**
 * 上传日志界面
 */
public class UploadLogActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound to R.id.c7r; its upload passes 0 as the second argument.
     */
    private TextView firstUploadButton;
    /**
     * Bound to R.id.c7q; its upload passes 1 as the second argument.
     */
    private TextView secondUploadButton;
    private TopBarView topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The paired trace calls bracket creation so the agent records both its start and its end.
        ActivityAgent.onTrace("com.bralefen.me.UploadLogActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ft);
        topBar = findViewById(com.qihoo.qchatkit.R.id.actionbar_view_layout);
        topBar.titleView.setText("上传日志");

        firstUploadButton = findViewById(R.id.c7r);
        firstUploadButton.setOnClickListener(this);
        secondUploadButton = findViewById(R.id.c7q);
        secondUploadButton.setOnClickListener(this);
        ActivityAgent.onTrace("com.bralefen.me.UploadLogActivity", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.me.UploadLogActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.me.UploadLogActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.me.UploadLogActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.me.UploadLogActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.me.UploadLogActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.me.UploadLogActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.me.UploadLogActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Closes the screen. Its public form taking a View is the form an XML onClick attribute
     * requires.
     */
    public void onClickTopLeftListener(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.c7r:
                // The toast appears before the upload is started and says nothing about whether
                // the upload succeeds; this screen shows no result.
                ToastUtils.showToast(UploadLogActivity.this, "正在上传,请稍候...", true);
                // Uses the current user id from UserUtilsLite, with 0 and true as the other
                // arguments.
                LogManager.getInstance2().uploadLogs(UserUtilsLite.getUserId(), 0, true);
                break;
            case R.id.c7q:
                ToastUtils.showToast(UploadLogActivity.this, "正在上传,请稍候...", true);
                // This is the same call as the first button, except that 1 is passed in place of
                // 0.
                LogManager.getInstance2().uploadLogs(UserUtilsLite.getUserId(), 1, true);
                break;
            default:
                break;
        }
    }

}
