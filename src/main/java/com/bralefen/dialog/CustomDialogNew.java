/*
 * Builds a confirm dialog entirely in code as a white rounded card. The card holds a title hidden
 * until it is given text, the message, a smaller sub-message hidden while empty, and a row with
 * Cancel and OK buttons. Each button click goes first to the one DismissListener and then closes
 * the dialog unless its dismissOn flag was cleared. A cancel reaches Trigger through the platform
 * cancel listener. Most text setters are aliases that route to a few underlying views.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's confirm dialog: an optional title, a message, and an OK and a Cancel button. The
 * buttons report to the DismissListener and then close the dialog (unless told not to); Back
 * and a touch outside report through Trigger and onBackPressed.
 */
public class CustomDialogNew extends Dialog {

    /**
     * What the caller hears from the dialog.
     */
    public abstract static class DismissListener {
        public abstract void onCLickOk();

        public abstract void onClickCancel();

        /**
         * The dialog was cancelled by Back or a touch outside; obj is the dialog.
         */
        public abstract void Trigger(Object obj);

        /**
         * A no-op by default; it runs on every Back press, whether or not Back then closes the
         * dialog.
         */
        public void onBackPressed() {
        }
    }

    /**
     * Public so subclasses and callers can restyle or hide these views directly.
     */
    public final TextView titleView;
    public final TextView contentText;
    public final TextView okButton;
    public final TextView cancelButton;
    /** A smaller line under the message, hidden while empty. */
    private final TextView subMessageView;
    /** Other names callers use for the same views. */
    public final TextView contentView;
    public final TextView confirmButton;
    public final TextView confirmView;
    public final TextView cancelText;

    /**
     * Only one listener is held; setting another replaces it, and null silences every callback.
     */
    private DismissListener dismissListener;
    /**
     * All three default to true, so both buttons and Back close the dialog until told otherwise.
     */
    private boolean dismissOnOk = true;
    private boolean dismissOnCancel = true;
    private boolean backCancelable = true;
    /**
     * Stored and returned only; the dialog itself never reads it.
     */
    private boolean flag;

    public CustomDialogNew(Context context) {
        this(context, 0);
    }

    /** With a layout of its own: its root (a LinearLayout) holds the title, message and buttons. */
    public CustomDialogNew(Context context, int layoutRes) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View inflated = layoutRes == 0 ? null : LayoutInflater.from(context).inflate(layoutRes, null);
        // A layoutRes of 0, or an inflated root that is not a LinearLayout, gives a fresh
        // LinearLayout. An inflated root keeps its own children, and the views below are appended
        // after them.
        LinearLayout root = inflated instanceof LinearLayout ? (LinearLayout) inflated : new LinearLayout(context);
        // Orientation, padding and background are forced on whichever root is used.
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(20);
        root.setPadding(pad, pad, pad, dp(12));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        root.setBackground(bg);

        titleView = new TextView(context);
        titleView.setTextColor(0xFF222222);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentText = new TextView(context);
        contentText.setTextColor(0xFF333333);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = dp(12);
        contentParams.bottomMargin = dp(16);
        root.addView(contentText, contentParams);

        subMessageView = new TextView(context);
        subMessageView.setTextColor(0xFF999999);
        subMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        subMessageView.setGravity(Gravity.CENTER);
        subMessageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subParams.bottomMargin = dp(16);
        root.addView(subMessageView, subParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = makeButton(context, "取消", 0xFF666666, 0xFFEEEEEE);
        okButton = makeButton(context, "确定", Color.WHITE, 0xFFFF3B80);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, dp(40), 1);
        cancelParams.rightMargin = dp(8);
        // Cancel is added first so it sits left of OK. Both have width 0 and weight 1, so they
        // split the row equally, and a GONE Cancel lets OK take the full width.
        buttons.addView(cancelButton, cancelParams);
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, dp(40), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The card is fixed at 280dp wide, for example 840px at density 3.
        setContentView(root, new ViewGroup.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            // An empty GradientDrawable replaces the window's default background, so only the
            // root's rounded card shows.
            getWindow().setBackgroundDrawable(new GradientDrawable());
        }

        // These aliases are the same view objects, so styling one alias styles the other.
        contentView = contentText;
        confirmButton = okButton;
        confirmView = okButton;
        cancelText = cancelButton;

        // The listener runs before dismiss, so it can still read the dialog's views. With
        // dismissOnOk false, the dialog stays open for the caller to close.
        okButton.setOnClickListener(v -> {
            if (dismissListener != null) {
                dismissListener.onCLickOk();
            }
            if (dismissOnOk) {
                dismiss();
            }
        });
        cancelButton.setOnClickListener(v -> {
            if (dismissListener != null) {
                dismissListener.onClickCancel();
            }
            if (dismissOnCancel) {
                dismiss();
            }
        });
        // Fires only on cancel, not on the buttons, which call dismiss rather than cancel.
        setOnCancelListener(dialog -> {
            if (dismissListener != null) {
                dismissListener.Trigger(dialog);
            }
        });
    }

    private TextView makeButton(Context context, String text, int textColor, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        // A 20dp radius is half the 40dp button height, so both ends are fully round.
        bg.setCornerRadius(dp(20));
        button.setBackground(bg);
        return button;
    }

    private int dp(float value) {
        // The dp value is truncated to whole pixels; 20dp at density 2.75 gives 55px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onBackPressed() {
        // The listener hears Back first. Only if backCancelable is set does super cancel the
        // dialog, which then also reaches Trigger. Otherwise the dialog stays open and only
        // onBackPressed was heard.
        if (dismissListener != null) {
            dismissListener.onBackPressed();
        }
        if (backCancelable) {
            super.onBackPressed();
        }
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        // A null or empty title hides the title line; any other text shows it.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Routes platform setTitle calls into the card's own title view, since the window is
        // created without a title.
        setTitleText(title == null ? null : title.toString());
    }

    public void setTitleVisible(boolean visible) {
        // Changes visibility only; showing the title without text leaves a blank line.
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setContentText(String content) {
        contentText.setText(content);
    }

    public void setContent(String content) {
        setContentText(content);
    }

    public void setMessage(String message) {
        setContentText(message);
    }

    public void setSubMessage(String text) {
        subMessageView.setText(text);
        // The sub-message is hidden again whenever it is set to null or empty.
        subMessageView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setShowContent(boolean show) {
        // Hiding the message leaves its margins unused, since a GONE view takes no space.
        contentText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOkText(String text) {
        okButton.setText(text);
    }

    /**
     * setConfirmText, setSureText and setPositiveText all end in setOkText.
     */
    public void setConfirmText(String text) {
        setOkText(text);
    }

    public void setSureText(String text) {
        setOkText(text);
    }

    public void setPositiveText(String text) {
        setOkText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setNegativeText(String text) {
        setCancelText(text);
    }

    public void setCancelVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setShowCancel(boolean show) {
        // Alias of setCancelVisible.
        setCancelVisible(show);
    }

    public void setDismissOnOk(boolean dismiss) {
        // With false, the OK click still reaches the listener, but the dialog stays shown.
        this.dismissOnOk = dismiss;
    }

    public void setDismissOnCancel(boolean dismiss) {
        this.dismissOnCancel = dismiss;
    }

    /**
     * Whether Back closes the dialog.
     */
    public void setBackCancelable(boolean cancelable) {
        // Governs only Back through onBackPressed; an outside touch still cancels if the platform
        // dialog allows it.
        this.backCancelable = cancelable;
    }

    public void setFlag(boolean flag) {
        // A caller-owned marker carried with the dialog.
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
