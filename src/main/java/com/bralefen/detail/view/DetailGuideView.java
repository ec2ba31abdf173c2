package com.bralefen.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * The first-time guide over a detail page: a dim layer that tells the user to swipe up or down to
 * switch pages. Each guide (its tag) is shown once: showing it records the tag, and
 * {@link #hasGuideShown(String)} tells whether it was. A tap dismisses it, and its screen removes it.
 */
public class DetailGuideView extends FrameLayout {
    private static final String PREF_PREFIX = "detail_guide_shown_";

    public interface DetailGuideListener {
        void onGuideDismiss();
    }

    private DetailGuideListener listener;

    public DetailGuideView(Context context) {
        this(context, null);
    }

    public DetailGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x99000000);
        TextView tip = new TextView(context);
        tip.setText(com.kailintv.xiaotuailiao.R.string.detail_guide_switch);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> dismiss());
    }

    public static boolean hasGuideShown(String tag) {
        return PreferenceManagerLite.getBoolean(PREF_PREFIX + tag, false);
    }

    public void setDetailGuideListener(DetailGuideListener listener) {
        this.listener = listener;
    }

    /** Shows the guide of tag and records it as shown. */
    public void showGuide(String tag) {
        PreferenceManagerLite.putBoolean(PREF_PREFIX + tag, true);
        setVisibility(VISIBLE);
    }

    private void dismiss() {
        setVisibility(GONE);
        if (listener != null) {
            listener.onGuideDismiss();
        }
    }
}
