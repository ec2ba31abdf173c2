/*
 * Shows a block of text that, when it runs past collapsedLines lines, is capped to that many lines
 * with a toggle below it; clicking the text or the toggle animates the layout height between the
 * capped text and the full text. The child views with ids expandable_text and expandable_toggle
 * are looked up in onFinishInflate, so the inflated layout must contain them. onMeasure runs the
 * overflow check once and records textHeight and expandedHeight, and a posted task records
 * extraHeight after layout. onClick flips expanded and starts ExpandCollapseAnimation, which reads
 * those heights on each frame.
 */
package com.rallavel.lib.tabindiactorlib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.rallavel.lib.tabindiactorlib.R;
import com.rallavel.lib.tabindiactorlib.util.Utils;

/**
 * 可以折叠的TextView
 *
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    public interface OnExpandStateChangeListener {
        /**
         * Called when the expand/collapse animation has been finished
         *
         * @param textView   - TextView being expanded/collapsed
         * @param isExpanded - true if the TextView has been expanded
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    /**
     * Defaults used when the XML attributes are absent: 8 lines, 300 ms and alpha 0.7.
     */
    private static final int MAX_COLLAPSED_LINES = 8;
    private static final int DEFAULT_ANIM_DURATION = 300;
    private static final float DEFAULT_ANIM_ALPHA_START = 0.7f;
    // 默认折叠时的行数
    private int collapsedLines;

    private Drawable expandDrawable;
    private Drawable collapseDrawable;

    private int animationDuration;
    /**
     * Alpha the text drops to when an animation starts, before it fades back toward 1.
     */
    private float collapsedAlpha;

    /**
     * True while an animation runs; onInterceptTouchEvent returns it so that child touches are
     * swallowed during that time.
     */
    private boolean animating;
    /**
     * Starts true, which makes the first overflow check cap the text at collapsedLines.
     */
    private boolean expanded = true;

    /**
     * Cleared on the first measure while the view is visible, so the overflow check and the height
     * capture run once.
     */
    private boolean needsMeasure = true;
    /**
     * Height of all text lines plus compound padding, taken from getTextHeight.
     */
    private int textHeight;
    /**
     * Layout height measured with the text capped at collapsedLines; it is the target height when
     * expanded turns true.
     */
    private int expandedHeight;
    /**
     * Gap between the layout height and the text view height; it is subtracted when the text's max
     * height is set during the animation.
     */
    private int extraHeight;

    private OnExpandStateChangeListener stateChangeListener;
    /**
     * When set, stores the expanded flag under position on each click.
     */
    private SparseBooleanArray expandStates;
    private int position;

    protected TextView contentView;
    protected TextView toggleView;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Before API 11 there is no View.setAlpha, so a zero-length AlphaAnimation with fill-after
     * holds the alpha instead.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setViewAlpha(View v, float alpha) {
        if (isHoneycombOrLater()) {
            v.setAlpha(alpha);
        } else {
            final AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
            animation.setDuration(0);
            animation.setFillAfter(true);
            v.startAnimation(animation);
        }
    }

    private void initViews() {
        contentView = (TextView) findViewById(R.id.expandable_text);
        contentView.setOnClickListener(this);

        toggleView = (TextView) findViewById(R.id.expandable_toggle);
        toggleView.setText(expanded ? Utils.getString2(R.string.expandable_toggle_expanded) : Utils.getString2(R.string.expandable_toggle_collapsed));
        toggleView.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable loadDrawable(@NonNull Context context, @DrawableRes int id) {
        final Resources res = context.getResources();

        if (isLollipopOrLater()) {
            return res.getDrawable(id, context.getTheme());
        }

        return res.getDrawable(id);
    }

    /**
     * getLineTop(lineCount) is the bottom of the last line. It needs a non-null Layout, which
     * exists here because this is called after super.onMeasure.
     */
    private static int getTextHeight(@NonNull TextView textView) {
        Layout layout = textView.getLayout();
        return layout.getLineTop(textView.getLineCount())
                + textView.getCompoundPaddingTop()
                + textView.getCompoundPaddingBottom();
    }

    /**
     * Reads the styleable attributes with their defaults and falls back to library drawables when
     * none are given; recycle must come after all the reads.
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray =
                getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        collapsedLines = typedArray.getInt(R.styleable.ExpandableTextView_collapsedLines, MAX_COLLAPSED_LINES);
        animationDuration = typedArray.getInt(R.styleable.ExpandableTextView_animationDuration,
                DEFAULT_ANIM_DURATION);
        collapsedAlpha = typedArray.getFloat(R.styleable.ExpandableTextView_collapsedAlpha,
                DEFAULT_ANIM_ALPHA_START);
        expandDrawable = typedArray.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
        collapseDrawable = typedArray.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);
        if (expandDrawable == null) {
            expandDrawable = loadDrawable(getContext(), R.drawable.expandable_expand);
        }
        if (collapseDrawable == null) {
            collapseDrawable = loadDrawable(getContext(), R.drawable.expandable_collapse);
        }
        typedArray.recycle();

        setOrientation(LinearLayout.VERTICAL);

        // Hidden until the caller shows it; onMeasure skips the overflow check while the view is
        // GONE, so needsMeasure stays true until then.
        setVisibility(View.GONE);
    }

    private static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks while the toggle is not visible; onMeasure shows the toggle only when the
        // text overflows.
        if (toggleView.getVisibility() != View.VISIBLE) {
            return;
        }
        expanded = !expanded;
        toggleView.setText(expanded ? Utils.getString2(R.string.expandable_toggle_expanded) : Utils.getString2(R.string.expandable_toggle_collapsed));
        if (expandStates != null) {
            expandStates.put(position, expanded);
        }

        animating = true;
        Animation animation;
        if (expanded) {
            // Turning expanded on shrinks the view back to expandedHeight, the capped height.
            animation = new ExpandCollapseAnimation(this, getHeight(), expandedHeight);
        } else {
            // Turning it off grows the view by the hidden text. Example: layout 200, text view 160
            // and textHeight 400 give a target of 200 + 400 - 160 = 440.
            animation = new ExpandCollapseAnimation(this, getHeight(),
                    getHeight() + textHeight - contentView.getHeight());
        }
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Drops the text to collapsedAlpha so the animation can fade it back up.
                setViewAlpha(contentView, collapsedAlpha);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the fill-after transformation and turns touches back on; the listener
                // receives the negation of expanded.
                clearAnimation();
                animating = false;
                if (stateChangeListener != null) {
                    stateChangeListener.onExpandStateChanged(contentView, !expanded);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Cancels any animation still attached before the new one starts.
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While an animation is in progress, intercept all the touch events to children to
        // prevent extra clicks during the animation
        return animating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After the one-time check, or while the view is GONE, measure normally.
        if (!needsMeasure || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        needsMeasure = false;

        // Setup with optimistic case
        // i.e. Everything fits. No button needed
        toggleView.setVisibility(View.GONE);
        // Measures with no line limit and the toggle hidden, so that the line count covers all the
        // text.
        contentView.setMaxLines(Integer.MAX_VALUE);

        // Measure
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text that fits in collapsedLines keeps the toggle hidden; needsMeasure is already false,
        // so this is not checked again.
        if (contentView.getLineCount() <= collapsedLines) {
            return;
        }

        textHeight = getTextHeight(contentView);

        // Doesn't fit in collapsed mode.
        // Collapse text view and show the button.
        if (expanded) {
            // Caps the text, then measures again so that the measured size includes the toggle and
            // the shorter text.
            contentView.setMaxLines(collapsedLines);
        }
        toggleView.setVisibility(View.VISIBLE);

        // Re-measure with new setup
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Gets the margin between the TextView's bottom and the ViewGroup's bottom
        if (expanded) {
            // Heights are known only after layout, so extraHeight is computed in a posted task.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    extraHeight = getHeight() - contentView.getHeight();
                }
            });
            // Saves the expanded height of the ViewGroup (required for later expanding,
            // when the animation happens)
            expandedHeight = getMeasuredHeight();
        }
    }

    @Override
    public void setOrientation(int orientation) {
        if (LinearLayout.HORIZONTAL == orientation) {
            throw new IllegalArgumentException(
                    "ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    /**
     * Animation to expand or collapse a view by changing its height. Don't use it directly.
     */
    class ExpandCollapseAnimation extends Animation {
        private final View view;
        private final int startHeight;
        private final int endHeight;

        /**
         * Duration comes from animationDuration, which was read from XML.
         */
        public ExpandCollapseAnimation(View view, int startHeight, int endHeight) {
            this.view = view;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animationDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear blend of the two heights by interpolated time: with start 200 and end 440, t
            // = 0.5 gives 320, and with extraHeight 40 the text may be 280 tall.
            final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);

            contentView.setMaxHeight(newHeight - extraHeight);

            // Skips the alpha change when collapsedAlpha is exactly 1; otherwise moves alpha from
            // collapsedAlpha toward 1, e.g. 0.7 at t = 0 and 0.85 at t = 0.5.
            if (Float.compare(collapsedAlpha, 1f) != 0) {
                setViewAlpha(contentView,
                        collapsedAlpha + interpolatedTime * (1
                                - collapsedAlpha));
            }
            // Writes the height into the layout params and requests layout, so the parent resizes
            // this view on every frame.
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
