package com.bralefen.giftnew.manager.virtual;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;

/**
 * The gift panel's virtual image area. It follows the panel's events: CHANGE_VIRTUAL_POS tells
 * whether the selected gift's mode shows a virtual image, and the panel's dismissal hides it.
 */
public class LiveVirtualImageView extends FrameLayout implements GiftEventObserver {

    /** Posted on the main bus when the viewer's virtual image was uploaded anew. */
    public static class LiveVirtualImageViewUpdateBean {
        public boolean isUpdate;

        public LiveVirtualImageViewUpdateBean(boolean isUpdate) {
            this.isUpdate = isUpdate;
        }
    }

    private GiftEventSubject eventSubject;

    public LiveVirtualImageView(Context context) {
        super(context);
    }

    public LiveVirtualImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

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
        switch (event.type) {
            case CHANGE_VIRTUAL_POS:
                setVisibility(Boolean.TRUE.equals(event.payload) ? View.VISIBLE : View.GONE);
                break;
            case GIFT_VIEW_DISMISSED:
                setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void onDestroy() {
        if (eventSubject != null) {
            eventSubject.removeObserver(this);
            eventSubject = null;
        }
    }

    public void destroy() {
        onDestroy();
    }
}
