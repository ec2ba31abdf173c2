package com.bralefen.manager;

/**
 * Takes the chat messages HandleMessageDispatchManager has queued: each dispatch method may poll
 * up to max items from its queue and returns how many it took. A listener overrides the kinds it
 * shows.
 */
public abstract class OnDispatchListener<T> {
    /** Called before a round of dispatching. */
    public void onStart() {
    }

    public int dispatchGifts(T gifts, int max) {
        return dispatchGift(gifts, max);
    }

    public int dispatchGift(T gifts, int max) {
        return 0;
    }

    public int dispatchHighPriority(T messages, int max) {
        return 0;
    }

    public int dispatchJoinQuit(T joinQuits, int max) {
        return 0;
    }

    public int dispatchText(T texts, int max) {
        return 0;
    }
}
