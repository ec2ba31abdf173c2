/*
 * A bottom-tab cell that shows a static icon or a Lottie animation, with a title, a numeric badge
 * and up to three dots. mode chooses between the two: 0 allows the animation, shown only while the
 * tab is selected, and 1 shows only the icon. setMode and setSelected keep the visibility of the
 * two views in step. Badge and dot positions are worked out from a fifth of the screen width, and
 * layoutIndicators applies them again to whichever indicators are visible.
 */
package com.bralefen.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bralefen.XpackConfig;
import com.bralefen.utils.DisplayUtils;
import com.kailintv.xiaotuailiao.R;

import java.io.InputStream;

public class MainTabItemView extends RelativeLayout {
    private LottieAnimationView animView;
    private View awardDot;
    private int iconResId;
    private String titleText;
    private int animPadding;
    private String animUrl;
    private ImageView icon;
    private TextView title;
    private int mode;
    private View msgDot;
    private TextView badgeText;
    private View extraDot;

    public MainTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    /**
     * Reads the width from the hosting Activity's display. If the context is not an Activity, the
     * cast throws and the DisplayUtils value is used instead.
     */
    private int getScreenWidth() {
        try {
            DisplayMetrics outMetrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            return outMetrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
            return DisplayUtils.getScreenWidth();
        }
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // Reads the attributes by index: 2 is the icon resource (-1 when absent), 4 the title, 1
        // the mode, 0 the animation asset and 3 the right padding of the animation view. The array
        // is recycled right after, as TypedArray requires.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.bralefen.R.styleable.i, defStyle, 0);
        iconResId = typedArray.getResourceId(2, -1);
        titleText = typedArray.getString(4);
        mode = typedArray.getInt(1, 0);
        animUrl = typedArray.getString(0);
        animPadding = typedArray.getDimensionPixelSize(3, 0);
        typedArray.recycle();

        int layoutRes = R.layout.a9u;
        LayoutInflater.from(context).inflate(layoutRes, this);

        animView = (LottieAnimationView) findViewById(R.id.c_0);
        animView.setPadding(0, 0, animPadding, 0);
        // With XpackConfig enabled, the animation starts hidden but keeps its space. A mode other
        // than 0 then removes it from the layout entirely.
        if (XpackConfig.isEnabled()) {
            animView.setVisibility(INVISIBLE);
        }
        if (mode != 0) {
            animView.setVisibility(GONE);
        }
        icon = (ImageView) findViewById(R.id.c9y);
        title = (TextView) findViewById(R.id.c_1);

        msgDot = findViewById(com.qihoo.qchatkit.R.id.bottom_tab_msg_indicator);
        awardDot = findViewById(R.id.p0);
        extraDot = findViewById(R.id.oz);
        badgeText = (TextView) findViewById(R.id.p5);

        if (iconResId != -1) {
            icon.setImageResource(iconResId);
        }
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }
        // The animation loads only in mode 0, which matches playAnimation and setAnimation, since
        // both also ignore other modes.
        if (!TextUtils.isEmpty(animUrl) && mode == 0) {
            animView.setAnimation(animUrl);
        }
    }

    /**
     * Places a dot 11dp from the top and, from the left, half of one fifth of the screen plus 5dp.
     * For example, a 1080px screen gives 108px plus 5dp. This assumes five equal tabs and
     * RelativeLayout params.
     */
    private void adjustDotLayout(View dot) {
        int screenWidth = getScreenWidth();
        LayoutParams layoutParams = (LayoutParams) dot.getLayoutParams();
        layoutParams.topMargin = DisplayUtils.dip2px(11.0f);
        layoutParams.leftMargin = DisplayUtils.dip2px(5.0f) + (screenWidth / 5 / 2);
        dot.setLayoutParams(layoutParams);
    }

    /**
     * Uses the same scheme as the dots, with 4.5dp and 9dp offsets. setBadgeCount repeats these
     * values when it shows the badge.
     */
    private void adjustBadgeLayout() {
        int screenWidth = getScreenWidth();
        LayoutParams layoutParams = (LayoutParams) badgeText.getLayoutParams();
        layoutParams.leftMargin = (DisplayUtils.dip2px(4.5f) + (screenWidth / 5 / 2));
        layoutParams.topMargin = DisplayUtils.dip2px(9.0f);
        badgeText.setLayoutParams(layoutParams);
    }

    /**
     * Stops the animation and rewinds it to the first frame, so the next playAnimation starts from
     * the beginning.
     */
    public void resetAnimation() {
        if (animView != null) {
            animView.cancelAnimation();
            animView.setProgress(0.0f);
        }
    }

    public void playAnimation() {
        if (animView != null && mode == 0) {
            animView.playAnimation();
        }
    }

    /**
     * Moves only indicators that are currently VISIBLE. INVISIBLE and GONE ones keep their old
     * margins.
     */
    public void layoutIndicators() {
        if (badgeText.getVisibility() == VISIBLE) {
            adjustBadgeLayout();
        }
        if (msgDot.getVisibility() == VISIBLE) {
            adjustDotLayout(msgDot);
        }
        if (awardDot.getVisibility() == VISIBLE) {
            adjustDotLayout(awardDot);
        }
        if (extraDot.getVisibility() == VISIBLE) {
            adjustDotLayout(extraDot);
        }
    }

    /**
     * Ignored outside mode 0. The MainTabView setters call setMode(0) after this, which matches
     * the views to the current selection.
     */
    public void setAnimation(InputStream inputStream, String fileName) {
        if (inputStream != null && !TextUtils.isEmpty(fileName) && mode == 0) {
            animView.setAnimation(inputStream, fileName);
        }
    }

    /**
     * Values other than 0 and 1 are ignored. Mode 1 always shows the icon. Mode 0 shows the
     * animation when selected and the icon otherwise, using GONE where setSelected uses INVISIBLE.
     */
    public void setMode(int newMode) {
        boolean selected = isSelected();
        if (newMode == 0 || newMode == 1) {
            mode = newMode;
            if (mode == 1) {
                animView.setVisibility(GONE);
                icon.setVisibility(VISIBLE);
                return;
            }
            if (mode == 0) {
                int visibility;
                animView.setVisibility(selected ? VISIBLE : GONE);
                ImageView imageView = icon;
                if (selected) {
                    visibility = GONE;
                } else {
                    visibility = VISIBLE;
                }
                imageView.setVisibility(visibility);
            }
        }
    }

    public void setIconDrawable(StateListDrawable drawable) {
        if (drawable != null && icon != null) {
            icon.setImageDrawable(drawable);
        }
    }

    public void setTitleColor(int color) {
        if (title != null) {
            title.setTextColor(color);
        }
    }

    /**
     * A count of 1–9 gets a 16dp round badge, 10–99 a 21dp badge on the 99+ background, and over
     * 99 a 25dp badge reading "99+". Zero or negative hides the badge. For example, 42 fails the
     * first test and takes the final branch: width 21dp, text "42".
     */
    public void setBadgeCount(int count) {
        if (count > 0) {
            int screenWidth = getScreenWidth();
            LayoutParams layoutParams = (LayoutParams) badgeText.getLayoutParams();
            layoutParams.leftMargin = (DisplayUtils.dip2px(4.5f) + (screenWidth / 5 / 2));
            layoutParams.topMargin = DisplayUtils.dip2px(9.0f);
            layoutParams.width = DisplayUtils.dip2px(16.0f);
            layoutParams.height = DisplayUtils.dip2px(16.0f);
            badgeText.setBackgroundResource(com.qihoo.qchatkit.R.drawable.unread_msg_oval_bg);
            badgeText.setVisibility(VISIBLE);
            // Counts from 10 to 99 skip both inner returns and reach the two-digit case below.
            if (count <= 9 || count >= 100) {
                if (count > 99) {
                    layoutParams.width = DisplayUtils.dip2px(25.0f);
                    badgeText.setText("99+");
                    badgeText.setBackgroundResource(com.qihoo.qchatkit.R.drawable.unread_msg_99plus_bg);
                    badgeText.setLayoutParams(layoutParams);
                    return;
                }
                badgeText.setText(String.valueOf(count));
                badgeText.setLayoutParams(layoutParams);
                return;
            }
            layoutParams.width = DisplayUtils.dip2px(21.0f);
            badgeText.setText(String.valueOf(count));
            badgeText.setBackgroundResource(com.qihoo.qchatkit.R.drawable.unread_msg_99plus_bg);
            badgeText.setLayoutParams(layoutParams);
            return;
        }
        badgeText.setVisibility(GONE);
    }

    /**
     * Moves the dot before toggling it. Hidden means INVISIBLE, so the dot still takes layout
     * space and layoutIndicators skips it.
     */
    public void setAwardDotVisible(boolean visible) {
        adjustDotLayout(awardDot);
        if (visible) {
            awardDot.setVisibility(VISIBLE);
        } else {
            awardDot.setVisibility(INVISIBLE);
        }
    }

    public void setMsgDotVisible(boolean visible) {
        adjustDotLayout(msgDot);
        if (visible) {
            msgDot.setVisibility(VISIBLE);
        } else {
            msgDot.setVisibility(INVISIBLE);
        }
    }

    /**
     * Swaps animation and icon only in mode 0 and only when XpackConfig is disabled. Otherwise the
     * visibility set by initView or setMode stays as it is.
     */
    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        if (!XpackConfig.isEnabled() && mode == 0) {
            if (isSelected) {
                animView.setVisibility(View.VISIBLE);
                icon.setVisibility(View.INVISIBLE);
            } else {
                icon.setVisibility(View.VISIBLE);
                animView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Does the same setup as the two-argument constructor, but passes defStyle on to the attribute
     * lookup.
     */
    public MainTabItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }
}
