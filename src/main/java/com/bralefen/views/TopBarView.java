/*
 * Builds the whole bar in code inside a RelativeLayout: the constructor creates, styles and
 * anchors each child by layout rules, then points a set of alias fields at the same objects before
 * initView gives subclasses a hook. Image buttons chain leftwards from the end edge through
 * START_OF rules on generated ids, and the divider hangs off the title's bottom. The setters
 * afterwards only change the visibility, text or size of these shared views.
 */
package com.bralefen.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar of a page: a back button on the left that closes the page unless told
 * otherwise, the title in the middle, and on the right a text button and up to two image
 * buttons (all hidden until used), over a thin divider.
 */
public class TopBarView extends RelativeLayout {

    /** The back button's icon, drawn as text. */
    private static final String BACK_ICON = "\u2039";

    /**
     * Public and final so screens reach the views directly; they exist from construction on and
     * are never replaced.
     */
    public final TextView backButton;
    public final TextView titleView;
    public final TextView rightButton;
    public final ImageView rightImageButton;
    public final ImageView rightSecondButton;
    public final ImageView extraButton;
    private final View divider;

    /** Other names callers use for the same views. */
    public final TextView leftButton;
    public final TextView backView;
    public final TextView titleText;
    public final TextView centerTitle;
    public final TextView rightView;
    public final TextView rightTextButton;
    public final TextView rightTextView;
    public final TextView rightBtn;
    public final ImageView rightImageView;

    public TopBarView(Context context) {
        this(context, null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMinimumHeight(dp(48));

        backButton = new TextView(context);
        backButton.setText(BACK_ICON);
        backButton.setTextColor(0xFF333333);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        backButton.setGravity(Gravity.CENTER_VERTICAL);
        backButton.setPadding(dp(14), 0, dp(14), 0);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        backParams.addRule(ALIGN_PARENT_START);
        addView(backButton, backParams);
        // Walks the context chain to the activity on each click, so a bar built from a wrapped
        // context still finishes its page; when no activity is found the click does nothing.
        backButton.setOnClickListener(v -> {
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.finish();
            }
        });

        titleView = new TextView(context);
        titleView.setTextColor(0xFF222222);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        // Needs an id so the divider can align to its bottom edge.
        titleView.setId(generateViewId());
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        rightButton = new TextView(context);
        rightButton.setTextColor(0xFF333333);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightButton.setGravity(Gravity.CENTER_VERTICAL);
        rightButton.setPadding(dp(14), 0, dp(14), 0);
        rightButton.setVisibility(GONE);
        // Screens tell their save / next button from the others by this id.
        rightButton.setId(com.kailintv.xiaotuailiao.R.id.top_bar_right_btn);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        rightParams.addRule(ALIGN_PARENT_END);
        addView(rightButton, rightParams);

        rightImageButton = makeImageButton(context);
        // Given an id because rightSecondButton anchors START_OF it; rightSecondButton's id
        // likewise anchors extraButton, which no view anchors to and so needs none.
        rightImageButton.setId(generateViewId());
        LayoutParams imageParams = new LayoutParams(dp(44), dp(48));
        imageParams.addRule(ALIGN_PARENT_END);
        addView(rightImageButton, imageParams);

        rightSecondButton = makeImageButton(context);
        rightSecondButton.setId(generateViewId());
        LayoutParams secondParams = new LayoutParams(dp(44), dp(48));
        secondParams.addRule(START_OF, rightImageButton.getId());
        addView(rightSecondButton, secondParams);

        extraButton = makeImageButton(context);
        LayoutParams extraParams = new LayoutParams(dp(44), dp(48));
        extraParams.addRule(START_OF, rightSecondButton.getId());
        addView(extraButton, extraParams);

        divider = new View(context);
        divider.setBackgroundColor(0xFFEEEEEE);
        // Height 1 is one pixel, not 1dp, so the line stays hairline-thin on every density.
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        // Lies along the lower edge of the title's 48dp row.
        dividerParams.addRule(ALIGN_BOTTOM, titleView.getId());
        addView(divider, dividerParams);

        setBackgroundColor(Color.WHITE);

        leftButton = backButton;
        backView = backButton;
        titleText = titleView;
        centerTitle = titleView;
        rightView = rightButton;
        rightTextButton = rightButton;
        rightTextView = rightButton;
        rightBtn = rightButton;
        rightImageView = rightImageButton;
        // Called last, after every final field and alias is set; an override runs before the
        // subclass's own field initialisers, so it cannot rely on them.
        initView();
    }

    /** Subclasses restyle the bar here, once its views exist. */
    protected void initView() {
    }

    private ImageView makeImageButton(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setVisibility(GONE);
        return view;
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers such as a ContextThemeWrapper until one is an Activity; an
        // application context or a plain Context ends the loop and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private int dp(float value) {
        // Truncates, e.g. 14dp at density 2.625 is 36.75px and becomes 36.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setBackVisible(boolean visible) {
        backButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * true: the back button holds a word (set through leftButton) instead of its icon.
     */
    public void showLeftText(boolean show) {
        // 15sp fits a word, 26sp the icon.
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, show ? 15 : 26);
        if (!show) {
            backButton.setText(BACK_ICON);
        } else if (BACK_ICON.contentEquals(backButton.getText())) {
            backButton.setText("");
        }
    }

    /**
     * Shows or hides the back button's icon; a word set on it stays.
     */
    public void setLeftIconVisible(boolean visible) {
        // true gives the icon at 26sp; false switches to text mode and clears the icon but keeps
        // any word.
        showLeftText(!visible);
    }

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }
}
