package com.bralefen.priorityqueue.task;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Work for the priority queue's worker thread: asyncExecute runs there, the higher priority first
 * (100 unless given), and tasks of one priority in the order they came.
 */
public abstract class AbsCallBack implements Comparable<AbsCallBack> {
    public static final int DEFAULT_PRIORITY = 100;
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final int priority;
    private final long sequence = SEQUENCE.getAndIncrement();

    public AbsCallBack() {
        this(DEFAULT_PRIORITY);
    }

    public AbsCallBack(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public abstract void asyncExecute();

    @Override
    public int compareTo(AbsCallBack other) {
        if (priority != other.priority) {
            return other.priority > priority ? 1 : -1;
        }
        return Long.compare(sequence, other.sequence);
    }
}
