/*
 * Text view showing a gift combo count as "x" plus the number, in a font loaded from the app
 * assets, with the "x" drawn smaller through a relative size span.
 */
package com.bralefen.gift.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import com.bralefen.env.AppEnvLite;
import com.bralefen.views.MagicTextView;

/**
 * 连击
 */
public class GiftMultiplyView extends MagicTextView {

    private SpannableStringBuilder builder = new SpannableStringBuilder();
    private RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);

    public GiftMultiplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(context);
    }

    private void initTypeface(Context context) {
        // Loads the font through the app-wide context rather than the constructor's context.
        Typeface typeface = Typeface.createFromAsset(AppEnvLite.getContext().getAssets(), "fonts/LianFaNumber.ttf");
        if (typeface != null){
            this.setTypeface(typeface);
        }
    }

    public GiftMultiplyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeface(context);
    }

    public void setCount(int number) {
        setCountText(number, 2);
    }

    public void setCountText(int comboCount, int comboCountLevel) {
        // Zero or negative counts blank the view.
        if (comboCount < 1) {
            this.setText("");
            return;
        }
        builder.clear();
        builder.append("x" + comboCount);
        // Spans only the first character, so 12 renders as "x12" with "x" at 0.6 of the text size
        // and the digits at full size; a span set through setSizeSpan replaces this one for later
        // counts.
        builder.setSpan(sizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.setText(builder);
    }


    public void setSizeSpan(RelativeSizeSpan sizeSpan) {
        this.sizeSpan = sizeSpan;
    }
}
