package com.qihoo.qchatkit.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The kit's background worker for small jobs (image loads), run one after another.
 */
public class GlobalSimpleThreadManager {

    private static final GlobalSimpleThreadManager INSTANCE = new GlobalSimpleThreadManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "qchatkit-simple");
        t.setDaemon(true);
        return t;
    });

    public static GlobalSimpleThreadManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
