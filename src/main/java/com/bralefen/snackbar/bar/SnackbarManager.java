package com.bralefen.snackbar.bar;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Keeps which guide bar is on screen (current) and which one was shown over it (next). A bar tells the
 * manager once it has slid in (onShown) and asks it for its own dismissal (dismiss), which the manager
 * hands back through the bar's Callback; when the current bar goes, the next one becomes current.
 * The bars carry no time-out of their own (the activity counts them down), so pausing only marks the
 * record while the bar is dragged; a dismissal asked for while paused waits for restoreTimeout.
 */
public class SnackbarManager {

    public interface Callback {
        void show();

        void dismiss(int event);
    }

    private static final class Record {
        final Callback callback;
        boolean paused;
        int pendingEvent = -1;

        Record(Callback callback) {
            this.callback = callback;
        }
    }

    private static final SnackbarManager INSTANCE = new SnackbarManager();

    private final Object lock = new Object();
    private Record current;
    private Record next;
    private final Set<Callback> displaced = Collections.newSetFromMap(new IdentityHashMap<Callback, Boolean>());

    public static SnackbarManager getInstance() {
        return INSTANCE;
    }

    public void onShown(Callback callback) {
        synchronized (lock) {
            if (isCurrentLocked(callback) || isNextLocked(callback)) {
                return;
            }
            displaced.remove(callback);
            if (current == null) {
                current = new Record(callback);
            } else {
                if (next != null) {
                    displaced.add(next.callback);
                }
                next = new Record(callback);
            }
        }
    }

    public void dismiss(Callback callback, int event) {
        Record gone;
        synchronized (lock) {
            if (isCurrentLocked(callback)) {
                gone = current;
                if (gone.paused) {
                    gone.pendingEvent = event;
                    return;
                }
                current = next;
                next = null;
            } else if (isNextLocked(callback)) {
                gone = next;
                next = null;
            } else if (displaced.remove(callback)) {
                gone = new Record(callback);
            } else {
                return;
            }
        }
        gone.callback.dismiss(event);
    }

    public void pauseTimeout(Callback callback) {
        synchronized (lock) {
            if (isCurrentLocked(callback)) {
                current.paused = true;
            }
        }
    }

    public void restoreTimeout(Callback callback) {
        int event;
        synchronized (lock) {
            if (!isCurrentLocked(callback) || !current.paused) {
                return;
            }
            current.paused = false;
            event = current.pendingEvent;
            current.pendingEvent = -1;
        }
        if (event >= 0) {
            dismiss(callback, event);
        }
    }

    public boolean isCurrent(Callback callback) {
        synchronized (lock) {
            return isCurrentLocked(callback);
        }
    }

    public boolean isCurrentOrNext(Callback callback) {
        synchronized (lock) {
            return isCurrentLocked(callback) || isNextLocked(callback);
        }
    }

    private boolean isCurrentLocked(Callback callback) {
        return current != null && current.callback == callback;
    }

    private boolean isNextLocked(Callback callback) {
        return next != null && next.callback == callback;
    }
}
