/*
 * Wraps a BackpackView in a frame that starts hidden and is shown or hidden on request. The
 * setters store the room, user, source and orientation. The live id, source and landscape flag are
 * also passed straight to the backpack's panel manager as gift events, in the order the calls are
 * made. setShowing ties visibility to the backpack's open and dismiss callbacks, and release frees
 * the backpack and hides the frame.
 */
package com.bralefen.giftnew.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.giftnew.observer.GiftEvent;

/**
 * The anchor's backpack in the broadcast room: a backpack page of its own, shown over the room
 * and hidden again, with the room, user and source that its uses are made for.
 */
public class HostBackpackView extends FrameLayout {

    private final BackpackView backpackView;
    private String liveId;
    private String userAvatar;
    private int source;
    private int sourceType;
    private String extraInfo;
    private boolean landscape;

    public HostBackpackView(Context context) {
        this(context, null);
    }

    public HostBackpackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backpackView = new BackpackView(context);
        addView(backpackView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts hidden, so the frame appears only through show or setShowing(true).
        setVisibility(View.GONE);
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
        tellPanel(GiftEvent.TYPE.SET_FEED_ID, liveId);
    }

    public void setUser(String avatar) {
        this.userAvatar = avatar;
    }

    public void setSource(int source) {
        this.source = source;
        tellPanel(GiftEvent.TYPE.SET_SOURCE, source);
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        tellPanel(GiftEvent.TYPE.SET_LANDSCAPE, landscape);
    }

    /** The backpack's panel uses its items in this room, from this source, in this orientation. */
    private void tellPanel(GiftEvent.TYPE type, Object value) {
        // Wraps the value as the payload of a gift event of the given type, labelled
        // "hostBackpack".
        backpackView.getPanelManager().onGiftEvent(GiftEvent.createWithPayload(type, "hostBackpack", value));
    }

    public void setUseListener(BackpackView.BackpackUseListener listener) {
        backpackView.setBackpackUseListener(listener);
    }

    public void setSelectedItem(BackpackItem item) {
        backpackView.setSelectedItem(item);
    }

    public void show() {
        setShowing(true);
    }

    public void setShowing(boolean showing) {
        if (showing) {
            // The frame is made visible before onOpen and hidden only after onDismiss, so the
            // backpack is on screen during both callbacks.
            setVisibility(View.VISIBLE);
            backpackView.onOpen();
        } else {
            backpackView.onDismiss();
            setVisibility(View.GONE);
        }
    }

    public void release() {
        backpackView.release();
        setVisibility(View.GONE);
    }
}
