/*
 * Supplies a fixed-size follow-guide image span whose presence depends only on a String stored in
 * the span bean's data under key 72. When that string exists, hasIcon is true and isHidden is
 * false. getDrawableParams and getDrawable then yield a 52x17dp bg_danmu_follow_guide with a 5dp
 * margin; without the string they return null and the span is hidden. No text params or bitmap are
 * supplied, and the span is marked clickable with a click that does nothing.
 */
package com.bralefen.livespan.spankind.kinds;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.bralefen.env.AppEnvLite;
import com.bralefen.livespan.R;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.lib.base.SpanImp;
import com.bralefen.livespan.lib.span.LiveVerticalImageSpanTextParmas;
import com.bralefen.livespan.lib.spanbean.LiveImageSpanDrawableParmas;
import com.bralefen.utils.DisplayUtils;

public class DanmuFollowGuideSetting extends SpanImp {

    /**
     * These sizes are converted once at class initialization and are shared by the params, the
     * drawable and the span width.
     */
    private static final int ICON_WIDTH = DisplayUtils.dp2px(52f);

    private static final int ICON_HEIGHT = DisplayUtils.dp2px(17f);

    private static final int ICON_MARGIN = DisplayUtils.dp2px(5f);

    private String getText(SpanBean spanBean ){
        // Only null versus non-null matters, because this class never reads the string's content.
        // A non-String value under that key fails the cast.
        return (String) spanBean.getData(72) ;
    }

    @Override
    public LiveVerticalImageSpanTextParmas[] getTextParams(SpanBean spanBean) {
        // Always null: this span contributes no text, only its drawable.
        return null ;
    }

    @Override
    public Bitmap getBitmap(SpanBean spanBean) {
        return null ;


    }

    @Override
    public LiveImageSpanDrawableParmas getDrawableParams(SpanBean spanBean) {
        if(spanBean==null||getText(spanBean)==null){
            return null ;
        }
        LiveImageSpanDrawableParmas params ;
        params = new LiveImageSpanDrawableParmas(ICON_MARGIN,0,ICON_WIDTH,ICON_HEIGHT) ;
        return params ;
    }

    @Override
    public boolean hasIcon(SpanBean spanBean) {
        if(spanBean!=null&&getText(spanBean)!=null){
            return true ;
        }
        return false;
    }

    @Override
    public boolean isHidden(SpanBean spanBean) {
        if(spanBean==null||getText(spanBean)==null){
            return true ;
        }
        return false;
    }

    @Override
    public Drawable getDrawable(SpanBean spanBean) {
        if(spanBean==null||getText(spanBean)==null){
            return null ;
        }
        Drawable drawable = AppEnvLite.getContext().getResources().getDrawable(R.drawable.bg_danmu_follow_guide);
        int intrinsicWidth = ICON_WIDTH;
        int intrinsicHeight = ICON_HEIGHT;
        drawable.setBounds(0, 0, intrinsicWidth > 0 ? intrinsicWidth : 0, intrinsicHeight > 0 ? intrinsicHeight : 0);
        return drawable;

    }

    /**
     * updateDrawState keeps the base ClickableSpan styling but turns the underline off.
     */
    @Override
    protected ClickableSpan createClickableSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // 什么都不做
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

        };
    }

    @Override
    protected boolean isTextClickable() {
        return true;
    }

    @Override
    public int getSpanWidth() {
        // This returns 0 while no bean is set. The full 52 + 5 = 57dp (about 171 px at 3x)
        // applies once one is.
        if(spanBean==null){
            return 0 ;
        }
        return ICON_WIDTH + ICON_MARGIN;
    }






}
