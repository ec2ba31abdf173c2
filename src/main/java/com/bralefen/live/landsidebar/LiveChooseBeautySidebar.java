package com.bralefen.live.landsidebar;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.bralefen.beauty.view.BeautyEngineChooseView;
import com.bralefen.utils.DisplayUtils;
import com.kailintv.xiaotuailiao.R;

/**
 * The beauty settings of the landscape live and of its prepare screen, in a panel at the screen's
 * right edge. The settings' changes go to the given handler, as in the portrait beauty dialog; a
 * finished change closes the panel.
 */
public class LiveChooseBeautySidebar extends BaseSidebar {

    private BeautyEngineChooseView beautyView;
    private Handler handler;

    public LiveChooseBeautySidebar(Activity activity) {
        super(activity);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
        if (beautyView != null) {
            beautyView.setHandler(handler);
        }
    }

    @Override
    protected View createContentView(Activity context) {
        beautyView = new BeautyEngineChooseView(context);
        beautyView.setHandler(handler);
        beautyView.setBeautyListener(this::dismiss);
        return beautyView;
    }

    @Override
    protected int getContentSize() {
        return DisplayUtils.dip2px(320f);
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.color_black_alpha_80;
    }
}
