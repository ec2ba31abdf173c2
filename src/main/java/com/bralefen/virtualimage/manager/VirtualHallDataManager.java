/*
 * Fetches and caches the signed-in user's hall image through one shared instance. getCachedInfo
 * drops the cache when the signed-in uid differs from the uid it was fetched for. loadData replays
 * the cache only when it holds a current image. requestData merges overlapping callers into one
 * network request by queuing their listeners under the instance lock. When the answer comes, the
 * callback stores the result, then takeWaiting clears the in-flight flag and hands every queued
 * listener the outcome, so a later call starts a fresh request.
 */
package com.bralefen.virtualimage.manager;

import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.virtualimage.info.VirtualHallImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's hall image (VirtualImage.HALL_IMAGE), kept after each answer. requestData
 * always asks the server; loadData answers from what is kept when there is an image and asks
 * otherwise. Listeners waiting while a request is out all get its answer.
 */
public class VirtualHallDataManager {

    public interface IVirtualHallDataListener {
        void onSuccess(VirtualHallImageInfo info);

        void onFailed(int errno, String errmsg);
    }

    private static VirtualHallDataManager instance;

    private VirtualHallImageInfo cachedInfo;
    private String cachedUid;
    private final List<IVirtualHallDataListener> waiting = new ArrayList<>();
    private boolean requesting = false;

    public static synchronized VirtualHallDataManager getInstance() {
        if (instance == null) {
            instance = new VirtualHallDataManager();
        }
        return instance;
    }

    /** What the last answer for the signed-in user held, or null. */
    public synchronized VirtualHallImageInfo getCachedInfo() {
        // Switching accounts discards the entry: a cache fetched for one uid and read while
        // another user is signed in returns null, and it stays cleared.
        if (cachedInfo != null && !UserUtilsLite.getUserId().equals(cachedUid)) {
            cachedInfo = null;
        }
        return cachedInfo;
    }

    public void loadData(IVirtualHallDataListener listener) {
        VirtualHallImageInfo info = getCachedInfo();
        // An answer whose current image is null counts as no data, so it is asked for again rather
        // than replayed.
        if (info != null && info.getCurrent() != null) {
            if (listener != null) {
                listener.onSuccess(info);
            }
            return;
        }
        requestData(listener);
    }

    public void requestData(IVirtualHallDataListener listener) {
        // The uid is read before sending, so the cache is tagged with the user it was asked for,
        // even if the sign-in changes before the answer.
        final String uid = UserUtilsLite.getUserId();
        synchronized (this) {
            if (listener != null) {
                waiting.add(listener);
            }
            // Example: two calls arrive before an answer. The first queues its listener and sends;
            // the second only queues, and both hear the one answer. A null listener still starts a
            // request when none is out.
            if (requesting) {
                return;
            }
            requesting = true;
        }
        VirtualNetManager.requestVirtualImage(uid, false, new ModelRequestListener<VirtualHallImageInfo>() {
            @Override
            public void onAsyncResponse(VirtualHallImageInfo info) {
            }

            @Override
            public void onResponse(VirtualHallImageInfo info) {
                synchronized (VirtualHallDataManager.this) {
                    // A null answer keeps the older cache, but is still passed to every waiting
                    // listener as onSuccess(null).
                    if (info != null) {
                        cachedInfo = info;
                        cachedUid = uid;
                    }
                }
                // Listeners run on a copy taken after the flag is cleared, so one that calls
                // requestData again starts a new request instead of joining the finished one.
                for (IVirtualHallDataListener l : takeWaiting()) {
                    l.onSuccess(info);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, VirtualHallImageInfo info) {
                // A failure leaves the cache as it was.
                for (IVirtualHallDataListener l : takeWaiting()) {
                    l.onFailed(errno, errmsg);
                }
            }
        });
    }

    private synchronized List<IVirtualHallDataListener> takeWaiting() {
        requesting = false;
        List<IVirtualHallDataListener> list = new ArrayList<>(waiting);
        waiting.clear();
        return list;
    }
}
