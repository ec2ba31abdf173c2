package com.bralefen.live.landsidebar;

import android.app.Activity;
import android.os.Handler;

import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.live.hd.ChooseFaceLayout;
import com.kailintv.xiaotuailiao.R;

/**
 * The FaceU effect panel of the landscape live, at the screen's right edge: the same picker as the
 * portrait dialog, sending its picks to the live screen's handler.
 */
public class LiveFaceuSidebar extends BaseSidebar {

    private final ChooseFaceLayout faceLayout;

    public LiveFaceuSidebar(Activity activity) {
        super(activity);
        faceLayout = new ChooseFaceLayout(activity);
        setContentView(faceLayout);
    }

    public void setPlayGameCallBack(PlayGameCallBack callBack) {
        faceLayout.setPlayGameCallBack(callBack);
    }

    public void setHandler(Handler handler) {
        faceLayout.setHandler(handler);
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.color_black_alpha_80;
    }
}
