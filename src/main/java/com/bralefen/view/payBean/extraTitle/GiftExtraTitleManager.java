/*
 * Fetches a room's gift extra title and fans it out to the registered listeners through one shared
 * instance. requestExtraTitle compares the one kept answer against a key built from the room,
 * platform and party room, then either replays it or calls load. load sends a GET request. Its
 * response drops any guide already marked shown, replaces the kept answer and notifies a snapshot
 * of the listeners. The instance lock guards the listeners and the cache, but listener callbacks
 * run outside it.
 */
package com.bralefen.view.payBean.extraTitle;

import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the live host for a room's gift extra title (GiftExtraTitleBean) and hands it to the screens
 * that listen. The last answer is kept per room, gift platform and party room, so a repeated
 * request without updateCache is answered from it. A first-charge guide whose type was marked
 * shown is left out of later answers.
 */
public class GiftExtraTitleManager {
    /**
     * Path appended to the live host's scheme and host to form the request URL.
     */
    static final String EXTRA_TITLE = "/Gift/extraTitle";
    /**
     * Prefix of one boolean preference per guide type; the preference is set by markShown and read
     * by isShown.
     */
    private static final String SHOWN_KEY = "gift_extra_title_shown_";

    public interface GiftExtraTitleListener {
        void onGiftExtraTitle(GiftExtraTitleBean bean);
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile GiftExtraTitleManager instance;

    private final List<GiftExtraTitleListener> listeners = new ArrayList<>();
    /**
     * Only one answer is kept. A response for another key replaces it rather than sitting beside
     * it.
     */
    private String cacheKey;
    private GiftExtraTitleBean cache;

    public static GiftExtraTitleManager getInstance() {
        if (instance == null) {
            synchronized (GiftExtraTitleManager.class) {
                if (instance == null) {
                    instance = new GiftExtraTitleManager();
                }
            }
        }
        return instance;
    }

    private GiftExtraTitleManager() {
    }

    public synchronized void addListener(GiftExtraTitleListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Drops the listeners and the kept answer, as the room closes. */
    public synchronized void clear() {
        listeners.clear();
        cache = null;
        cacheKey = null;
    }

    /**
     * For example, two calls of ("r1", 2, null, false) build the key "r1|2|null". The first loads
     * with initWatchRoom true, and once that answer arrives the second is answered from the cache
     * with no request.
     */
    public void requestExtraTitle(String roomId, int platform, String proomId, boolean updateCache) {
        String key = key(roomId, platform, proomId);
        GiftExtraTitleBean kept;
        synchronized (this) {
            // An answer kept for another room, platform or party room counts as nothing kept.
            kept = key.equals(cacheKey) ? cache : null;
        }
        // With updateCache set, a fresh load goes out even when an answer is kept, and the
        // listeners hear only the new answer.
        if (!updateCache && kept != null) {
            notifyListeners(kept);
            return;
        }
        // initWatchRoom is true only when nothing is kept for this key, that is, on the room's
        // first request.
        load(roomId, platform, proomId, kept == null, false);
    }

    /** Asks again whatever is kept; with showToast a failure is told to the user. */
    public void refresh(String feedId, int platform, String proomId, boolean showToast) {
        // Always loads with initWatchRoom false. feedId is sent as the liveid parameter and forms
        // the cache key.
        load(feedId, platform, proomId, false, showToast);
    }

    /**
     * Records the type so later responses drop the guide in onResponse. It also removes the guide
     * from the kept answer, so a replay from the cache does not show it again.
     */
    public void markShown(String type) {
        if (!TextUtils.isEmpty(type)) {
            PreferenceManagerLite.putBoolean(SHOWN_KEY + type, true);
            synchronized (this) {
                if (cache != null && cache.first_charge_guide != null && type.equals(cache.first_charge_guide.type)) {
                    cache.first_charge_guide = null;
                }
            }
        }
    }

    /**
     * An empty or null type never counts as shown.
     */
    private boolean isShown(String type) {
        return !TextUtils.isEmpty(type) && PreferenceManagerLite.getBoolean(SHOWN_KEY + type, false);
    }

    private void load(String roomId, int platform, String proomId, final boolean initWatchRoom, final boolean showToast) {
        final String key = key(roomId, platform, proomId);
        ModelRequest<GiftExtraTitleBean> request = new ModelRequest<>(HttpConstant.SCHEME + HttpConstant.LIVE_HOST + EXTRA_TITLE,
                new ModelRequestListener<GiftExtraTitleBean>() {
                    @Override
                    public void onFailure(HttpError error, int errno, String msg, GiftExtraTitleBean response) {
                        // A failure leaves the cache and the listeners untouched; only a requested
                        // toast with a message reaches the user.
                        if (showToast && !TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(AppEnvLite.getContext(), msg);
                        }
                    }

                    @Override
                    public void onResponse(GiftExtraTitleBean response) {
                        // A null response keeps whatever answer was kept before.
                        if (response == null) {
                            return;
                        }
                        response.initWatchRoom = initWatchRoom;
                        if (response.first_charge_guide != null && isShown(response.first_charge_guide.type)) {
                            response.first_charge_guide = null;
                        }
                        // The key was fixed when the request went out, so whichever response
                        // arrives last becomes the kept answer.
                        synchronized (GiftExtraTitleManager.this) {
                            cacheKey = key;
                            cache = response;
                        }
                        notifyListeners(response);
                    }
                });
        request.setBeanClass(GiftExtraTitleBean.class);
        // Null ids go out as empty strings, while the cache key still holds them as "null".
        request.addGetParameter("liveid", roomId == null ? "" : roomId);
        request.addGetParameter("platform", platform);
        request.addGetParameter("proomid", proomId == null ? "" : proomId);
        HttpClient.addRequest(request);
    }

    /**
     * Copies under the lock so a listener can add listeners or call clear during its callback
     * without disturbing the loop, and so callbacks run without holding the lock.
     */
    private void notifyListeners(GiftExtraTitleBean bean) {
        List<GiftExtraTitleListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (GiftExtraTitleListener l : copy) {
            l.onGiftExtraTitle(bean);
        }
    }

    private static String key(String roomId, int platform, String proomId) {
        // For example, ("123", 1, null) gives "123|1|null".
        return roomId + "|" + platform + "|" + proomId;
    }
}
