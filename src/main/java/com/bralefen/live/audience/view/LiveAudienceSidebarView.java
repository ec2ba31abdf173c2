/*
 * Shows the audience panel as a landscape sidebar. It reuses the parent's tabs and pages but
 * inflates its own layout, and marks itself landscape in the constructor so later setupTabs calls
 * pass that to each fragment. After the parent binds its views, it widens itself and its rl_root
 * child to the full screen width.
 */
package com.bralefen.live.audience.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bralefen.utils.DisplayUtils;
import com.qihoo.qchatkit.R;

/**
 * Description: 直播观众列表侧边栏
 */
public class LiveAudienceSidebarView extends LiveAudienceView {

    public LiveAudienceSidebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isLandscape = true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
        findViewById(R.id.rl_root).getLayoutParams().width = DisplayUtils.getScreenWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected int getLayoutId() {
        return com.kailintv.xiaotuailiao.R.layout.view_live_audience_sidebar;
    }

}
