/*
 * Sets itself up in the constructor with a numeric keyboard, a length cap and a watcher that
 * reports each text change to the listener from setOnInputListener. clearCode empties the field
 * through the same watcher, so it is reported like typing.
 */
package com.bralefen.user.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The SMS code field: digits only, at most CODE_LENGTH of them. Each change is reported through
 * onInput, and the code is handed to onComplete as soon as it is complete.
 */
public class VerificationCodeInputView extends AppCompatEditText {

    public static final int CODE_LENGTH = 6;

    public interface OnInputListener {
        void onComplete(String code);

        void onInput();
    }

    private OnInputListener listener;

    public VerificationCodeInputView(Context context) {
        this(context, null);
    }

    public VerificationCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // A longer paste is cut to its first six characters, so onComplete still fires for it.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, changes are dropped and are not replayed later.
                if (listener == null) return;
                listener.onInput();
                // Fires on every change that leaves exactly six characters, so replacing one digit
                // of a full code reports it again. Clearing through clearCode triggers only
                // onInput.
                if (s.length() == CODE_LENGTH) {
                    listener.onComplete(s.toString());
                }
            }
        });
    }

    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }

    public void clearCode() {
        setText(null);
    }
}
