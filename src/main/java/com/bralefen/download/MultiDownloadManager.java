/*
 * Merges downloads by save path. The pending map holds, for each path in flight, the listeners
 * waiting on it: the first caller creates the entry and starts the request, later callers only
 * join its list, and the request's callbacks remove the entry and notify every listener in it. The
 * map is guarded by its own lock, and listeners are called outside that lock.
 */
package com.bralefen.download;

import com.bralefen.network.HttpError;
import com.bralefen.network.Request.FileRequestListener;
import com.bralefen.ppio.PreDownloadFileRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads files that several views may ask for at once: a file already at its path is handed
 * over at once; asks for a path being downloaded wait for that download. Listeners hear on the
 * download's worker thread (onAsyncLoadSuccess) with the file's path, or onLoadFailed.
 */
public class MultiDownloadManager {
    private static final MultiDownloadManager INSTANCE = new MultiDownloadManager();
    private final Map<String, List<MultiDownloadListener>> pending = new HashMap<>();

    public interface MultiDownloadListener {
        void onAsyncLoadSuccess(String filePath, File file);

        void onLoadFailed(String filePath);
    }

    public static MultiDownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(final CommonDownloadInfo info, MultiDownloadListener listener) {
        final String path = info.filePath;
        File existing = new File(path);
        // Any non-empty regular file at the path counts as done without checking its contents, and
        // the listener is called on the caller's thread.
        if (existing.isFile() && existing.length() > 0) {
            listener.onAsyncLoadSuccess(path, existing);
            return;
        }
        synchronized (pending) {
            List<MultiDownloadListener> waiting = pending.get(path);
            // The path is already in flight, so this caller joins its waiters and one request
            // serves all of them.
            if (waiting != null) {
                waiting.add(listener);
                return;
            }
            waiting = new ArrayList<>();
            waiting.add(listener);
            pending.put(path, waiting);
        }
        // Only the caller that created the entry reaches this point, and it starts the request
        // outside the lock.
        PreDownloadFileRequest request = new PreDownloadFileRequest();
        request.setUrl(info.url);
        request.setSavePath(path);
        request.setListener(new FileRequestListener<File>() {
            @Override
            public void onAsyncResponse(File file) {
                for (MultiDownloadListener l : take(path)) {
                    l.onAsyncLoadSuccess(path, file);
                }
            }

            // Left empty because the waiters were already notified in onAsyncResponse.
            @Override
            public void onResponse(File file) {
            }

            @Override
            public void onFailure(HttpError error) {
                for (MultiDownloadListener l : take(path)) {
                    l.onLoadFailed(path);
                }
            }
        });
        request.start();
    }

    /**
     * Removes the path's entry under the lock and returns its waiters, or an empty list if it was
     * already taken, so each listener is notified at most once and a later call for the same path
     * starts a fresh download.
     */
    private List<MultiDownloadListener> take(String path) {
        synchronized (pending) {
            List<MultiDownloadListener> waiting = pending.remove(path);
            return waiting == null ? new ArrayList<>() : waiting;
        }
    }
}
