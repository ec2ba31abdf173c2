package com.bralefen.live.landsidebar;

import android.app.Activity;
import android.view.View;

import com.bralefen.live.areacontroller.AreaControllerView;
import com.bralefen.utils.DisplayUtils;
import com.kailintv.xiaotuailiao.R;

/**
 * The anchor's room admins in the landscape live: the admin list in a panel at the screen's right
 * edge, loaded again each time the panel is shown; the list's close button closes the panel.
 */
public class LiveAreaControllerSidebar extends BaseSidebar implements AreaControllerView.CloseListener {

    private AreaControllerView areaView;

    public LiveAreaControllerSidebar(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView(Activity context) {
        areaView = new AreaControllerView(context);
        areaView.setCloseListener(this);
        return areaView;
    }

    @Override
    protected int getContentSize() {
        return DisplayUtils.dip2px(320f);
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.color_black_alpha_80;
    }

    @Override
    public void showSidebar() {
        super.showSidebar();
        areaView.refresh();
    }

    @Override
    public void close() {
        dismiss();
    }
}
