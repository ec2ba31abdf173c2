/*
 * Collects optional values for a tip dialog, and build then creates a new CustomDialogNew and
 * applies only the values that are non-null. The alias methods (create, setPositiveText,
 * setNegativeText, setListener) forward to the main setters and share their fields, so the last
 * call wins: setOkText("A") followed by setPositiveText("B") leaves "B". Each build returns a
 * fresh dialog from the same stored values.
 */
package com.bralefen.dialog.builder;

import android.content.Context;

import com.bralefen.dialog.CustomDialogNew;

/**
 * Builds the app's plain tip dialog (a CustomDialogNew): a title, a text, an OK and a cancel
 * button, and the listener that hears which was pressed. A text left unset keeps the dialog's own.
 */
public class TipDialogBuilder {
    private final Context context;
    /**
     * A CharSequence, so a styled title can pass through unchanged.
     */
    private CharSequence title;
    private String content;
    private String okText;
    private String cancelText;
    private CustomDialogNew.DismissListener listener;

    private TipDialogBuilder(Context context) {
        this.context = context;
    }

    public static TipDialogBuilder newBuilder(Context context) {
        return new TipDialogBuilder(context);
    }

    public static TipDialogBuilder create(Context context) {
        return newBuilder(context);
    }

    public TipDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public TipDialogBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public TipDialogBuilder setOkText(String text) {
        this.okText = text;
        return this;
    }

    public TipDialogBuilder setPositiveText(String text) {
        return setOkText(text);
    }

    public TipDialogBuilder setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    public TipDialogBuilder setNegativeText(String text) {
        return setCancelText(text);
    }

    public TipDialogBuilder setDismissListener(CustomDialogNew.DismissListener listener) {
        this.listener = listener;
        return this;
    }

    public TipDialogBuilder setListener(CustomDialogNew.DismissListener listener) {
        return setDismissListener(listener);
    }

    /**
     * The dialog is returned without being shown, and the caller calls show. Passing null to a
     * setter has the same effect as never calling it, since the null checks skip that value and
     * the dialog keeps its own default.
     */
    public CustomDialogNew build() {
        CustomDialogNew dialog = new CustomDialogNew(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        if (content != null) {
            dialog.setContent(content);
        }
        if (okText != null) {
            dialog.setOkText(okText);
        }
        if (cancelText != null) {
            dialog.setCancelText(cancelText);
        }
        if (listener != null) {
            dialog.setDismissListener(listener);
        }
        return dialog;
    }
}
