/*
 * Settings screen for child mode: after the layout is set it titles the top bar and makes one item
 * open ChildModeOpenActivity, while the top-left click method closes the screen.
 */
package com.bralefen.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bralefen.base.BaseActivity;
import com.bralefen.childmode.ChildModeOpenActivity;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

public class ChildModeSettingActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private View openItemView;

    /**
     * Besides titling the top bar, this registers the activity as click listener on the open item,
     * so it must run after setContentView.
     */
    private void initTopBar() {
        topBarView = (TopBarView) findViewById(com.qihoo.qchatkit.R.id.actionbar_view_layout);
        topBarView.titleView.setText(StringUtils.getString(R.string.bkr));

        openItemView = this.findViewById(R.id.a4x);
        openItemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the open item is registered with this listener, so any other id falls through
        // without action.
        switch (view.getId()) {
            case R.id.a4x:
                startActivity(new Intent(this, ChildModeOpenActivity.class));
                break;
        }
    }

    public void onClickTopLeftListener(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b3);
        initTopBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
