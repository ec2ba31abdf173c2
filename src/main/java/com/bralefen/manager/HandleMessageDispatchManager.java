package com.bralefen.manager;

import android.os.Handler;
import android.os.Looper;

import com.bralefen.bean.chat.BaseChat;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Paces a live room's chat on the main thread: messages are queued by kind (gifts, messages that
 * must show, joins and leaves, plain texts) and every tick the listener takes a few of each, so a
 * burst of messages does not flood the room's views.
 */
public class HandleMessageDispatchManager {
    private static final long TICK_MS = 300;
    private static final int GIFTS_PER_TICK = 3;
    private static final int HIGH_PER_TICK = 10;
    private static final int JOIN_QUIT_PER_TICK = 2;
    private static final int TEXTS_PER_TICK = 5;
    /** Plain texts beyond this many are dropped, oldest first. */
    private static final int MAX_TEXTS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Queue<BaseChat> gifts = new LinkedList<>();
    private final Queue<BaseChat> highPriority = new LinkedList<>();
    private final Queue<BaseChat> joinQuits = new LinkedList<>();
    private final Queue<BaseChat> texts = new LinkedList<>();
    private OnDispatchListener<Queue<BaseChat>> listener;
    private boolean paused;
    private boolean scheduled;
    private boolean userListDirty;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            scheduled = false;
            dispatchRound();
        }
    };

    public void setDispatchListener(OnDispatchListener<Queue<BaseChat>> listener) {
        this.listener = listener;
        schedule();
    }

    /** A message that must show (a system notice, a room state). */
    public void dispatchChat(BaseChat chat) {
        add(highPriority, chat);
    }

    public void dispatchChatText(BaseChat text) {
        add(texts, text);
        while (texts.size() > MAX_TEXTS) {
            texts.poll();
        }
    }

    public void dispatchGift(BaseChat gift) {
        add(gifts, gift);
    }

    /** Someone joined, left or was put out of the room. */
    public void dispatchMemberChange(BaseChat change) {
        add(joinQuits, change);
    }

    /** The audience changed: the room's user list is to be fetched again. */
    public void refreshUserList(boolean now) {
        userListDirty = true;
        if (now) {
            schedule();
        }
    }

    /** Whether the audience changed since the last call. */
    public boolean takeUserListRefresh() {
        boolean dirty = userListDirty;
        userListDirty = false;
        return dirty;
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(tick);
        scheduled = false;
    }

    public void resume() {
        paused = false;
        schedule();
    }

    /** Drops every queued message. */
    public void clear() {
        gifts.clear();
        highPriority.clear();
        joinQuits.clear();
        texts.clear();
    }

    public void release() {
        pause();
        clear();
        listener = null;
    }

    private void add(Queue<BaseChat> queue, BaseChat chat) {
        if (chat == null) {
            return;
        }
        queue.add(chat);
        schedule();
    }

    private void schedule() {
        if (paused || scheduled || listener == null) {
            return;
        }
        if (gifts.isEmpty() && highPriority.isEmpty() && joinQuits.isEmpty() && texts.isEmpty()) {
            return;
        }
        scheduled = true;
        handler.postDelayed(tick, TICK_MS);
    }

    private void dispatchRound() {
        OnDispatchListener<Queue<BaseChat>> l = listener;
        if (l == null || paused) {
            return;
        }
        l.onStart();
        // A kind the listener does not take (it takes none) is dropped rather than kept ticking.
        if (!highPriority.isEmpty() && l.dispatchHighPriority(highPriority, HIGH_PER_TICK) == 0) {
            highPriority.clear();
        }
        if (!gifts.isEmpty() && l.dispatchGifts(gifts, GIFTS_PER_TICK) == 0) {
            gifts.clear();
        }
        if (!joinQuits.isEmpty() && l.dispatchJoinQuit(joinQuits, JOIN_QUIT_PER_TICK) == 0) {
            joinQuits.clear();
        }
        if (!texts.isEmpty() && l.dispatchText(texts, TEXTS_PER_TICK) == 0) {
            texts.clear();
        }
        schedule();
    }
}
