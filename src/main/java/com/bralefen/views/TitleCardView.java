/*
 * Layers a white 9sp caption, centred, over an image that fills the frame; setTitleCard shows both
 * for a card with a picture url and hides the whole view otherwise.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.bean.equipments.activity.TitleCardBean;
import com.bumptech.glide.Glide;

/**
 * A user's title card: its picture with the title's text on it. Hidden when there is no card.
 */
public class TitleCardView extends FrameLayout {

    private final ImageView imageView;
    private final TextView textView;

    public TitleCardView(Context context) {
        this(context, null);
    }

    public TitleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        // FIT_CENTER keeps the picture's aspect ratio, leaving empty bands if the frame's shape
        // differs.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitleCard(TitleCardBean card) {
        // A card with text but no url is hidden too, since nothing would sit behind the caption.
        if (card == null || TextUtils.isEmpty(card.url)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        textView.setText(card.text);
        // The application context keeps the load from being tied to an activity's or fragment's
        // lifecycle.
        Glide.with(getContext().getApplicationContext()).load(card.url).into(imageView);
    }
}
