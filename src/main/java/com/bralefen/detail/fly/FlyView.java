package com.bralefen.detail.fly;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * One lane of the room's fly screen: the fly messages cross it from right to left, one item view
 * at a time. The lane is free for the next message once the last one's right edge has moved past
 * a quarter of the lane (or it has left); the lane's FlyManager then starts the next one.
 */
public class FlyView extends RelativeLayout {
    /** Told when the lane can take the next message. */
    interface OnLaneFreeListener {
        void onLaneFree(FlyView lane);
    }

    private FlyItemView itemView;
    private FlyItemView.OnFlyItemClickListener clickListener;
    private OnLaneFreeListener laneFreeListener;
    private boolean host;
    private boolean busy;

    public FlyView(Context context) {
        super(context);
    }

    public FlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnFlyItemClickListener(FlyItemView.OnFlyItemClickListener listener) {
        clickListener = listener;
        if (itemView != null) {
            itemView.setClickListener(listener);
        }
    }

    /** The anchor's own room (its messages are not clickable through to a profile). */
    public void setHost(boolean host) {
        this.host = host;
    }

    public boolean isHost() {
        return host;
    }

    /** Whether a message is crossing the lane; false drops the one flying (the room's start sets the lanes so). */
    public void setShowing(boolean showing) {
        if (!showing) {
            stop();
        }
    }

    boolean isFree() {
        return !busy;
    }

    void setOnLaneFreeListener(OnLaneFreeListener listener) {
        laneFreeListener = listener;
    }

    FlyItem getFlyingItem() {
        return busy && itemView != null ? itemView.item : null;
    }

    /** Starts the message across the lane. */
    void fly(FlyItem item) {
        if (itemView == null) {
            itemView = new FlyItemView(getContext());
            addView(itemView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        itemView.setClickListener(host ? null : clickListener);
        itemView.setFlyListener(new FlyItemView.onFlyListener() {
            @Override
            public boolean onRightEdgePassed(FlyItemView view, float rightX) {
                free();
                return true;
            }

            @Override
            public void onFlyEnd(FlyItemView view) {
                free();
            }
        });
        busy = true;
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        itemView.showItem(item, width, 0, width * 3 / 4, item.songId > 0);
    }

    private void free() {
        if (busy) {
            busy = false;
            if (laneFreeListener != null) {
                laneFreeListener.onLaneFree(this);
            }
        }
    }

    /** Drops the message flying, without freeing the lane for a next one. */
    void stop() {
        busy = false;
        if (itemView != null) {
            itemView.reset();
        }
    }

    void release() {
        stop();
        if (itemView != null) {
            itemView.clearListeners();
        }
        laneFreeListener = null;
        clickListener = null;
    }
}
