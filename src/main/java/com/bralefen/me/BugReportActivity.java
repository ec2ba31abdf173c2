/*
 * Hub screen for problem reporting: it sets the top-bar title and offers View-taking click
 * methods. These start a bug report through BugReportManager, open the log upload screen, launch
 * network detection, or close the screen.
 */
package com.bralefen.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bralefen.base.BaseActivity;
import com.bralefen.bugreport.BugReportManager;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

public class BugReportActivity extends BaseActivity {

    private TopBarView topBarView;

    /**
     * Must run after setContentView, because the top bar is looked up in the inflated layout.
     */
    private void initTopBar() {
        topBarView = findViewById(com.qihoo.qchatkit.R.id.actionbar_view_layout);
        topBarView.titleView.setText(StringUtils.getString(R.string.bhs));
    }

    public void onClickReportListener(View v) {
        BugReportManager.Companion.getInstance().startReport(this);
    }

    public void onClickGoUploadLogListener(View v) {
        Intent intent = new Intent(this, UploadLogActivity.class);
        startActivity(intent);
    }

    public void onClickGoNetDetectListener(View v) {
        NetworkDetectActivity.launch(this);
    }

    public void onClickTopLeftListener(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.au);
        initTopBar();
    }

}
