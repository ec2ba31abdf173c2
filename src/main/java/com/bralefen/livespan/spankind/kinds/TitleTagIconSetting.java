/*
 * Shows an anchor's title-card image when its title card has a non-empty URL, with the card's text
 * drawn over it. getImageUrl exposes that URL for loading. getBitmap returns cachedBitmap or
 * whatever LiveSpanBitmapCache holds for the URL, and getDrawable gives a placeholder at its
 * intrinsic size. The box is a fixed 60×15dp, and getSpanWidth adds 4dp.
 */
package com.bralefen.livespan.spankind.kinds;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.engine.imageloader.LiveSpanBitmapCache;
import com.bralefen.bean.AuchorBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.livespan.R;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.lib.base.SpanImp;
import com.bralefen.livespan.lib.manager.ImageSpanManager;
import com.bralefen.livespan.lib.span.LiveVerticalImageSpanTextParmas;
import com.bralefen.livespan.lib.spanbean.LiveImageSpanDrawableParmas;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtilsLite;

public class TitleTagIconSetting extends SpanImp {
    @Override
    public boolean isInvalid(SpanBean bean) {
        return bean == null || getAnchor(bean) == null;
    }

    @Override
    public boolean shouldShow(SpanBean bean) {
        // These conditions match those in getImageUrl and getBitmap, so a shown span always has a
        // URL to load.
        return bean != null
                && getAnchor(bean) != null
                && getAnchor(bean).getTitleCardBean() != null
                && !StringUtilsLite.isEmpty(getAnchor(bean).getTitleCardBean().url);
    }

    @Override
    public int getSpanWidth() {
        return DisplayUtils.dpToPx(60.0F)
                + DisplayUtils.dpToPx(4.0F);
    }

    @Override
    public String getImageUrl(SpanBean bean) {
        if (bean != null
                && getAnchor(bean) != null
                && getAnchor(bean).getTitleCardBean() != null
                && !StringUtilsLite.isEmpty(getAnchor(bean).getTitleCardBean().url)) {
            return getAnchor(bean).getTitleCardBean().url;
        }
        else {
            return null;
        }
    }

    @Override
    public Bitmap getBitmap(SpanBean bean) {
        // Takes priority over the bean, so a loaded image is returned even when the bean is null.
        if(cachedBitmap!=null){
            return cachedBitmap;
        }
        if (bean != null
                && getAnchor(bean) != null
                && getAnchor(bean).getTitleCardBean() != null
                && !StringUtilsLite.isEmpty(getAnchor(bean).getTitleCardBean().url)) {
            // Only a cache lookup; it returns null until the image for this URL has been loaded.
            Bitmap bitmap = LiveSpanBitmapCache.get(getAnchor(bean).getTitleCardBean().url);
            if (bitmap != null) {
                return bitmap;
            }
        }
        else {
            return null;
        }
        return null;
    }

    @Override
    public LiveVerticalImageSpanTextParmas[] getTextParams(SpanBean bean) {
        // Only a null bean is rejected here; a missing anchor or card makes getTitleText return
        // "", so an empty overlay is still created.
        if (bean==null) {
            return null;
        }
        // One overlay in a fixed colour at size 8.5, with no typeface; the 0.212F and 0F ratio
        // arguments are passed unchanged.
        LiveVerticalImageSpanTextParmas parmas = ImageSpanManager.createColorTextParams(AppEnvLite.getContext(),
                getTitleText(bean),
                Color.parseColor("#FFDEA5"),8.5F,
                false,
                0.212F,
                0F,
                null);
        return new LiveVerticalImageSpanTextParmas[]{parmas};
    }

    @Override
    public Drawable getDrawable(SpanBean bean) {
        Drawable drawable = AppEnvLite.getContext().getResources().getDrawable(R.drawable.title_tag_default);
        // Negative intrinsic sizes (-1 means none) are clamped to 0 before setting the bounds.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        if (width <= 0) {
            width = 0;
        }

        if (height <= 0) {
            height = 0;
        }
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    @Override
    public LiveImageSpanDrawableParmas getDrawableParams(SpanBean bean) {
        return new LiveImageSpanDrawableParmas(DisplayUtils.dpToPx(0.0F),
                DisplayUtils.dpToPx(4.0F),
                DisplayUtils.dpToPx(60.0F),
                DisplayUtils.dpToPx(15.0F));
    }

    private String getTitleText(SpanBean bean){
        // Each check guards the next dereference; an empty text gives "" rather than null.
        if(bean!=null&&getAnchor(bean)!=null&&getAnchor(bean).getTitleCardBean()!=null&&!TextUtils.isEmpty(getAnchor(bean).getTitleCardBean().text)){
            return getAnchor(bean).getTitleCardBean().text;
        }else{
            return "";
        }
    }
    /**
     * Casts the value under key 66; bean must be non-null.
     */
    private AuchorBean getAnchor(SpanBean bean) {
        return (AuchorBean) bean.getData(66);
    }
}
