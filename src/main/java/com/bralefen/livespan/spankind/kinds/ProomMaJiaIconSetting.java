/*
 * Shows an anchor's role icon image when the anchor reports a valid role icon and has a non-empty
 * role_icon URL. getImageUrl hands that URL out for loading. getBitmap returns the inherited
 * cachedBitmap, or otherwise a bitmap already held in LiveSpanBitmapCache under the URL.
 * getDrawable supplies a default placeholder.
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
import com.bralefen.livespan.lib.span.LiveVerticalImageSpanTextParmas;
import com.bralefen.livespan.lib.spanbean.LiveImageSpanDrawableParmas;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtilsLite;

public class ProomMaJiaIconSetting extends SpanImp {
    @Override
    public boolean isInvalid(SpanBean bean) {
        return bean == null || getAnchor(bean) == null;
    }

    @Override
    public boolean shouldShow(SpanBean bean) {
        // The same three conditions gate getImageUrl and getBitmap, so whenever this returns true
        // getImageUrl returns a URL.
        return bean != null
                && getAnchor(bean) != null
                && getAnchor(bean).isProomRoleIncoValid()
                && !StringUtilsLite.isEmpty(getAnchor(bean).role_icon);
    }

    @Override
    public int getSpanWidth() {
        return DisplayUtils.dpToPx(30.0F)
                + DisplayUtils.dpToPx(4.0F);
    }

    @Override
    public String getImageUrl(SpanBean bean) {
        if (bean != null && getAnchor(bean) != null
                && getAnchor(bean).isProomRoleIncoValid()
                && !StringUtilsLite.isEmpty(getAnchor(bean).role_icon)) {
            return getAnchor(bean).role_icon;
        } else {
            return null;
        }
    }

    @Override
    public Bitmap getBitmap(SpanBean bean) {
        // cachedBitmap is checked before the bean, so it is returned even for a null bean.
        if(cachedBitmap!=null){
            return cachedBitmap;
        }
        if (bean != null
                && getAnchor(bean) != null
                && getAnchor(bean).isProomRoleIncoValid()
                && !StringUtilsLite.isEmpty(getAnchor(bean).role_icon)) {
            // Only a lookup; this returns null while the URL has not been loaded into the cache.
            Bitmap bitmap = LiveSpanBitmapCache.get(getAnchor(bean).role_icon);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }

    @Override
    public Drawable getDrawable(SpanBean bean) {
        // Placeholder whose intrinsic sizes are clamped at 0, since Drawable reports -1 when it
        // has no intrinsic size.
        Drawable drawable = AppEnvLite.getContext().getResources().getDrawable(R.drawable.proom_role_icon_default);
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
        // Fixed 30×15dp box at a 4dp vertical offset; the 30dp matches getSpanWidth, which adds
        // 4dp of spacing.
        return new LiveImageSpanDrawableParmas(DisplayUtils.dpToPx(0.0F),
                DisplayUtils.dpToPx(4.0F),
                DisplayUtils.dpToPx(30.0F),
                DisplayUtils.dpToPx(15.0F));
    }

    @Override
    public LiveVerticalImageSpanTextParmas[] getTextParams(SpanBean bean) {
        return null;
    }

    private AuchorBean getAnchor(SpanBean bean) {
        return (AuchorBean) bean.getData(66);
    }
}
