/*
 * A VideoDetailTopBar with its own layout resource and a setupBar() hook that shows the bar in
 * place.
 */
package com.bralefen.video.view;

import android.content.Context;
import android.util.AttributeSet;

import com.kailintv.xiaotuailiao.R;

public class FullVideoPlayTopBar extends VideoDetailTopBar {
    public FullVideoPlayTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vj;
    }

    /**
     * Delegates to showInPlace() with no other work.
     */
    protected void setupBar() {
        showInPlace();
    }

}
