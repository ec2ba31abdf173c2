package com.bralefen.lashou;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The screens that follow the viewer's noble id state (the room, the message list) register
 * here while they are open and leave when they close.
 */
public class NobleIdGlobalState {

    /** Marks a screen that follows the noble id state. */
    public interface NobleIdStateListener {
    }

    private static final List<NobleIdStateListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(NobleIdStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(NobleIdStateListener listener) {
        listeners.remove(listener);
    }
}
