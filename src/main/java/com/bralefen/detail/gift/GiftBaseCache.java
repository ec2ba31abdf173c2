package com.bralefen.detail.gift;

import android.text.TextUtils;

import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.Category;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.LivingLog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The gift lists of the panels (one per platform), held in memory under the version the server
 * gave them: a list is asked for with the version held, and the server answers an unchanged list
 * with its version alone. The repeat-send options and the flash counts come with each list. Also
 * the discount state of each list (from the room's pushes) and the state of the gift effects'
 * downloads.
 */
public class GiftBaseCache {
    private static final String TAG = "GiftBaseCache";
    public static final String GIFT_LIST = HttpConstant.SCHEME + HttpConstant.PAYMENT_HOST + "/Wallet/giftList";

    /** The panel of a link PK (the receiver is picked among the PK's sides). */
    public static final int PLATFORM_PK = 17;
    /** The panel of a personal party room (the room forces it while the user is in one). */
    public static final int PLATFORM_PROOM = 32;

    /** The discount state of each list, by platform, as the room last pushed it. */
    private static final Map<Integer, GiftHalfBean> halfBeans = new ConcurrentHashMap<>();
    /** Effect downloads under way: version to url. */
    private static final Map<String, String> downloading = new ConcurrentHashMap<>();
    /** Failed effect downloads: version to "url type md5". */
    private static final Map<String, String> failedDownloads = new ConcurrentHashMap<>();

    private final Map<Integer, GiftListBean> lists = new ConcurrentHashMap<>();
    private volatile List<GiftCustomRepeatBean> customRepeat = new ArrayList<>();
    private volatile ArrayList<Long> flashNums = new ArrayList<>();

    /** Answers of updateGiftTree: the list of that platform, or its failure. */
    public interface GiftUpdateCallBack {
        void onFailed(int platform);

        void onUpdated(int platform, GiftListBean bean);
    }

    public static boolean isPk(int platform) {
        return platform == PLATFORM_PK;
    }

    public static boolean isProom(int platform) {
        return platform == PLATFORM_PROOM;
    }

    /**
     * A link PK's panel, drawn shorter over the two sides' video (a multi-PK has a layout of its
     * own); the panel alone, without the gift pop-up.
     */
    public static boolean isVideo(int platform) {
        return isPk(platform);
    }

    /** No panel chosen yet (0, or the room's reset): nothing to show. */
    public static boolean isPanelHidden(int platform) {
        return platform <= 0;
    }

    /** A link PK's panel sends to one of the PK's sides at a time. */
    public static boolean isSingleAuthorPlatform(int platform) {
        return isPk(platform);
    }

    /** The link PK's and the party room's panels keep the pay switch in landscape for repeat gifts. */
    public static boolean isPayIconKeptPlatform(int platform) {
        return isPk(platform) || isProom(platform);
    }

    public GiftListBean getCachedGiftList(int platform) {
        return lists.get(platform);
    }

    /**
     * Asks the server for the list of platform, sending the version held; from names the asker (a
     * room, a panel, "start" or "backend"). An unchanged list is answered with the one held.
     */
    public void updateGiftTree(String from, final int platform, final GiftUpdateCallBack callBack) {
        final GiftListBean held = lists.get(platform);
        HttpRequest<GiftListBean> request = new ModelRequest<>(HttpRequest.POST, GIFT_LIST, new ModelRequestListener<GiftListBean>() {
            @Override
            public void onAsyncResponse(GiftListBean bean) {
                if (bean != null && (held == null || !TextUtils.equals(held.version, bean.version))) {
                    bean.platform = platform;
                    bean.index();
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, GiftListBean response) {
                LivingLog.e(TAG, "gift list " + platform + " failed: " + errno + " " + msg);
                if (callBack != null) {
                    callBack.onFailed(platform);
                }
            }

            @Override
            public void onResponse(GiftListBean bean) {
                GiftListBean result = bean;
                if (bean == null) {
                    result = null;
                } else if (held != null && TextUtils.equals(held.version, bean.version)) {
                    result = held;
                } else {
                    lists.put(platform, bean);
                    if (bean.repeat != null && !bean.repeat.isEmpty()) {
                        customRepeat = bean.repeat;
                    }
                    if (bean.flash_nums != null && !bean.flash_nums.isEmpty()) {
                        flashNums = bean.flash_nums;
                    }
                }
                if (callBack != null) {
                    callBack.onUpdated(platform, result);
                }
            }
        });
        request.addPostParameter("platform", String.valueOf(platform));
        request.addPostParameter("version", held == null || held.version == null ? "" : held.version);
        request.addPostParameter("from", from == null ? "" : from);
        HttpClient.execute(request);
    }

    /** Asks again for each list held, so that a changed list replaces it. */
    public void checkVersion(String from) {
        for (Integer platform : new ArrayList<>(lists.keySet())) {
            updateGiftTree(from, platform, null);
        }
    }

    /** The repeat-send options of the last list that brought them. */
    public List<GiftCustomRepeatBean> getCustomRepeatList() {
        return customRepeat;
    }

    /** The combo counts at which a gift flashes, from the last list that brought them. */
    public ArrayList<Long> getFlashGiftNums() {
        return new ArrayList<>(flashNums);
    }

    public GiftModel getGiftModel(int platform, String giftId) {
        GiftListBean list = lists.get(platform);
        return list == null ? null : list.getGift(giftId);
    }

    /** The gift last selected in the panel of platform ({"giftID", "categoryID"}), or null. */
    public JSONObject getSelectedGiftParam(int platform) {
        String saved = PreferenceManagerLite.getString(selectedGiftKey(platform));
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        try {
            return new JSONObject(saved);
        } catch (Exception e) {
            return null;
        }
    }

    public static String selectedGiftKey(int platform) {
        return "gift_selected_" + platform;
    }

    /** Drops the categories that were taken out of the list of platform from its category map. */
    public void clearCategoryCache(int platform) {
        GiftListBean list = lists.get(platform);
        if (list == null) {
            return;
        }
        HashMap<String, Category> kept = new HashMap<>();
        for (Category c : list.category) {
            if (c.category_id != null) {
                kept.put(c.category_id, c);
            }
        }
        list.categoryMap = kept;
    }

    /** Forgets every list held (they are asked for again on the next load). */
    public void clearCache() {
        lists.clear();
    }

    /** Forgets the lists and the discount states. */
    public void reset() {
        lists.clear();
        halfBeans.clear();
    }

    public static void putHalfBean(int platform, GiftHalfBean half) {
        if (half != null) {
            halfBeans.put(platform, half);
        }
    }

    public static GiftHalfBean getHalfBean(int platform) {
        return halfBeans.get(platform);
    }

    public static void recordDownloadStart(String ver, String url) {
        if (ver != null) {
            failedDownloads.remove(ver);
            downloading.put(ver, url == null ? "" : url);
        }
    }

    /** type tells the failure (an HTTP status, or the downloader's own code). */
    public static void recordDownloadFailure(String ver, String url, int type, String md5) {
        if (ver == null) {
            return;
        }
        downloading.remove(ver);
        failedDownloads.put(ver, url + " " + type + " " + md5);
        LivingLog.e(TAG, "gift resource " + ver + " failed: " + url + ", type " + type);
    }
}
