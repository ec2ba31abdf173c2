/*
 * Keeps one connectivity receiver registered while at least one observer is held, and posts a
 * NetWorkBean on the event bus when HttpUtilsLite reports a state different from the last one
 * seen. addObserver and removeObserver share one lock over the observer set and the receiver. The
 * first observer registers the receiver, and removing the last one unregisters it. register and
 * unregister are the same calls under other names.
 */
package com.bralefen.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;

import java.util.Set;
import java.util.WeakHashMap;
import java.util.Collections;

/**
 * Watches the connection while anyone observes it, and posts a NetWorkBean on the event bus at
 * each change (a lost connection posts STATE_DISCONNECTED).
 */
public class NetworkStateManager {
    private static final NetworkStateManager INSTANCE = new NetworkStateManager();

    /**
     * Weak keys: an observer no longer referenced elsewhere drops out of the set without
     * removeObserver being called.
     */
    private final Set<Object> observers = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());
    private BroadcastReceiver receiver;
    /**
     * Set by start() to the state at registration, so a broadcast that reports the same state
     * posts nothing.
     */
    private int lastState = Integer.MIN_VALUE;

    public static NetworkStateManager getInstance() {
        return INSTANCE;
    }

    /** The state now. */
    public NetWorkBean getNetWorkBean(Context context) {
        return new NetWorkBean(HttpUtilsLite.getNetworkState(context));
    }

    /** Starts watching for this observer and returns the state now. */
    public synchronized NetWorkBean addObserver(Object observer) {
        observers.add(observer);
        start();
        return getNetWorkBean(AppEnvLite.getContext());
    }

    public synchronized void removeObserver(Object observer) {
        observers.remove(observer);
        if (observers.isEmpty()) {
            stop();
        }
    }

    public void register(Object observer) {
        addObserver(observer);
    }

    public void unregister(Object observer) {
        removeObserver(observer);
    }

    private void start() {
        Context c = AppEnvLite.getContext();
        // Already watching, or no application context yet: nothing is registered, but the observer
        // stays added and a later addObserver tries again.
        if (receiver != null || c == null) {
            return;
        }
        lastState = HttpUtilsLite.getNetworkState(c);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int state = HttpUtilsLite.getNetworkState(context);
                if (state == lastState) {
                    return;
                }
                // A lost connection is posted as STATE_DISCONNECTED rather than STATE_NONE. Going
                // from 4 (Wi-Fi) to -1 posts 0, while lastState still records -1.
                int posted = state == NetWorkBean.STATE_NONE && lastState > NetWorkBean.STATE_DISCONNECTED
                        ? NetWorkBean.STATE_DISCONNECTED : state;
                lastState = state;
                EventBusManager.getInstance().getEventBus().post(new NetWorkBean(posted));
            }
        };
        c.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void stop() {
        Context c = AppEnvLite.getContext();
        if (receiver != null && c != null) {
            try {
                c.unregisterReceiver(receiver);
            } catch (Exception ignored) {
            }
        }
        // Cleared even when unregistering threw, so the next start() registers a fresh receiver.
        receiver = null;
    }
}
