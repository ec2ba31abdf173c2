package com.bralefen.finish;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the pages opened over a live room (payment, half-screen H5) that the room's end-of-live
 * view has come up, so they close. Observers are told once each time the view comes up; hiding it
 * arms the next time.
 */
public class LiveFinishManager {

    public interface LiveFinishObserver {
        void onFinish();
    }

    private static LiveFinishManager instance;

    private final List<LiveFinishObserver> observers = new ArrayList<>();
    private boolean finishShowing = false;

    public static synchronized LiveFinishManager getInstance() {
        if (instance == null) {
            instance = new LiveFinishManager();
        }
        return instance;
    }

    public synchronized void addObserver(LiveFinishObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeObserver(LiveFinishObserver observer) {
        observers.remove(observer);
    }

    public void onFinishShow() {
        List<LiveFinishObserver> toTell;
        synchronized (this) {
            if (finishShowing) {
                return;
            }
            finishShowing = true;
            toTell = new ArrayList<>(observers);
        }
        for (LiveFinishObserver observer : toTell) {
            observer.onFinish();
        }
    }

    public synchronized void onFinishHide() {
        finishShowing = false;
    }
}
