/*
 * Builds a drop-in banner whose whole view tree is made in code by SnackbarLayout, and whose state
 * is only whether that view has a parent. make sets the message, the chained setters fill in the
 * title and icon, and show adds the view to the given parent, slides it in, tells the Callback
 * and, for a positive duration, posts the timeout on a main-thread Handler. Both ways of
 * dismissing first cancel that timeout, then detach the view and report the event. A banner that
 * is already detached reports nothing, so each show gives at most one onDismissed.
 */
package com.bralefen.snackbar.bar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * A banner that drops in at the top of a page: an icon, a title and a message, an action button
 * and an optional check box line. It goes away by itself after its duration (in milliseconds; 0
 * or less keeps it) or when dismissed.
 */
public class TSnackbar {

    /** Why a banner went away. */
    public static final int DISMISS_EVENT_TIMEOUT = 2;
    /**
     * The public dismiss() passes this value, while the timeout Runnable passes
     * DISMISS_EVENT_TIMEOUT, so onDismissed can tell a caller's close from an expiry.
     */
    public static final int DISMISS_EVENT_MANUAL = 3;

    /**
     * Hears when the banner shows and goes away.
     */
    public abstract static class Callback {
        /**
         * Called from show right after the view is added and its slide begins, so the animation is
         * still running and the timeout is not yet posted.
         */
        public void onShown(TSnackbar snackbar) {
        }

        /**
         * Called only when the banner was still attached at the moment of dismissal.
         */
        public void onDismissed(TSnackbar snackbar, int event) {
        }
    }

    private final ViewGroup parent;
    private final SnackbarLayout view;
    private final int duration;
    /**
     * Bound to the main looper, so the timeout's dismiss runs on the UI thread, where the view may
     * be removed from its parent.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a single instance so that removeCallbacks in dismiss cancels exactly the Runnable
     * that show posted.
     */
    private final Runnable timeout = () -> dismiss(DISMISS_EVENT_TIMEOUT);
    private Callback callback;

    /**
     * Only the message is set here; the title and icon stay GONE until their setters get a
     * non-empty value.
     */
    private TSnackbar(Context context, ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        this.view = new SnackbarLayout(context);
        view.messageView.setText(text);
    }

    public static TSnackbar make(Context context, ViewGroup parent, CharSequence text, int duration) {
        return new TSnackbar(context, parent, text, duration);
    }

    public View getView() {
        return view;
    }

    public TSnackbar setTitle(CharSequence title) {
        view.titleView.setText(title);
        // A null or empty title hides the view, so the message is not pushed down by a blank line.
        view.titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public TSnackbar setSubTitle(CharSequence text) {
        view.messageView.setText(text);
        return this;
    }

    public TSnackbar setMessage(CharSequence text) {
        return setSubTitle(text);
    }

    /**
     * An empty url leaves the icon as it was. Loading with the application context ties the Glide
     * request to the application's lifecycle rather than to the page's.
     */
    public TSnackbar setIconUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            view.iconView.setVisibility(View.VISIBLE);
            Glide.with(view.getContext().getApplicationContext()).load(url).into(view.iconView);
        }
        return this;
    }

    public TSnackbar setImageUrl(String url) {
        return setIconUrl(url);
    }

    /**
     * A resId of 0 is ignored, because 0 is never a valid Android resource id.
     */
    public TSnackbar setIconResource(int resId) {
        if (resId != 0) {
            view.iconView.setVisibility(View.VISIBLE);
            view.iconView.setImageResource(resId);
        }
        return this;
    }

    public TSnackbar setImageRes(int resId) {
        return setIconResource(resId);
    }

    public TSnackbar setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void show() {
        // With no parent, or while already attached, show does nothing, so a second call neither
        // adds the view twice nor posts the timeout again.
        if (parent == null || view.getParent() != null) {
            return;
        }
        // Index 0 makes the banner the parent's first child, drawn beneath any siblings added
        // later.
        parent.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts 80 dp above its place and slides to 0 over 250 ms; at a density of 3 that is -240
        // px.
        view.setTranslationY(-view.dp(80));
        view.animate().translationY(0).setDuration(250).start();
        if (callback != null) {
            callback.onShown(this);
        }
        // A duration of 3000 dismisses the banner after 3 s; with 0 or less the banner stays until
        // it is dismissed.
        if (duration > 0) {
            handler.postDelayed(timeout, duration);
        }
    }

    public void dismiss() {
        dismiss(DISMISS_EVENT_MANUAL);
    }

    private void dismiss(int event) {
        // Cancelling before the parent check clears a pending timeout even when the banner has
        // already been detached.
        handler.removeCallbacks(timeout);
        if (view.getParent() == null) {
            return;
        }
        ((ViewGroup) view.getParent()).removeView(view);
        if (callback != null) {
            callback.onDismissed(this, event);
        }
    }

    public boolean isShown() {
        // A banner that is attached but hidden through getView().setVisibility reports false.
        return view.getParent() != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * The banner's view and the parts of it callers style.
     */
    public static class SnackbarLayout extends LinearLayout {

        final ImageView iconView;
        final TextView titleView;
        final TextView messageView;
        final TextView actionView;
        final LinearLayout checkboxLayout;
        final ImageView checkboxIcon;
        final TextView checkboxText;

        /**
         * Stacks a row (icon, texts, action button) above the check box line; only the title and
         * icon are shown by TSnackbar's own setters.
         */
        public SnackbarLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setBackgroundColor(0xF2333333);
            setPadding(dp(12), dp(10), dp(12), dp(10));

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            iconView = new ImageView(context);
            iconView.setVisibility(GONE);
            row.addView(iconView, new LayoutParams(dp(40), dp(40)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setPadding(dp(8), 0, dp(8), 0);
            titleView = new TextView(context);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            titleView.setVisibility(GONE);
            texts.addView(titleView);
            messageView = new TextView(context);
            messageView.setTextColor(0xFFDDDDDD);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            texts.addView(messageView);
            // Width 0 with weight 1 makes the texts take all the space left between the icon and
            // the action button.
            row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            actionView = new TextView(context);
            actionView.setTextColor(Color.WHITE);
            actionView.setBackgroundColor(0xFFFF3B80);
            actionView.setPadding(dp(10), dp(4), dp(10), dp(4));
            actionView.setVisibility(GONE);
            row.addView(actionView);
            addView(row);

            checkboxLayout = new LinearLayout(context);
            checkboxLayout.setOrientation(HORIZONTAL);
            checkboxLayout.setGravity(Gravity.CENTER_VERTICAL);
            checkboxLayout.setVisibility(GONE);
            checkboxIcon = new ImageView(context);
            checkboxLayout.addView(checkboxIcon, new LayoutParams(dp(14), dp(14)));
            checkboxText = new TextView(context);
            checkboxText.setTextColor(0xFFBBBBBB);
            checkboxText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            checkboxText.setPadding(dp(4), 0, 0, 0);
            checkboxLayout.addView(checkboxText);
            addView(checkboxLayout);
        }

        int dp(float value) {
            // Truncates to int: 10 dp at a density of 1.5 gives 15 px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
        }

        public ImageView getIconView() {
            return iconView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getMessageView() {
            return messageView;
        }

        /**
         * Returns the same view as getMessageView; getRemindLayout, getCheckBoxView and
         * getCheckBoxTextView are likewise alternate names for the check box views.
         */
        public TextView getContentView() {
            return messageView;
        }

        public TextView getActionView() {
            return actionView;
        }

        /**
         * The banner has no separate background view, so styling this view styles the whole
         * layout.
         */
        public View getBackgroundView() {
            return this;
        }

        public View getCheckboxLayout() {
            return checkboxLayout;
        }

        public View getRemindLayout() {
            return checkboxLayout;
        }

        public ImageView getCheckboxIcon() {
            return checkboxIcon;
        }

        public ImageView getCheckBoxView() {
            return checkboxIcon;
        }

        public TextView getCheckboxText() {
            return checkboxText;
        }

        public TextView getCheckBoxTextView() {
            return checkboxText;
        }
    }
}
