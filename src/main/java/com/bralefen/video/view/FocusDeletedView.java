/*
 * Inflates its layout through CustomBaseView and caches the tip TextView in initViews(). Callers
 * can then set the tip text and a click listener on the action view.
 */
package com.bralefen.video.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bralefen.base.CustomBaseView;
import com.kailintv.xiaotuailiao.R;

/**
 * 视频被删除后展示的界面
 */
public class FocusDeletedView extends CustomBaseView {
    /**
     * Assigned only in initViews(), so calling setTipText before that throws a NullPointerException.
     */
    private TextView tipView;
    public FocusDeletedView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.t_;
    }

    @Override
    protected void initViews() {
        tipView = (TextView) this.findViewById(R.id.enf);
    }

    public void setActionClickListener(View.OnClickListener listener) {
        // The action view is looked up again on every call instead of being cached.
        findViewById(R.id.adb).setOnClickListener(listener);
    }

    public void setTipText(String tip) {
        tipView.setText(tip);
    }
}
