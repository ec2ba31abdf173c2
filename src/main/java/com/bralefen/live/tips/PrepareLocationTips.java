package com.bralefen.live.tips;

import android.app.Activity;
import android.view.View;

import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

/**
 * The prepare screen's tip under the location: the anchor may switch the location on, so nearby
 * people find the live.
 */
public class PrepareLocationTips extends PrepareTopTips {

    public PrepareLocationTips(Activity activity) {
        super(activity);
    }

    public void show(View locationView) {
        show(locationView, StringUtils.getString(R.string.c3a));
    }
}
