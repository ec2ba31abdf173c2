package com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The queue of small gifts waiting for a view. Priority gifts go ahead of the others, in the order
 * they came; the rest keep their order. A paused queue keeps its gifts without handing them on;
 * a stopped one takes no more until prepare is called.
 */
public abstract class SmallGiftProvider<T> {
    private final LinkedList<T> queue = new LinkedList<>();
    private SmallGiftConsumer<T> consumer;
    private boolean paused;
    private boolean stopped;

    protected abstract boolean isPriority(T item);

    protected abstract boolean shouldRemove(T item, String uid);

    public void setConsumer(SmallGiftConsumer<T> consumer) {
        this.consumer = consumer;
    }

    public synchronized void prepare() {
        stopped = false;
    }

    public void add(T item) {
        if (item == null) {
            return;
        }
        synchronized (this) {
            if (stopped) {
                return;
            }
            if (isPriority(item)) {
                int index = 0;
                while (index < queue.size() && isPriority(queue.get(index))) {
                    index++;
                }
                queue.add(index, item);
            } else {
                queue.add(item);
            }
        }
        dispatch();
    }

    public synchronized T peek() {
        return queue.peek();
    }

    public synchronized T getNext() {
        return queue.poll();
    }

    public synchronized boolean hasGift() {
        return !queue.isEmpty();
    }

    public synchronized void removeByUid(String uid) {
        Iterator<T> it = queue.iterator();
        while (it.hasNext()) {
            if (shouldRemove(it.next(), uid)) {
                it.remove();
            }
        }
    }

    public synchronized void reset() {
        queue.clear();
    }

    public synchronized void pause() {
        paused = true;
    }

    public void resume() {
        synchronized (this) {
            paused = false;
        }
        dispatch();
    }

    public synchronized void stop() {
        stopped = true;
        queue.clear();
    }

    private void dispatch() {
        SmallGiftConsumer<T> c;
        synchronized (this) {
            if (paused || stopped) {
                return;
            }
            c = consumer;
        }
        if (c != null) {
            c.consumeNext();
        }
    }
}
