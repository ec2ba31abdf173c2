package com.bralefen.firstcharge.dialog;

import android.text.TextUtils;

import com.bralefen.home.channels.hot.PushUrgentBean;
import com.bralefen.home.channels.hot.UrgentActivityReceiveListener;

/**
 * Holds the urgent activity that the hot channel's pendant shows and hands it to the one registered listener:
 * a new listener gets the current one at once, update() hands it on again, a click on it or dismiss() ends it.
 */
public class UrgentActivityManager {

    private static final UrgentActivityManager INSTANCE = new UrgentActivityManager();

    private UrgentActivityReceiveListener listener;
    private PushUrgentBean current;

    public static UrgentActivityManager getInstance() {
        return INSTANCE;
    }

    public void setReceiveListener(UrgentActivityReceiveListener listener) {
        this.listener = listener;
        if (listener != null && current != null) {
            listener.onUrgentReceived(current);
        }
    }

    /**
     * @param changed true hands the current one on as an update, false as newly received.
     */
    public void update(boolean changed) {
        UrgentActivityReceiveListener l = listener;
        PushUrgentBean bean = current;
        if (l == null || bean == null) {
            return;
        }
        if (changed) {
            l.onUrgentUpdated(bean);
        } else {
            l.onUrgentReceived(bean);
        }
    }

    public void onPushClick(String selfId) {
        if (current != null && TextUtils.equals(selfId, current.getSelfId())) {
            dismiss(current, true);
        }
    }

    /**
     * Ends the given urgent activity, or the current one when bean is null.
     */
    public void dismiss(PushUrgentBean bean, boolean immediate) {
        if (bean == null || bean == current) {
            current = null;
        }
    }
}
