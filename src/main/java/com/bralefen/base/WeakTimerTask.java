package com.bralefen.base;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * A TimerTask that holds its owner weakly, so a scheduled timer does not keep a closed screen alive.
 */
public class WeakTimerTask extends TimerTask {

    public interface ITimerTask {
        void onTimerTick();
    }

    private final WeakReference<ITimerTask> mOwner;

    public WeakTimerTask(ITimerTask owner) {
        mOwner = new WeakReference<>(owner);
    }

    @Override
    public void run() {
        ITimerTask owner = mOwner.get();
        if (owner == null) {
            cancel();
            return;
        }
        owner.onTimerTick();
    }
}
