/*
 * Shows the selected gift in landscape as one line of text, fed by SELECTED_GIFT_UPDATE_LEFT
 * events and cleared by unselect or reset events; setContentVisible hides and shows the text.
 */
package com.bralefen.giftnew.manager.top;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;

/**
 * The corner of the gift panel in landscape: the selected gift's name and description
 * (SELECTED_GIFT_UPDATE_LEFT), cleared when the gift is unselected; hidden while the backpack is open.
 */
public class GiftLeftView extends FrameLayout implements GiftEventObserver {
    private final TextView giftText;
    private GiftEventSubject eventSubject;

    public GiftLeftView(Context context) {
        this(context, null);
    }

    public GiftLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        giftText = new TextView(context);
        giftText.setTextColor(Color.WHITE);
        addView(giftText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Leaves the old subject before joining the new one, so the view observes at most one subject;
     * null only detaches.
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
        // Only a GiftModel payload is shown; other payloads of this type are ignored.
        if (event.type == GiftEvent.TYPE.SELECTED_GIFT_UPDATE_LEFT && event.payload instanceof GiftModel) {
            GiftModel gift = (GiftModel) event.payload;
            // The name alone when gift_desc is null or empty, otherwise name, two spaces,
            // description: "Rose" with "Sweet" gives "Rose  Sweet".
            giftText.setText(TextUtils.isEmpty(gift.gift_desc) ? gift.giftname : gift.giftname + "  " + gift.gift_desc);
        } else if (event.type == GiftEvent.TYPE.UNSELECT_GIFT_UPDATE_LEFT || event.type == GiftEvent.TYPE.RESET_GIFT_DATA) {
            giftText.setText("");
        }
    }

    public void setContentVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the text's space, so the layout does not shift.
        giftText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Detaches from the subject so no more events reach a destroyed view.
     */
    public void onDestroy() {
        setEventSubject(null);
    }
}
