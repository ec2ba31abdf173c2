package com.bralefen.priorityqueue.use;

import com.bralefen.priorityqueue.task.AbsCallBack;
import com.bralefen.utils.LivingLog;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * One worker thread that runs the messages' database and list work by priority (see AbsCallBack),
 * so it neither blocks the main thread nor runs out of order within a priority.
 */
public class PriorityQueueSource {
    private static final PriorityBlockingQueue<AbsCallBack> QUEUE = new PriorityBlockingQueue<>();
    private static Thread worker;

    public static void submit(AbsCallBack task) {
        if (task == null) {
            return;
        }
        QUEUE.offer(task);
        ensureWorker();
    }

    public static void addTask(AbsCallBack task) {
        submit(task);
    }

    public static void enqueue(AbsCallBack task) {
        submit(task);
    }

    private static synchronized void ensureWorker() {
        if (worker != null && worker.isAlive()) {
            return;
        }
        worker = new Thread(() -> {
            while (true) {
                AbsCallBack task;
                try {
                    task = QUEUE.take();
                } catch (InterruptedException e) {
                    return;
                }
                try {
                    task.asyncExecute();
                } catch (Throwable t) {
                    LivingLog.error("PriorityQueueSource", "task failed", t);
                }
            }
        }, "priority-queue");
        worker.setDaemon(true);
        worker.start();
    }
}
