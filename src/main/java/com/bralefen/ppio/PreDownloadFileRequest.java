/*
 * Streams an HTTP GET body to disk and reports progress and the outcome. start() queues the
 * request with HttpClient and hands the task to the state listener. onHttpResponse copies the body
 * in 16 KB chunks, optionally paced, into a temporary file, renames it over the target and
 * notifies both listeners. Cancelling during the copy discards the temporary file and sends no
 * result. Each setter pair (setSavePath/setFilePath, setListener/setRequestListener,
 * setDownloadStateListener/setStateListener) writes the same field.
 */
package com.bralefen.ppio;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpTask;
import com.bralefen.network.Request.FileRequestListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Downloads a file to a path: the body is written to "path.tmp" and renamed when complete, so a
 * half-written file never stands at the path. The state listener hears the progress; the listener
 * gets the file (onAsyncResponse on the worker thread, then onResponse) or the error.
 */
public class PreDownloadFileRequest extends HttpRequest<File> {
    private FileRequestListener<File> listener;
    private IPPIODownloadStateListener stateListener;
    private String savePath;
    private int speedLimit;
    private int priority;

    public PreDownloadFileRequest() {
        super(GET, null);
    }

    public void setSavePath(String path) {
        this.savePath = path;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setFilePath(String path) {
        this.savePath = path;
    }

    public void setListener(FileRequestListener<File> listener) {
        this.listener = listener;
    }

    public FileRequestListener<File> getListener() {
        return listener;
    }

    public void setRequestListener(FileRequestListener<File> listener) {
        this.listener = listener;
    }

    public void setDownloadStateListener(IPPIODownloadStateListener listener) {
        this.stateListener = listener;
    }

    public void setStateListener(IPPIODownloadStateListener listener) {
        this.stateListener = listener;
    }

    public IPPIODownloadStateListener getStateListener() {
        return stateListener;
    }

    /** Bytes per second at most (0: no limit); kept for the download queue. */
    public void setSpeedLimit(int bytesPerSecond) {
        this.speedLimit = bytesPerSecond;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    /** Starts the download; the task can cancel it. */
    public HttpTask start() {
        // The state listener hears onTaskCreated only when addRequest returned a task.
        HttpTask task = HttpClient.addRequest(this);
        if (stateListener != null && task != null) {
            stateListener.onTaskCreated(task);
        }
        return task;
    }

    @Override
    protected void onHttpResponse(Response response) throws Exception {
        // A save path must be set before the response arrives, otherwise handling fails with an
        // IllegalStateException.
        if (savePath == null) {
            throw new IllegalStateException("no save path");
        }
        final File target = new File(savePath);
        File tmp = new File(savePath + ".tmp");
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        // total is -1 when there is no body or the server sent no length, and progress then
        // carries -1 as the total.
        long total = response.body() == null ? -1 : response.body().contentLength();
        long received = 0;
        long started = System.currentTimeMillis();
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                // Cancelling is checked once per chunk before writing, so the chunk just read is
                // dropped.
                if (isCanceled()) {
                    break;
                }
                out.write(buf, 0, n);
                received += n;
                if (stateListener != null) {
                    stateListener.onProgress(received, total, false);
                }
                if (speedLimit > 0) {
                    // The copy is paced to speedLimit bytes per second. At 100000 B/s, after
                    // 300000 bytes the due time is started + 3000 ms; if only 2000 ms have passed,
                    // the thread sleeps 1000 ms. Each sleep is capped at one second.
                    long due = started + received * 1000L / speedLimit;
                    long wait = due - System.currentTimeMillis();
                    if (wait > 0) {
                        Thread.sleep(Math.min(wait, 1000));
                    }
                }
            }
        }
        // A cancelled download deletes the partial temp file and reports nothing to either
        // listener.
        if (isCanceled()) {
            tmp.delete();
            return;
        }
        // An existing file at the path is replaced. If the rename fails, the request fails with an
        // IOException and the temp file stays.
        if (target.exists()) {
            target.delete();
        }
        if (!tmp.renameTo(target)) {
            throw new java.io.IOException("cannot move the download to " + savePath);
        }
        // The final progress call, with finished true, comes only once the file is in place.
        if (stateListener != null) {
            stateListener.onProgress(received, total, true);
        }
        // onAsyncResponse runs on the downloading thread; onResponse is then handed to runOnMain.
        final FileRequestListener<File> l = listener;
        if (l != null) {
            l.onAsyncResponse(target);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    l.onResponse(target);
                }
            });
        }
    }

    @Override
    protected void onBody(String body) {
    }

    @Override
    protected void onError(final HttpError error) {
        final FileRequestListener<File> l = listener;
        // No failure is reported for a cancelled request or when no listener is set; otherwise
        // onFailure goes through runOnMain.
        if (l == null || isCanceled()) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                l.onFailure(error);
            }
        });
    }
}
