/*
 * Builds one SpannableStringBuilder from the span wrappers and puts it on a TextView. For each
 * kind in a wrapper and each bean, the kind is pointed at the bean and prepared, then asked
 * whether it shows and at what size. A shown icon becomes an IconDrawable in an ImageSpan over a
 * zero-width space, with the kind's clickable span over the same character. The three draw methods
 * differ only in which wrapper follows the text; all go through build and then show. IconDrawable
 * paints a background, a bitmap and texts into a box inside its margins.
 */
package com.bralefen.livespan.lib.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.lib.base.SpanImp;
import com.bralefen.livespan.lib.span.LiveVerticalImageSpanTextParmas;
import com.bralefen.livespan.lib.spanbean.LiveImageSpanDrawableParmas;
import com.bralefen.livespan.lib.wrapper.SpanArrayWrapper;

import java.util.List;

/**
 * Puts a chat line on a TextView with its icons: the head icons before the text, the tail or
 * gift icons after it. Each icon is an ImageSpan over one placeholder character; the TextView is
 * tagged (tagId) with the text it shows.
 */
public class DrawSpanController {

    /**
     * A zero-width space: each icon takes one character, which the ImageSpan draws as the
     * drawable.
     */
    private static final String PLACEHOLDER = "\u200b";

    public static void drawHead(TextView view, SpanArrayWrapper head, SpannableStringBuilder text, int tagId) {
        show(view, build(view, head, text, null), tagId);
    }

    public static void drawWithTail(TextView view, SpanArrayWrapper head, SpanArrayWrapper tail, SpannableStringBuilder text,
                                    int tagId, boolean isLargeText) {
        show(view, build(view, head, text, tail), tagId);
    }

    public static void drawWithGift(TextView view, SpanArrayWrapper head, SpanArrayWrapper gift, SpannableStringBuilder text,
                                    int tagId) {
        show(view, build(view, head, text, gift), tagId);
    }

    private static void show(TextView view, SpannableStringBuilder result, int tagId) {
        // A null view still has its text built, but nothing is tagged or shown.
        if (view == null) {
            return;
        }
        view.setTag(tagId, result);
        // The movement method is only ever set, never reset, so a view that once got clickable
        // text keeps LinkMovementMethod for later lines.
        if (result.getSpans(0, result.length(), ClickableSpan.class).length > 0) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
        view.setText(result);
    }

    /**
     * The head icons, then text, then the after icons.
     */
    public static SpannableStringBuilder build(TextView view, SpanArrayWrapper head, CharSequence text, SpanArrayWrapper after) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        appendIcons(view, result, head);
        // With null text, the head and after icons simply sit next to each other.
        if (text != null) {
            result.append(text);
        }
        appendIcons(view, result, after);
        return result;
    }

    private static void appendIcons(TextView view, SpannableStringBuilder out, SpanArrayWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        List<SpanBean> beans = wrapper.getSpanBeans();
        // Kinds form the outer loop, so all icons of one kind come before the next kind's. For
        // example, kinds A and B over beans x and y give Ax Ay Bx By.
        for (SpanImp kind : wrapper.getSpanKinds()) {
            for (SpanBean bean : beans) {
                // One kind instance serves every bean, so setSpanBean and prepareData must run
                // before showsFor, and afterwards the kind is left pointing at the last bean.
                kind.setSpanBean(bean);
                kind.prepareData(bean);
                if (!kind.showsFor(bean)) {
                    continue;
                }
                LiveImageSpanDrawableParmas params = kind.getDrawableParams(bean);
                // An icon with no params, or with zero width or height, is dropped entirely, with
                // no placeholder.
                if (params == null || params.width <= 0 || params.height <= 0) {
                    continue;
                }
                // The first-named hook wins and the second name is the fallback; the bitmap hooks
                // below work the same way.
                Drawable background = kind.getIconDrawable(bean);
                if (background == null) {
                    background = kind.getDrawable(bean);
                }
                Bitmap bitmap = kind.getIconBitmap(bean);
                if (bitmap == null) {
                    bitmap = kind.getBitmap(bean);
                }
                IconDrawable icon = new IconDrawable(view, params, background, bitmap, kind.getTextParams(bean));
                int start = out.length();
                out.append(PLACEHOLDER);
                // ALIGN_BOTTOM lines up the icon's bottom with the line's bottom.
                // EXCLUSIVE_EXCLUSIVE keeps text added at either edge out of the span.
                out.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ClickableSpan click = kind.getClickableSpan();
                if (click != null) {
                    out.setSpan(click, start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * One icon: its background drawable, its bitmap and its texts, within its margins.
     */
    static class IconDrawable extends Drawable {
        private final LiveImageSpanDrawableParmas params;
        private final Drawable background;
        private final Bitmap bitmap;
        private final LiveVerticalImageSpanTextParmas[] texts;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;

        IconDrawable(TextView view, LiveImageSpanDrawableParmas params, Drawable background, Bitmap bitmap,
                     LiveVerticalImageSpanTextParmas[] texts) {
            this.params = params;
            this.background = background;
            this.bitmap = bitmap;
            this.texts = texts;
            // Text sizes are multiplied by scaledDensity to get pixels; with no view, the sizes
            // are used as pixels.
            this.density = view != null ? view.getResources().getDisplayMetrics().scaledDensity : 1f;
            // The bounds include both margins, so the ImageSpan reserves that room. For example,
            // margins of 2 and 4 around a 30x16 icon take 36x16.
            setBounds(0, 0, params.marginLeft + params.width + params.marginRight, params.height);
        }

        @Override
        public void draw(Canvas canvas) {
            // Background and bitmap are both stretched to the box inside the margins. The bitmap
            // is drawn second, so it covers the background.
            Rect box = new Rect(params.marginLeft, 0, params.marginLeft + params.width, params.height);
            if (background != null) {
                background.setBounds(box);
                background.draw(canvas);
            }
            // A recycled bitmap is skipped rather than drawn.
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, box, paint);
            }
            if (texts == null) {
                return;
            }
            for (LiveVerticalImageSpanTextParmas text : texts) {
                if (text == null || text.text == null || text.text.isEmpty()) {
                    continue;
                }
                Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setColor(text.textColor);
                textPaint.setTextSize(text.textSize * density);
                Typeface typeface = text.typeface != null ? text.typeface : Typeface.DEFAULT;
                textPaint.setTypeface(Typeface.create(typeface, text.bold ? Typeface.BOLD : Typeface.NORMAL));
                float textWidth = textPaint.measureText(text.text);
                // A positive leftRatio puts the text's left edge that fraction across the box;
                // zero or less centres it. In a box 30 wide starting at 2, a ratio of 0.5 gives x
                // = 17, while a 10px text centred gives x = 12.
                float x = text.leftRatio > 0 ? box.left + box.width() * text.leftRatio : box.left + (box.width() - textWidth) / 2f;
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                // A positive topRatio puts the text's ascent line that fraction down the box;
                // otherwise the text's middle sits at the box's middle. For a box 16 high with
                // ascent -12 and descent 3, y = 8 + 4.5 = 12.5.
                float y = text.topRatio > 0 ? box.top + box.height() * text.topRatio - fm.ascent
                        : box.top + box.height() / 2f - (fm.ascent + fm.descent) / 2f;
                canvas.drawText(text.text, x, y, textPaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and the colour filter reach only the bitmap's paint; the background and the
            // text paints ignore them.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
