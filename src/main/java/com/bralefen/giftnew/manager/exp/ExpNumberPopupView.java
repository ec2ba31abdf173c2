/*
 * Shows the experience number from SEND_GIFT_SUCCESS_UPDATE_EXP events as a yellow "+N" label, and
 * only after a CHECK_EXP_ENABLE event has turned it on.
 */
package com.bralefen.giftnew.manager.exp;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;

/**
 * The experience a sent gift brought (SEND_GIFT_SUCCESS_UPDATE_EXP), shown as "+N" over the panel while the panel
 * allows it (CHECK_EXP_ENABLE); dismissed with the panel.
 */
public class ExpNumberPopupView extends TextView implements GiftEventObserver {
    private GiftEventSubject eventSubject;
    /**
     * Starts false, so no number shows until a CHECK_EXP_ENABLE event with true arrives.
     */
    private boolean enabled;

    public ExpNumberPopupView(Context context) {
        this(context, null);
    }

    public ExpNumberPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.YELLOW);
        setVisibility(View.GONE);
    }

    /**
     * Leaves the old subject first, so it observes at most one subject; null detaches, as
     * onDestroy does.
     */
    public void setEventSubject(GiftEventSubject subject) {
        if (eventSubject != null) {
            eventSubject.removeObserver(this);
        }
        eventSubject = subject;
        if (subject != null) {
            subject.addObserver(this);
        }
    }

    @Override
    public void onGiftEvent(GiftEvent event) {
        // A non-Boolean payload is ignored; turning off also hides a number already shown.
        if (event.type == GiftEvent.TYPE.CHECK_EXP_ENABLE && event.payload instanceof Boolean) {
            enabled = (Boolean) event.payload;
            if (!enabled) {
                dismiss();
            }
        } else if (event.type == GiftEvent.TYPE.SEND_GIFT_SUCCESS_UPDATE_EXP && event.payload instanceof Number && enabled) {
            // The payload's own toString follows the plus: Integer 15 shows "+15" and Double 2.5
            // shows "+2.5". The label stays until dismiss or a disable.
            setText("+" + event.payload);
            setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }

    public void onDestroy() {
        setEventSubject(null);
    }
}
