/*
 * An avatar ImageView for PK entries that loads the user's avatar through Glide with a default
 * placeholder, and clears any color filter on its drawable before each draw.
 */
package com.bralefen.lashou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.lashou.bean.LashouSubscriptPKBean;
import com.qihoo.qchatkit.R;

class PKSimpleDraweeView extends ImageView {

    private final GlideImageLoader imageLoader = GlideImageLoader.Companion.getInstance();

    public PKSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PKSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final ColorFilter grayFilter = new LightingColorFilter(0xFF888888, 0x00000000);


    void bindUser(LashouSubscriptPKBean.UserInformation userInfo) {
        if (userInfo == null) {
            return;
        }
        boolean active = PKStatusSetting.isStatusActive(userInfo);
        // The load is given a placeholder resource; a null userInfo returns earlier and leaves the
        // previous image in place.
        imageLoader.loadWithPlaceholder(userInfo.avatar,this, R.drawable.user_maixu_default);
    }

    void setGrayed(boolean active) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable srcDrawable = getDrawable();
        if (srcDrawable == null) {//if changing TabViewPager refresh,ImageView's srcDrawable will be null,to avoid NPE
            super.onDraw(canvas);
            return;
        }
        // Clearing the filter on every draw means the drawable is always drawn in its own colors,
        // whatever filter it carried.
        srcDrawable.setColorFilter(null);

        super.onDraw(canvas);
    }
}
