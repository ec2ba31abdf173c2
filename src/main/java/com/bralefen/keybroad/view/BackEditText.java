package com.bralefen.keybroad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit field that reports the back key pressed while the soft keyboard is up, before the
 * keyboard takes it, so an input panel can close its module panels too.
 */
public class BackEditText extends AppCompatEditText {

    public interface OnBackListener {
        void onBack(BackEditText view);
    }

    private OnBackListener backListener;

    public BackEditText(Context context) {
        super(context);
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backListener != null) {
            backListener.onBack(this);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
