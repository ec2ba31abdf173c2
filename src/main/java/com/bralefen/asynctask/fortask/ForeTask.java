/*
 * Runs doInBackground on a JobWorker thread, then hands onPostExecute to the main looper once the
 * work returns.
 */
package com.bralefen.asynctask.fortask;

import android.os.Handler;
import android.os.Looper;

import com.bralefen.utils.JobWorker;

/** doInBackground on a worker, then onPostExecute on the main thread. */
public abstract class ForeTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected abstract void doInBackground();

    protected void onPostExecute() {
    }

    public void execute() {
        JobWorker.execute(() -> {
            doInBackground();
            // Reached only if doInBackground returns; a throw skips onPostExecute.
            MAIN.post(this::onPostExecute);
        });
    }
}
