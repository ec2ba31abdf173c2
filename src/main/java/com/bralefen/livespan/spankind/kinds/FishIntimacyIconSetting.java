/*
 * Supplies an intimacy badge span for an anchor, taking its icon URL from BaseUserPool's
 * getIntimacyIcon for the AuchorBean in the span bean's data. hasIcon and getIconUrl ask the same
 * source, so the icon shows exactly when that URL is non-empty. The badge is a square ICON_SIZE on
 * a bg_club_icon background with an empty label. A bitmap is returned only if SpanImp already
 * holds one in cachedBitmap.
 */
package com.bralefen.livespan.spankind.kinds;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.livespan.R;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.lib.base.SpanImp;
import com.bralefen.livespan.lib.manager.ImageSpanManager;
import com.bralefen.livespan.lib.span.LiveVerticalImageSpanTextParmas;
import com.bralefen.livespan.lib.spanbean.LiveImageSpanDrawableParmas;
import com.bralefen.utils.DisplayUtils;

public class FishIntimacyIconSetting extends SpanImp {

    /**
     * Computed at class initialization from AppEnvLite's context, so that context must exist
     * before this class is first used.
     */
    public static final int ICON_SIZE = DisplayUtils.dip2px(AppEnvLite.getContext(), 15) ;

    /**
     * Returns null for a null spanBean, and hasIcon and getIconUrl pass that null on to
     * getIntimacyIcon.
     */
    private AuchorBean getAnchorBean(SpanBean spanBean ){
        if(spanBean==null){
            return null ;
        }
        return (AuchorBean) spanBean.getData(66);
    }


    @Override
    public LiveVerticalImageSpanTextParmas[] getTextParams(SpanBean spanBean) {
        if(spanBean==null){
            return null ;
        }

        // The label is always empty text in colour -1 (opaque white) with a 0.23f left padding.
        LiveVerticalImageSpanTextParmas params = ImageSpanManager.buildTextParams(AppEnvLite.getContext(),getClubName(spanBean), getTextColor(spanBean),9,getLeftPadding(),0) ;
        return new LiveVerticalImageSpanTextParmas[]{params} ;
    }

    @Override
    public Bitmap getBitmap(SpanBean spanBean) {

        if(cachedBitmap!=null){
            return cachedBitmap ;
        }

        // No cache lookup happens here, so without a cachedBitmap the result is null.
        return null ;


    }

    @Override
    public LiveImageSpanDrawableParmas getDrawableParams(SpanBean spanBean) {
        LiveImageSpanDrawableParmas params ;
        params = new LiveImageSpanDrawableParmas(DisplayUtils.dp2px(0f),DisplayUtils.dp2px(4f),getIconWidth(),ICON_SIZE) ;
        return params ;
    }

    @Override
    public boolean hasIcon(SpanBean spanBean) {

        AuchorBean auchorBean = getAnchorBean(spanBean) ;
        String iconUrl = BaseUserPool.Companion.getInstance().getIntimacyIcon(auchorBean);
        if(TextUtils.isEmpty(iconUrl)){
            return false ;
        }

        return true;
    }

    @Override
    public boolean isHidden(SpanBean spanBean) {
        // Hidden only when no anchor is present; a missing icon URL is handled by hasIcon instead.
        if(spanBean==null||getAnchorBean(spanBean)==null){
            return true ;
        }
        return false;
    }

    @Override
    public Drawable getDrawable(SpanBean spanBean) {
        Drawable drawable = AppEnvLite.getContext().getResources().getDrawable(R.drawable.bg_club_icon);
        int intrinsicWidth = getIconWidth();
        int intrinsicHeight = ICON_SIZE;
        drawable.setBounds(0, 0, intrinsicWidth > 0 ? intrinsicWidth : 0, intrinsicHeight > 0 ? intrinsicHeight : 0);
        return drawable;

    }

    @Override
    public int getSpanWidth() {
        // A 15dp icon plus 4dp gives a 19dp span.
        return getIconWidth() + DisplayUtils.dp2px(4f) ;
    }


    @Override
    public String getIconUrl(SpanBean spanBean) {
        return BaseUserPool.Companion.getInstance().getIntimacyIcon(getAnchorBean(spanBean)) ;
    }

    public int getIconWidth() {
        return ICON_SIZE;
    }

    public float getLeftPadding() {
        return 0.23f;
    }

    public String getClubName(SpanBean spanBean) {
        String name ;
        name = "";

        return name ;
    }

    public int getTextColor(SpanBean spanBean) {
        return -1 ;
    }


}
