/*
 * Supplies the boss-club badge span for an anchor, reading BossClubInfo from the AuchorBean in the
 * span bean's data. The label comes from getClubName with a fixed default, the icon from the
 * info's URL looked up in LiveSpanBitmapCache, and the width from the info with a dp fallback.
 * getLeftPadding, like getIconWidth, uses SpanImp's spanBean field, so the padding and width
 * follow whichever bean that field holds when they are called.
 */
package com.bralefen.livespan.spankind.kinds;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.engine.imageloader.LiveSpanBitmapCache;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bossclub.BossClubInfo;
import com.bralefen.env.AppEnvLite;
import com.bralefen.livespan.R;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.lib.base.SpanImp;
import com.bralefen.livespan.lib.manager.ImageSpanManager;
import com.bralefen.livespan.lib.span.LiveVerticalImageSpanTextParmas;
import com.bralefen.livespan.lib.spanbean.LiveImageSpanDrawableParmas;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtilsLite;

public class BossClubIconSetting extends SpanImp {

    /**
     * Computed once at class initialization, so AppEnvLite must already return a context when this
     * class is first used.
     */
    public static final int ICON_SIZE = DisplayUtils.dip2px(AppEnvLite.getContext(), 15) ;
    
    /**
     * Null-safe on both spanBean and the anchor, which lets hasIcon and getIconUrl skip their own
     * spanBean checks.
     */
    private BossClubInfo getBossClubInfo(SpanBean spanBean ){
        if(spanBean==null){
            return null ;
        }

        AuchorBean bean = (AuchorBean) spanBean.getData(66);
        if(bean!=null){
            return bean.bossClubInfo;
        }

        return null;
    }


    @Override
    public LiveVerticalImageSpanTextParmas[] getTextParams(SpanBean spanBean) {
        if(spanBean==null){
            return null ;
        }

        // The colour comes from getTextColor, which returns -1; as an ARGB int that is opaque
        // white.
        LiveVerticalImageSpanTextParmas params = ImageSpanManager.buildTextParams(AppEnvLite.getContext(),getClubName(spanBean), getTextColor(spanBean),9,getLeftPadding(),0) ;
        return new LiveVerticalImageSpanTextParmas[]{params} ;
    }

    @Override
    public Bitmap getBitmap(SpanBean spanBean) {

        // A bitmap cached in SpanImp is returned before the info is even checked.
        if(cachedBitmap!=null){
            return cachedBitmap ;
        }
        BossClubInfo bossClubInfo = getBossClubInfo(spanBean) ;
        if(spanBean==null||(bossClubInfo==null)||StringUtilsLite.isEmpty(bossClubInfo.icon)){
            return null ;
        }

        Bitmap bitmap ;
        bitmap = LiveSpanBitmapCache.get(bossClubInfo.icon);
        if (bitmap != null) {
            return bitmap;
        }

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

        BossClubInfo bossClubInfo = getBossClubInfo(spanBean) ;

        // Needs an icon URL as well as the info, whereas isHidden hides the span only when the
        // info itself is absent.
        if(bossClubInfo==null||StringUtilsLite.isEmpty(bossClubInfo.icon)){
            return false;
        }

        return true;
    }

    @Override
    public boolean isHidden(SpanBean spanBean) {
        if(spanBean==null||getBossClubInfo(spanBean)==null){
            return true ;
        }
        return false;
    }

    @Override
    public Drawable getDrawable(SpanBean spanBean) {
        Drawable drawable = AppEnvLite.getContext().getResources().getDrawable(R.drawable.bg_club_icon);
        int intrinsicWidth = getIconWidth();
        int intrinsicHeight = ICON_SIZE;
        // Bounds use the computed icon width and ICON_SIZE rather than the drawable's own size, so
        // the background is drawn at the badge's dimensions.
        drawable.setBounds(0, 0, intrinsicWidth > 0 ? intrinsicWidth : 0, intrinsicHeight > 0 ? intrinsicHeight : 0);
        return drawable;

    }

    @Override
    public int getSpanWidth() {
        // With no info width the span is 61.75dp + 4dp = 65.75dp. With info.width set to 120 it is
        // 120 plus the pixel value of 4dp, since info.width is used without conversion.
        return getIconWidth() + DisplayUtils.dp2px(4f) ;
    }


    @Override
    public String getIconUrl(SpanBean spanBean) {
        BossClubInfo bossClubInfo = getBossClubInfo(spanBean) ;
        if(bossClubInfo==null||StringUtilsLite.isEmpty(bossClubInfo.icon)){
            return null ;
        }

        return bossClubInfo.icon ;
    }

    public int getIconWidth() {
        // This reads spanBean from SpanImp, not a passed bean. A width of 0 from the data
        // counts as unset.
        BossClubInfo info = getBossClubInfo(spanBean);
        if(info!=null&&info.width!=0){
            return info.width;
        }

        // Fallback width of 61.75dp, converted to pixels.
        return (int) (float) DisplayUtils.dip2px(AppEnvLite.getContext(), 61.75F);
    }

    public float getLeftPadding() {
        BossClubInfo bossClubInfo = getBossClubInfo(spanBean);
        // A leftpadding of 0 counts as unset and yields the 0.23f default, so a stored zero
        // padding is never returned.
        if(bossClubInfo!=null&&bossClubInfo.leftpadding!=0){
            return bossClubInfo.leftpadding ;
        }

        return 0.23f;
    }

    public String getClubName(SpanBean spanBean) {
        BossClubInfo bossClubInfo = getBossClubInfo(spanBean);
        String name ;
        // The same fixed label is used when the info is missing and when its name is null or
        // empty.
        if (bossClubInfo != null) {
            if (!TextUtils.isEmpty(bossClubInfo.name)) {
                name = bossClubInfo.name;
            } else {
                name = "老板团";
            }

        } else {
            name = "老板团";
        }

        return name ;
    }

    public int getTextColor(SpanBean spanBean) {
        return -1 ;
    }


}
