package com.bralefen.main.keybroaddialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.kailintv.xiaotuailiao.R;

/**
 * The input bar a comment list opens at the bottom of the screen: an edit line and a send button.
 * Its host (CommentKeyBroadCallBack) gets each change of the text, the text to send, and the draft
 * left when the bar closes. Style 1 is the dark look, any other the light one. The dialog is made
 * once per host and reused: prepare() empties it before each show.
 */
public class KeyboardDialog extends Dialog {
    private final View contentView;
    private final EditText inputView;
    private final TextView sendView;
    private CommentKeyBroadCallBack callBack;
    private int mode = 1;
    private int keyboardHeight;

    public KeyboardDialog(Activity activity, int style) {
        super(activity, com.qihoo.qchatkit.R.style.liveroomkeybroadDialog);
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_comment_keyboard, null);
        setContentView(contentView);
        inputView = contentView.findViewById(R.id.comment_keyboard_input);
        sendView = contentView.findViewById(R.id.comment_keyboard_send);
        if (style == 1) {
            contentView.findViewById(R.id.comment_keyboard_bar).setBackgroundColor(activity.getResources().getColor(R.color.a0e));
            inputView.setTextColor(activity.getResources().getColor(R.color.a06));
        }
        sendView.setEnabled(false);
        sendView.setOnClickListener(v -> send());
        contentView.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.keyBroadOnClick(v);
            }
            dismiss();
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sendView.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
                if (callBack != null) {
                    callBack.onInputTextChanged(s.toString());
                }
            }
        });
        // The keyboard's height is what the window lost at the bottom of the screen.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect frame = new Rect();
            contentView.getWindowVisibleDisplayFrame(frame);
            int height = Math.max(0, contentView.getRootView().getHeight() - frame.bottom);
            if (height != keyboardHeight) {
                keyboardHeight = height;
                if (callBack != null) {
                    callBack.onKeyboardStateChanged(height > 0, height);
                }
            }
        });
        // The draft goes back to the host's input line whenever the bar closes.
        setOnDismissListener(d -> {
            if (callBack != null) {
                callBack.showInputText(inputView.getText().toString());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /** Empties the bar (text and hint) before it is filled for another show. */
    public void prepare() {
        inputView.setText("");
        inputView.setHint("");
    }

    public void setCallBack(CommentKeyBroadCallBack callBack) {
        this.callBack = callBack;
    }

    /** The hint when answering a comment, e.g. "回复 name:". */
    public void setReplyHint(String hint) {
        setHint(hint, true);
    }

    /** The hint of an empty bar; reply tells whether it names the comment being answered. */
    public void setHint(String hint, boolean reply) {
        inputView.setHint(hint);
    }

    /** Puts a draft back in the bar, the cursor at its end. */
    public void setContent(String content) {
        inputView.setText(content);
        inputView.setSelection(inputView.getText().length());
    }

    /**
     * Shows the bar; mode 1 opens the soft keyboard with it, mode 0 leaves the keyboard closed until
     * the line is tapped.
     */
    public void showDialog(int mode) {
        this.mode = mode;
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode((mode == 1 ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        show();
        if (this.mode == 1) {
            inputView.requestFocus();
        }
    }

    /** Sends the trimmed text; when the host takes it the bar empties and closes. */
    private void send() {
        String content = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(content) || callBack == null) {
            return;
        }
        if (callBack.onSendComment(content)) {
            inputView.setText("");
            dismiss();
        }
    }
}
