package com.bralefen.main.keybroaddialog;

import android.view.View;

/**
 * What a comment list hears from its KeyboardDialog.
 */
public interface CommentKeyBroadCallBack {
    /**
     * The dialog closed holding this draft; the host shows it in its own input line.
     */
    void showInputText(String content);

    /**
     * Send was pressed with this text; true when the host took it, and the dialog then empties and
     * closes.
     */
    boolean onSendComment(String content);

    void onKeyboardStateChanged(boolean isShowing, int keyboardHeight);

    /**
     * A tap outside the input bar, which closes the dialog.
     */
    void keyBroadOnClick(View v);

    void onInputTextChanged(String text);
}
