package com.bralefen.live.audience;

import android.view.Gravity;

/**
 * The audience list of a landscape live: the same list as LiveAudienceDialog, in the sidebar's
 * landscape view at the screen's right edge.
 */
public class LiveAudienceSidebar extends LiveAudienceDialog {

    @Override
    protected int getLayoutId() {
        return com.kailintv.xiaotuailiao.R.layout.dialog_live_audience_sidebar;
    }

    @Override
    protected int getGravity() {
        return Gravity.END;
    }
}
