/*
 * Supplies the contribution-rank badge for an anchor, drawing the rank text from the AuchorBean in
 * the span bean's data over a fixed bg_contribute_rank image. hasIcon shows the badge only for a
 * positive numeric rank and only when LiveContributeRankManager holds the anchor's uid. Anchors in
 * mystery-online mode get no bitmap, no drawable and no icon.
 */
package com.bralefen.livespan.spankind.kinds;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.LiveContributeRankManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.livespan.R;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.lib.base.SpanImp;
import com.bralefen.livespan.lib.manager.ImageSpanManager;
import com.bralefen.livespan.lib.span.LiveVerticalImageSpanTextParmas;
import com.bralefen.livespan.lib.spanbean.LiveImageSpanDrawableParmas;
import com.bralefen.utils.DisplayUtils;

public class ContributeRankSetting extends SpanImp {

    /**
     * Not null-safe: each caller checks spanBean first, and that order inside the || tests is
     * required.
     */
    private AuchorBean getAnchorBean(SpanBean spanBean ){
        return (AuchorBean) spanBean.getData(66) ;
    }


    @Override
    public LiveVerticalImageSpanTextParmas[] getTextParams(SpanBean spanBean) {

        if(spanBean==null||getAnchorBean(spanBean)==null){
            return null ;
        }

        // Uses the raw rank string, so text params are built even where hasIcon would reject the
        // rank, for example "0".
        LiveVerticalImageSpanTextParmas params = ImageSpanManager.buildStyledTextParams(AppEnvLite.getContext(),getAnchorBean(spanBean).contributeRank, -1, 10, true, 0.4f, 0, null) ;

        return new LiveVerticalImageSpanTextParmas[]{params} ;
    }

    @Override
    public Bitmap getBitmap(SpanBean spanBean) {

        if(spanBean==null||getAnchorBean(spanBean)==null){
            return null ;
        }

        if(getAnchorBean(spanBean).isMysteryOnline()){
            return null;
        }

        Bitmap bitmap ;
        // Decoded from resources on every call; unlike the other settings here, this method does
        // not consult cachedBitmap.
        bitmap = BitmapFactory.decodeResource(AppEnvLite.getContext().getResources(), R.drawable.bg_contribute_rank);
        if (bitmap != null) {
            return bitmap;
        }

        return null ;


    }

    @Override
    public LiveImageSpanDrawableParmas getDrawableParams(SpanBean spanBean) {
        LiveImageSpanDrawableParmas params ;
        params = new LiveImageSpanDrawableParmas(DisplayUtils.dp2px(0f),DisplayUtils.dp2px(4f),DisplayUtils.dp2px(29f),DisplayUtils.dp2px(15f)) ;
        return params ;
    }

    @Override
    public boolean hasIcon(SpanBean spanBean) {
        if(spanBean==null||getAnchorBean(spanBean)==null){
            return false ;
        }

        if(getAnchorBean(spanBean).isMysteryOnline()){
            return false ;
        }

        // Only numeric ranks above 0 pass. parseInt throws NumberFormatException on non-numeric
        // text, which is treated as no rank.
        try {
            // For example, "3" passes on to the uid check, "0" and "-2" fail, and null or "" fail
            // at isEmpty before parseInt runs.
            if(TextUtils.isEmpty(getAnchorBean(spanBean).contributeRank)||Integer.parseInt(getAnchorBean(spanBean).contributeRank)<=0){
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }

        // Final gate: even a valid rank shows nothing unless the manager holds this anchor's uid.
        boolean flag = LiveContributeRankManager.getInstance().containsUid(getAnchorBean(spanBean).uid) ;

        return flag;
    }



    @Override
    public Drawable getDrawable(SpanBean spanBean) {

        if(spanBean==null||getAnchorBean(spanBean)==null){
            return null ;
        }
        if(getAnchorBean(spanBean).isMysteryOnline()){
            return null ;
        }

        Drawable drawable = AppEnvLite.getContext().getResources().getDrawable(R.drawable.bg_contribute_rank);
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // Clamps to 0 the -1 that getIntrinsicWidth and getIntrinsicHeight return for drawables
        // with no intrinsic size.
        drawable.setBounds(0, 0, intrinsicWidth > 0 ? intrinsicWidth : 0, intrinsicHeight > 0 ? intrinsicHeight : 0);
        return drawable;

    }

}
