/*
 * Loads the picture-book title data for a gift, preferring a locally cached copy and falling back
 * to a network request, and reports the result as a SHOW_GIFT_TITLE_DESC_PICTORIAL event on the
 * caller's GiftEventSubject. Cached entries live in one preference string holding a JSON map keyed
 * by gift id; every write reads, changes and rewrites the whole map. Push updates change the
 * collection of an entry already in that cache and dispatch UPDATE_GIFT_PICTORIAL. The single
 * shared instance holds the pending HTTP task, so a new request or cancelRequest cancels the
 * previous one.
 */
package com.bralefen.giftnew.manager.top.title;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralefen.XpackConfig;
import com.bralefen.detail.gift.model.GiftPictorialBean;
import com.bralefen.detail.gift.model.GiftPictorialTitleBean;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventSubject;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostModelRequest;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;

import java.util.HashMap;
import java.util.Map;

public class GiftTitleManager {

    private static final String PREFS_NAME = "GIFT_PICTORIAL_TITLE_CACHE_NEW";

    /**
     * Task of the latest title request, replaced on each request and cleared by cancelRequest, so
     * only one request is tracked at a time.
     */
    private HttpTask task;

    private GiftTitleManager() {
    }

    /**
     * Returns null both when the gift has no entry and when the cache is empty or unreadable.
     */
    private GiftPictorialTitleBean getCachedTitle(String giftId) {
        HashMap<String, GiftPictorialTitleBean> map = loadCache();
        if (map != null) {
            return map.get(giftId);
        }
        return null;
    }

    /**
     * Gives null for an empty preference or for JSON that Gson can't parse into the map type, so a
     * corrupt cache behaves like no cache and is overwritten by the next write.
     */
    private HashMap<String, GiftPictorialTitleBean> loadCache() {
        String old = PreferenceManagerLite.getStringValue(PREFS_NAME);
        if (!TextUtils.isEmpty(old)) {
            try {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic map type, so values come back
                // as GiftPictorialTitleBean objects rather than generic maps.
                return gson.fromJson(old, new TypeToken<HashMap<String, GiftPictorialTitleBean>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static GiftTitleManager getInstance() {
        if (instance == null) {
            synchronized (GiftTitleManager.class) {
                if (instance == null) {
                    instance = new GiftTitleManager();
                }
            }
        }
        return instance;
    }

    private static GiftTitleManager instance;

    private void requestTitle(final String giftName, final String giftId, final String getTitle, final GiftEventSubject subject) {
        // Cancel any request still running so a slow answer for an earlier gift can't arrive after
        // the current one.
        if (task != null) {
            task.cancel();
        }
        ModelRequestListener listener = new ModelRequestListener<GiftPictorialTitleBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String message, GiftPictorialTitleBean o) {

            }

            @Override
            public void onResponse(GiftPictorialTitleBean giftPictorialBean) {
                // Responses whose giftid doesn't match the requested id are dropped, so nothing is
                // shown for another gift.
                if (giftPictorialBean != null && TextUtils.equals(giftPictorialBean.giftid, giftId)) {
                    LivingLog.debug("tester", "gift title data from http");
                    if (subject != null) {
                        subject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.SHOW_GIFT_TITLE_DESC_PICTORIAL, "http", giftPictorialBean));
                    }
                }
            }

            @Override
            public void onAsyncResponse(GiftPictorialTitleBean giftPictorialBean) {
                // Caching happens in the async callback, apart from the dispatch in onResponse,
                // with the same giftid check.
                if (giftPictorialBean != null && TextUtils.equals(giftPictorialBean.giftid, giftId)) {
                    cacheTitle(giftId, giftPictorialBean);
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        // The channel goes in the URL query as f, while the gift fields go in the secured POST
        // body.
        params.put("f", XpackConfig.getChannel());
        String url = HttpUtils.buildUrl(HttpConstant.WALLET.GIFT_PICTORIAL_TITLE, params);
        HttpRequest request = new SecurityPostModelRequest<>(url, listener);
        request.addSecurityPostParameter("giftid", giftId);
        request.addSecurityPostParameter("gift_name", giftName);
        request.addSecurityPostParameter("get_title", getTitle);
        request.setRetry(false);
        task = HttpClient.addRequest(request);
    }

    /**
     * Synchronized because each write is a read-modify-write of the whole serialized map; two
     * unsynchronized writers could each load the old map and the later write would drop the
     * other's entry. Empty ids and null beans are ignored, so nothing is stored under an empty
     * key.
     */
    private synchronized void cacheTitle(String giftId, GiftPictorialTitleBean giftPictorialTitleBean) {
        if (TextUtils.isEmpty(giftId) || giftPictorialTitleBean == null) {
            return;
        }
        HashMap<String, GiftPictorialTitleBean> map = loadCache();
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(giftId, giftPictorialTitleBean);
        writeCache(map);
    }

    private void writeCache(HashMap<String, GiftPictorialTitleBean> map) {
        if (map != null) {
            PreferenceManagerLite.putString(PREFS_NAME, new Gson().toJson(map));
        }
    }

    public void cancelRequest() {
        // The field is nulled after cancelling so a later call or requestTitle doesn't cancel the
        // same task again.
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Reads the cache in doInBackground and decides in onComplete: a fresh matching entry is
     * dispatched with source cache and ends the call, otherwise requestTitle goes to the network.
     */
    public void loadTitle(final String giftName, final String giftId, final String getTitle, final GiftEventSubject subject) {
        JobWorker.submit(new JobWorker.Task<GiftPictorialTitleBean>() {
            @Override
            public GiftPictorialTitleBean doInBackground() {
                return getCachedTitle(giftId);
            }

            @Override
            public void onComplete(GiftPictorialTitleBean result) {
                GiftPictorialTitleBean giftPictorialTitleBean = result;
                if (giftPictorialTitleBean != null) {
                    // Time is compared in whole seconds. With a cached time of 1000, now 1030 uses
                    // the cache, while now 1000 (not strictly later) or now 1061 (older than 60
                    // seconds) goes to the network.
                    long now = System.currentTimeMillis() / 1000L;
                    long t = giftPictorialTitleBean.time;
                    // the cached title is only used while it is at most 60 seconds old
                    if ((now - t) <= 60 && now > t && TextUtils.equals(giftPictorialTitleBean.giftid, giftId)) {
                        LivingLog.debug("tester", "gift title data from cache");
                        if (subject != null) {
                            subject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.SHOW_GIFT_TITLE_DESC_PICTORIAL, "cache", giftPictorialTitleBean));
                        }
                        return;
                    }
                }
                requestTitle(giftName, giftId, getTitle, subject);
            }
        });
    }

    /**
     * Push updates only change entries already cached: with no cached bean, cacheTitle ignores the
     * null and onComplete returns without dispatching. The entry's time is left as it was, so the
     * push doesn't extend how long loadTitle reuses it.
     */
    public void updateFromPush(final String giftId, final GiftPictorialBean pictorial, final GiftEventSubject subject) {
        JobWorker.submit_IO(new JobWorker.Task<GiftPictorialTitleBean>() {
            @Override
            public GiftPictorialTitleBean doInBackground() {
                // Holding this instance's lock, the same one cacheTitle takes reentrantly, keeps
                // the read, the collection change and the write from interleaving with another
                // cache write.
                synchronized (GiftTitleManager.this) {
                    GiftPictorialTitleBean bean = getCachedTitle(giftId);
                    if (bean != null) {
                        bean.collection = pictorial;
                    }
                    cacheTitle(giftId, bean);
                    return bean;
                }
            }

            @Override
            public void onComplete(GiftPictorialTitleBean result) {
                GiftPictorialTitleBean giftPictorialTitleBean = result;
                if (giftPictorialTitleBean == null) {
                    return;
                }
                if (TextUtils.equals(giftPictorialTitleBean.giftid, giftId)) {
                    LivingLog.debug("tester", "gift title data from push");
                    if (subject != null) {
                        subject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.UPDATE_GIFT_PICTORIAL, "push", giftPictorialTitleBean));
                    }
                }
            }
        });
    }
}
