/*
 * Builds, in code, a vertical column with a line of text and a button, padded 24 dp on every side.
 * A tap on the button hands the button and the view's current state to the listener, if one is
 * set. The state starts at STATE_DEFAULT, and setDefaultState only ever returns it there.
 */
package com.bralefen.main.feed.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.utils.DisplayUtils;

/**
 * What a feed list shows when it holds nothing: a line of text and a button; the button hands the view's state to
 * the listener (0, the default: go and find something to follow).
 */
public class FeedEmptyView extends LinearLayout {

    public interface Listener {
        void onEmptyViewAction(View v, int state);
    }

    public static final int STATE_DEFAULT = 0;

    private final TextView textView;
    private final Button actionView;
    private Listener listener;
    /**
     * This is the value the button reports; no code here sets anything other than 0.
     */
    private int state = STATE_DEFAULT;

    public FeedEmptyView(Context context) {
        this(context, null);
    }

    public FeedEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = DisplayUtils.dip2px(24);
        setPadding(pad, pad, pad, pad);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
        actionView = new Button(context);
        // The button's label is the platform's OK string; no other text is set on it here.
        actionView.setText(android.R.string.ok);
        actionView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEmptyViewAction(v, state);
            }
        });
        addView(actionView);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setDefaultState() {
        state = STATE_DEFAULT;
    }

    public int getState() {
        return state;
    }

    public void setEmptyText(CharSequence text) {
        textView.setText(text);
    }
}
