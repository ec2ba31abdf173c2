package com.bralefen.live.landsidebar;

import android.app.Activity;

import com.kailintv.xiaotuailiao.R;

/**
 * The fill light picker of the landscape live, in a dark panel at the screen's right edge. The live
 * screen gives it its picker view (setContentView) before it is first shown.
 */
public class LiveChooseBuguangSidebar extends BaseSidebar {

    public LiveChooseBuguangSidebar(Activity activity) {
        super(activity);
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.color_black_alpha_80;
    }
}
