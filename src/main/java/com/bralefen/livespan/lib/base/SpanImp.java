package com.bralefen.livespan.lib.base;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.style.ClickableSpan;

import com.bralefen.livespan.lib.span.LiveVerticalImageSpanTextParmas;
import com.bralefen.livespan.lib.spanbean.LiveImageSpanDrawableParmas;

/**
 * One kind of icon in a chat line (level, noble medal, fan club badge, ...). A kind shows for a
 * SpanBean when it is visible and its data is there; it draws its drawable or bitmap at the size
 * of its drawable params, with its text params on top. Kinds override the hooks they need; each
 * hook has a second name some kinds use.
 */
public abstract class SpanImp {

    /** The bean being drawn, set before the hooks are asked. */
    protected SpanBean spanBean;
    /** A bitmap the kind made earlier and keeps. */
    protected Bitmap cachedBitmap;

    public void setSpanBean(SpanBean spanBean) {
        this.spanBean = spanBean;
    }

    /** Called before the hooks, to load what the kind draws from. */
    public void prepareData(SpanBean bean) {
    }

    public boolean isVisible(SpanBean bean) {
        return true;
    }

    public boolean shouldShow(SpanBean bean) {
        return true;
    }

    public boolean hasIcon(SpanBean bean) {
        return true;
    }

    public boolean isDataEmpty(SpanBean bean) {
        return bean == null;
    }

    public boolean isInvalid(SpanBean bean) {
        return false;
    }

    public boolean isHidden(SpanBean bean) {
        return false;
    }

    /**
     * Whether this kind shows for bean.
     */
    public final boolean showsFor(SpanBean bean) {
        return !isDataEmpty(bean) && !isInvalid(bean) && !isHidden(bean)
                && isVisible(bean) && shouldShow(bean) && hasIcon(bean);
    }

    public Drawable getIconDrawable(SpanBean bean) {
        return null;
    }

    public Drawable getDrawable(SpanBean bean) {
        return null;
    }

    public Bitmap getIconBitmap(SpanBean bean) {
        return null;
    }

    public Bitmap getBitmap(SpanBean bean) {
        return null;
    }

    public String getImageUrl(SpanBean bean) {
        return null;
    }

    public String getIconUrl(SpanBean bean) {
        return null;
    }

    /** Whether the icon reacts to a tap, through the span createClickableSpan makes. */
    protected boolean isClickable() {
        return false;
    }

    protected boolean isTextClickable() {
        return false;
    }

    protected ClickableSpan createClickableSpan() {
        return null;
    }

    protected ClickableSpan createClickSpan() {
        return null;
    }

    /**
     * The span a tap on the icon goes to, or null.
     */
    public final ClickableSpan getClickableSpan() {
        if (!isClickable() && !isTextClickable()) {
            return null;
        }
        ClickableSpan span = createClickableSpan();
        return span != null ? span : createClickSpan();
    }

    public abstract LiveVerticalImageSpanTextParmas[] getTextParams(SpanBean bean);

    public abstract LiveImageSpanDrawableParmas getDrawableParams(SpanBean bean);

    /** The room the span takes in the line, margins included. */
    public int getSpanWidth() {
        LiveImageSpanDrawableParmas params = getDrawableParams(spanBean);
        return params == null ? 0 : params.marginLeft + params.width + params.marginRight;
    }
}
