/*
 * Shows the selected gift in portrait as one line of text, driven by SELECTED_GIFT_UPDATE_TOP and
 * cleared on unselect or reset. It also hosts a GreatValuePackageView and hands it the same event
 * subject.
 */
package com.bralefen.giftnew.manager.top;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.giftnew.manager.top.newuser.GreatValuePackageView;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;

/**
 * The strip above the gift grid in portrait: the selected gift's name and description
 * (SELECTED_GIFT_UPDATE_TOP), cleared when the gift is unselected; hidden while the backpack is open. At its right
 * end, the new user's first-charge pack (GreatValuePackageView), which follows the panel's events itself.
 */
public class GiftTopView extends FrameLayout implements GiftEventObserver {
    private final TextView giftText;
    private final GreatValuePackageView packageView;
    private GiftEventSubject eventSubject;

    public GiftTopView(Context context) {
        this(context, null);
    }

    public GiftTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        giftText = new TextView(context);
        giftText.setTextColor(Color.WHITE);
        addView(giftText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Added after the text, so the FrameLayout draws it on top of the text at the right end.
        packageView = new GreatValuePackageView(context);
        addView(packageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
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
        // The same subject is handed on each time, null from onDestroy included, so the pack view
        // always gets the subject this view now observes.
        packageView.subscribe(subject);
    }

    @Override
    public void onGiftEvent(GiftEvent event) {
        // Only a GiftModel payload is shown; other payloads of this type are ignored.
        if (event.type == GiftEvent.TYPE.SELECTED_GIFT_UPDATE_TOP && event.payload instanceof GiftModel) {
            GiftModel gift = (GiftModel) event.payload;
            // The name alone when gift_desc is null or empty, otherwise name, two spaces,
            // description: "Rose" with "Sweet" gives "Rose  Sweet".
            giftText.setText(TextUtils.isEmpty(gift.gift_desc) ? gift.giftname : gift.giftname + "  " + gift.gift_desc);
        } else if (event.type == GiftEvent.TYPE.UNSELECT_GIFT_UPDATE_TOP || event.type == GiftEvent.TYPE.RESET_GIFT_DATA) {
            giftText.setText("");
        }
    }

    public void setContentVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the text's space, so the pack view does not move.
        giftText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Goes through setEventSubject, so the pack view is passed null as well.
     */
    public void onDestroy() {
        setEventSubject(null);
    }
}
