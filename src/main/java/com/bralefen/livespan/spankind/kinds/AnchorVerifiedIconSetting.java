/*
 * Supplies the verified-badge image span for an anchor, using the AuchorBean stored in the span
 * bean's data. Which icon URL applies depends on ProomStateGetter's on-stage state: on stage it is
 * the make-friend verify icon, otherwise the talent verify icon. hasIcon, getBitmap and getIconUrl
 * each repeat that branch, so they agree only while all three pick the same field. hasIcon also
 * requires the matching PreferenceManagerLite switch. The bitmap is only looked up in
 * LiveSpanBitmapCache, and getDrawable supplies a fixed background.
 */
package com.bralefen.livespan.spankind.kinds;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.engine.imageloader.LiveSpanBitmapCache;
import com.bralefen.bean.AuchorBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.livespan.R;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.lib.base.SpanImp;
import com.bralefen.livespan.lib.manager.ImageSpanManager;
import com.bralefen.livespan.lib.span.LiveVerticalImageSpanTextParmas;
import com.bralefen.livespan.lib.spanbean.LiveImageSpanDrawableParmas;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtilsLite;

public class AnchorVerifiedIconSetting extends SpanImp {

    /**
     * Casts the data under key 66 without checking spanBean, so every caller tests spanBean for
     * null first. The left-to-right order of those || checks is what keeps this call from a
     * NullPointerException.
     */
    private AuchorBean getAnchorBean(SpanBean spanBean ){
        return (AuchorBean) spanBean.getData(66) ;
    }


    @Override
    public LiveVerticalImageSpanTextParmas[] getTextParams(SpanBean spanBean) {
        if(spanBean==null){
            return null ;
        }

        // Builds a single params entry with empty text, so this span has no label of its own.
        LiveVerticalImageSpanTextParmas params = ImageSpanManager.buildTextParams(AppEnvLite.getContext(),"", LiveVerticalImageSpanTextParmas.DEFAULT_TEXT_COLOR,0,0,0) ;
        return new LiveVerticalImageSpanTextParmas[]{params} ;
    }

    @Override
    public Bitmap getBitmap(SpanBean spanBean) {

        // A bitmap already held in SpanImp's cachedBitmap wins over both branches and over the
        // on-stage state.
        if(cachedBitmap!=null){
            return cachedBitmap ;
        }

        if (ProomStateGetter.getInstance().isOnStage()) {

            if(spanBean==null||getAnchorBean(spanBean)==null||StringUtilsLite.isEmpty(getAnchorBean(spanBean).getMakeFriendVerifyIcon())){
                return null ;
            }

            Bitmap bitmap ;
            // A cache miss falls through to the final null, and nothing is fetched here.
            bitmap = LiveSpanBitmapCache.get(getAnchorBean(spanBean).getMakeFriendVerifyIcon());
            if (bitmap != null) {
                return bitmap;
            }

        } else {
            if(spanBean==null||getAnchorBean(spanBean)==null||StringUtilsLite.isEmpty(getAnchorBean(spanBean).getTalentVerifyIcon())){
                return null ;
            }

            Bitmap bitmap ;
            bitmap = LiveSpanBitmapCache.get(getAnchorBean(spanBean).getTalentVerifyIcon());
            if (bitmap != null) {
                return bitmap;
            }
        }

        return null ;


    }

    @Override
    public LiveImageSpanDrawableParmas getDrawableParams(SpanBean spanBean) {
        LiveImageSpanDrawableParmas params ;
        params = new LiveImageSpanDrawableParmas(DisplayUtils.dp2px(5f),DisplayUtils.dp2px(4f),DisplayUtils.dp2px(19f),DisplayUtils.dp2px(15f)) ;
        return params ;
    }


    @Override
    public boolean hasIcon(SpanBean spanBean) {

        // Besides a non-empty icon URL, each branch needs its own preference switch: the
        // public-room switch on stage and the show-room switch otherwise.
        if (ProomStateGetter.getInstance().isOnStage()) {
            //public room
            if(!PreferenceManagerLite.isAuthenticationsPublicRoom()){
                return false ;
            }
            if(spanBean==null||getAnchorBean(spanBean)==null||StringUtilsLite.isEmpty(getAnchorBean(spanBean).getMakeFriendVerifyIcon())){
                return false ;
            }

            return true ;

        } else {
            if(!PreferenceManagerLite.isAuthenticationsShowRoom()){
                return false ;
            }

            if(spanBean==null||getAnchorBean(spanBean)==null||StringUtilsLite.isEmpty(getAnchorBean(spanBean).getTalentVerifyIcon())){
                return false ;
            }

            return true;
        }
    }

    @Override
    public boolean isHidden(SpanBean spanBean) {
        // Hidden only when there is no anchor. An anchor without an icon URL is not hidden,
        // although hasIcon reports false for it.
        if(spanBean==null||getAnchorBean(spanBean)==null){
            return true ;
        }
        return false;
    }

    @Override
    public Drawable getDrawable(SpanBean spanBean) {
        Drawable drawable = AppEnvLite.getContext().getResources().getDrawable(R.drawable.bg_anchor_verified_icon);
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no intrinsic size,
        // and clamping keeps the bounds at 0 instead of negative.
        drawable.setBounds(0, 0, intrinsicWidth > 0 ? intrinsicWidth : 0, intrinsicHeight > 0 ? intrinsicHeight : 0);
        return drawable;

    }

    @Override
    public int getSpanWidth() {
        // Gives 28dp in total: 19dp, the same as the third value passed in getDrawableParams, plus
        // 9dp.
        return DisplayUtils.dp2px(19f) + DisplayUtils.dp2px(9f) ;
    }


    @Override
    public String getIconUrl(SpanBean spanBean) {
        // Uses the same branch and null checks as getBitmap, so the URL returned here is the key
        // that getBitmap looks up in LiveSpanBitmapCache.
        if (ProomStateGetter.getInstance().isOnStage()) {

            if(spanBean==null||getAnchorBean(spanBean)==null||StringUtilsLite.isEmpty(getAnchorBean(spanBean).getMakeFriendVerifyIcon())){
                return null ;
            }

            return getAnchorBean(spanBean).getMakeFriendVerifyIcon() ;

        } else {

            if(spanBean==null||getAnchorBean(spanBean)==null||StringUtilsLite.isEmpty(getAnchorBean(spanBean).getTalentVerifyIcon())){
                return null ;
            }

            return getAnchorBean(spanBean).getTalentVerifyIcon() ;
        }
    }


}
