// Stand-in for the media core's BaseTimer: runs a task after a delay and then every period, on its own
// timer thread, until released. It does the work for real with java.util.Timer.
package com.utils.timer;

import java.util.Timer;

public class BaseTimer {
    private Timer timer;

    public int schedule(BaseTimerTask task, long delayMs, long periodMs) {
        if (task == null || periodMs <= 0) {
            return -1;
        }
        if (timer == null) {
            timer = new Timer("BaseTimer", true);
        }
        timer.schedule(task, Math.max(0, delayMs), periodMs);
        return 0;
    }

    public int release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        return 0;
    }
}
