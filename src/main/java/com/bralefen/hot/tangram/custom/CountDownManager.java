package com.bralefen.hot.tangram.custom;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * The count-down timers that a room's pages run; init starts a fresh set, cancelAll stops and
 * drops every timer when the room closes.
 */
public class CountDownManager {

    private static final CountDownManager INSTANCE = new CountDownManager();

    private final List<CountDownTimer> timers = new ArrayList<>();

    public static CountDownManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        cancelAll();
    }

    public synchronized void start() {
        for (CountDownTimer timer : timers) {
            timer.start();
        }
    }

    public synchronized void cancelAll() {
        for (CountDownTimer timer : timers) {
            timer.cancel();
        }
        timers.clear();
    }
}
