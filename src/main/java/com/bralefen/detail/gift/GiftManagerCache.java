/*
 * Process-wide singleton that loads gift lists for a key and id, and keeps the custom repeat-count
 * options and a map of boolean flags. Both load methods submit work to JobWorker and deliver every
 * outcome on the UI thread through GetGiftListBeanCallBack: onGiftListLoaded and then
 * onRepeatLoaded on success, onLoadFailed otherwise. loadGiftListWithKey tries getCachedGiftList
 * first, while loadGiftList always calls updateGiftTree. The repeat options are filled lazily from
 * getCustomRepeatList while empty, and updateRepeatCache keeps numbers and repeatBeans
 * index-aligned.
 */
package com.bralefen.detail.gift;

import android.util.SparseArray;

import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.JobWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftManagerCache extends GiftBaseCache {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile GiftManagerCache instance = null;
    /**
     * numbers[i] is repeatBeans[i].number; updateRepeatCache rebuilds both together.
     */
    private ArrayList<Long> numbers;
    private ArrayList<GiftCustomRepeatBean> repeatBeans;
    /**
     * Tag-to-boolean flags; absent keys read as false, and clearFlags drops them all.
     */
    private HashMap<String, Boolean> flags;

    public static GiftManagerCache getInstance() {
        if (instance == null) {
            synchronized (GiftManagerCache.class) {
                if (instance == null)
                    instance = new GiftManagerCache();
            }
        }
        return instance;
    }

    private GiftManagerCache() {
        new SparseArray<HashMap<String, GiftListBean>>();
        new HashMap<String, GiftListBean>();
        this.numbers = new ArrayList<Long>();
        this.repeatBeans = new ArrayList<GiftCustomRepeatBean>();
        this.flags = new HashMap<String, Boolean>();
    }

    public void clearFlags() {
        flags.clear();
    }

    public ArrayList<GiftCustomRepeatBean> getRepeatBeans() {
        // An empty list triggers a reload from getCustomRepeatList; if that also yields nothing,
        // every later call retries it.
        if (repeatBeans.size() < 1)
            updateRepeatCache(getCustomRepeatList());
        return repeatBeans;
    }

    public ArrayList<Long> getNumbers() {
        if (numbers.size() < 1)
            updateRepeatCache(getCustomRepeatList());
        return numbers;
    }

    /**
     * containsKey is checked first, so an absent tag gives false rather than unboxing a null.
     */
    public boolean isFlagged(String tag) {
        return flags.containsKey(tag) ? flags.get(tag) : false;
    }

    /**
     * An id of 0 fails at once through ThreadUtils.runOnUiThread without starting any work. A null callback is
     * tolerated on every path.
     */
    public synchronized void loadGiftListWithKey(final String key, final int id, final GetGiftListBeanCallBack callBack) {
        if (id == 0) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) callBack.onLoadFailed();
                }
            });
            return;
        }

        // The lock covers only the id check and this submit call, not the background task, which
        // returns null; results reach the caller only through the callback.
        JobWorker.submit(new JobWorker.Task<GiftListBean>() {

            @Override
            public GiftListBean doInBackground() {
                // 优先使用缓存的礼物列表，没有分类时再更新
                GiftListBean giftListBean = getCachedGiftList(id);
                // A cached list counts only when it has at least one category; otherwise,
                // including when there is no cached list, the tree is fetched again through
                // updateGiftTree.
                if (giftListBean != null && giftListBean.category != null && giftListBean.category.size() > 0) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onGiftListLoaded(giftListBean);
                                callBack.onRepeatLoaded(giftListBean.repeat);
                            }
                        }
                    });
                } else {
                    GiftManagerCache.this.updateGiftTree(key, id, new GiftUpdateCallBack() {
                        @Override
                        public void onFailed(int t) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callBack != null) {
                                        callBack.onLoadFailed();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onUpdated(int t, final GiftListBean gbs) {
                            // A null result is reported as a failure, so callers never get
                            // onGiftListLoaded(null).
                            if (gbs == null) {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callBack != null) {
                                            callBack.onLoadFailed();
                                        }
                                    }
                                });
                                return;
                            }

                            // Both success callbacks run in one UI-thread task, the list first and
                            // then its repeat list; the repeat cache here is not updated.
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callBack != null) {
                                        callBack.onGiftListLoaded(gbs);
                                        callBack.onRepeatLoaded(gbs.repeat);
                                    }
                                }
                            });
                        }
                    });
                }
                return null;
            }


        });
    }

    /**
     * Same delivery rules as loadGiftListWithKey, but it skips the cached list and always goes
     * through updateGiftTree.
     */
    public synchronized void loadGiftList(final String key, final int id, final GetGiftListBeanCallBack callBack) {
        if (id == 0) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) callBack.onLoadFailed();
                }
            });
            return;
        }
        JobWorker.submit(new JobWorker.Task<GiftListBean>() {

            @Override
            public GiftListBean doInBackground() {
                GiftManagerCache.this.updateGiftTree(key, id, new GiftUpdateCallBack() {
                    @Override
                    public void onFailed(int t) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.onLoadFailed();
                                }
                            }
                        });
                    }

                    @Override
                    public void onUpdated(int t, final GiftListBean gbs) {
                        if (gbs == null) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callBack != null) {
                                        callBack.onLoadFailed();
                                    }
                                }
                            });
                            return;
                        }

                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.onGiftListLoaded(gbs);
                                    callBack.onRepeatLoaded(gbs.repeat);
                                }
                            }
                        });
                    }
                });

                return null;
            }

        });

    }

    public void updateRepeatCache(List<GiftCustomRepeatBean> datas) {
        // Both lists are cleared first, so null or empty input leaves them empty and the next
        // getter call reloads them.
        this.numbers.clear();
        this.repeatBeans.clear();

        if (datas == null || datas.size() == 0) {
            return;
        }

        // The order of datas is kept, and so are duplicates, so numbers may repeat.
        for (GiftCustomRepeatBean model : datas) {
            numbers.add(model.number);
            repeatBeans.add(model);
        }
    }

    public void setFlag(String key, boolean value) {
        // Overwrites any earlier value for the key.
        this.flags.put(key, value);
    }

    /**
     * The load methods of this class invoke every callback method on the UI thread.
     */
    public interface GetGiftListBeanCallBack {
        void onGiftListLoaded(final GiftListBean giftListBean);

        void onLoadFailed();

        void onRepeatLoaded(final List<GiftCustomRepeatBean> repeatList);
    }

}
