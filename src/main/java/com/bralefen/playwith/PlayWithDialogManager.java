package com.bralefen.playwith;

import android.os.Handler;
import android.os.Looper;

import com.bralefen.bean.event.PlayWithEventBean;
import com.bralefen.manager.EventBusManager;

/**
 * Holds the play-with order on show: the screens' PlayWithDialogView binds it from the
 * PlayWithEventBean posted on the event bus (isShow true shows, false hides). While shown the bean is
 * posted again each second so the accept button's countdown moves, and the panel hides itself at the
 * order's local time-out, or when the order is accepted, refused or dismissed.
 */
public class PlayWithDialogManager {

    private static final long TICK_MS = 1000L;
    private static final PlayWithDialogManager INSTANCE = new PlayWithDialogManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayWithEventBean current;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (current == null) {
                return;
            }
            if (System.currentTimeMillis() >= current.localTimeOut) {
                dismiss();
                return;
            }
            EventBusManager.getInstance().getEventBus().post(current);
            handler.postDelayed(this, TICK_MS);
        }
    };

    public static PlayWithDialogManager getInstance() {
        return INSTANCE;
    }

    /** Shows the order, replacing one already on show. */
    public void show(PlayWithEventBean bean) {
        if (bean == null) {
            return;
        }
        handler.removeCallbacks(tick);
        bean.isShow = true;
        current = bean;
        EventBusManager.getInstance().getEventBus().post(bean);
        handler.postDelayed(tick, TICK_MS);
    }

    /** Hides the panel on every screen; nothing happens when no order is on show. */
    public void dismiss() {
        handler.removeCallbacks(tick);
        if (current == null) {
            return;
        }
        current = null;
        PlayWithEventBean hide = new PlayWithEventBean();
        hide.isShow = false;
        EventBusManager.getInstance().getEventBus().post(hide);
    }

    public void onOrderAccepted() {
        dismiss();
    }

    public void onOrderRefused() {
        dismiss();
    }
}
