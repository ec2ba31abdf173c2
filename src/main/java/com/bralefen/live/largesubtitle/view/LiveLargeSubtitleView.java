/*
 * Builds, in code, a full-width centred text field, a close label pinned to the top right, and a
 * vertical container laid out below the field that other views are moved into. The view starts
 * hidden. setShowing keeps the showing flag and the visibility in step. setText, refreshText and
 * enabling editing all force the view to show. The text lives both in the field, which the anchor
 * edits, and in a saved copy that refreshText falls back to when the field is empty.
 */
package com.bralefen.live.largesubtitle.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The large subtitle of a live room: a big line of text the anchor writes (editable while the
 * anchor sets it), a close button, and below it the room's floating views (the rich user's
 * entrance, the fly messages, the inner chat layout and the gradual chat) moved in while it shows.
 */
public class LiveLargeSubtitleView extends RelativeLayout {

    /** Told when the anchor closes the large subtitle. */
    public interface LargeSubtitleListener {
        void onLargeSubtitleClose();
    }

    /**
     * One field serves for both showing and writing the subtitle; setEditEnabled switches its
     * focus, cursor and enabled state.
     */
    private final EditText textView;
    private final TextView closeView;
    private final LinearLayout floatContainer;
    private LargeSubtitleListener subtitleListener;
    private boolean showing;
    /**
     * Never null: setText maps null to "", and refreshText stores only a non-empty string from the
     * field.
     */
    private CharSequence text = "";

    public LiveLargeSubtitleView(Context context) {
        this(context, null);
    }

    public LiveLargeSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new EditText(context);
        textView.setId(View.generateViewId());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(textView, textParams);

        closeView = new TextView(context);
        closeView.setText("X");
        closeView.setTextColor(Color.WHITE);
        closeView.setPadding(24, 12, 24, 12);
        LayoutParams closeParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.addRule(ALIGN_PARENT_TOP);
        addView(closeView, closeParams);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides first, so the listener already sees isShowing() return false.
                setShowing(false);
                if (subtitleListener != null) {
                    subtitleListener.onLargeSubtitleClose();
                }
            }
        });

        floatContainer = new LinearLayout(context);
        floatContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams floatParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        floatParams.addRule(BELOW, textView.getId());
        addView(floatContainer, floatParams);
        // Starts GONE to match showing's initial false.
        setVisibility(GONE);
    }

    public void setSubtitleListener(LargeSubtitleListener listener) {
        this.subtitleListener = listener;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
        setVisibility(showing ? VISIBLE : GONE);
    }

    public boolean isShowing() {
        return showing;
    }

    /** The anchor may write the subtitle only while editing is enabled. */
    public void setEditEnabled(boolean enabled) {
        textView.setFocusable(enabled);
        textView.setFocusableInTouchMode(enabled);
        textView.setCursorVisible(enabled);
        textView.setEnabled(enabled);
        // The close label exists only while editing; with editing off, only a call to setShowing
        // can hide the subtitle.
        closeView.setVisibility(enabled ? VISIBLE : GONE);
        // Turning editing off leaves the visibility as it was.
        if (enabled) {
            setShowing(true);
        }
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        textView.setText(this.text);
        // refreshText reads back the value just put in the field, so both copies agree; it also
        // makes the view show.
        refreshText();
    }

    public CharSequence getText() {
        CharSequence current = textView.getText();
        // Falls back to the saved copy only if the field returns null.
        return current == null ? text : current;
    }

    /** Shows the subtitle text again (after the view was moved or its mode changed). */
    public void refreshText() {
        if (textView.getText() != null && textView.getText().length() > 0) {
            text = textView.getText().toString();
        }
        textView.setText(text);
        setShowing(true);
    }

    /**
     * All four adders take the same path, so the order of calls alone sets the top-to-bottom order
     * in the container.
     */
    public void addTuhaoEnterView(View view) {
        addFloatView(view);
    }

    public void addFlyView(View view) {
        addFloatView(view);
    }

    public void addInnerLayout(View view) {
        addFloatView(view);
    }

    public void addGradualLayout(View view) {
        addFloatView(view);
    }

    private void addFloatView(View view) {
        if (view == null) {
            return;
        }
        // Android's addView throws for a view that already has a parent, so the old parent lets go
        // first. A view already in the container is moved to its end.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        floatContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
