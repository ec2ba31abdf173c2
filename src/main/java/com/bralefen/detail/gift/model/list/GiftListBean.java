package com.bralefen.detail.gift.model.list;

import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The gift list of one panel (platform) under one version, as the server sends it: its categories
 * (each naming its gifts by id), the gifts, the repeat-send options and the counts from which a
 * combo flashes. {@link #index()} joins the categories to the gifts once the list is read.
 */
public class GiftListBean {
    public int platform;
    public String version;
    public ArrayList<Category> category = new ArrayList<>();
    public List<GiftModel> gifts = new ArrayList<>();
    public List<GiftCustomRepeatBean> repeat = new ArrayList<>();
    /** Combo counts at which a sent gift flashes, smallest first. */
    public ArrayList<Long> flash_nums = new ArrayList<>();
    /** category_id: the tip (a new-gift badge text) shown on that tab. */
    public HashMap<String, String> category_tips = new HashMap<>();

    public transient HashMap<String, Category> categoryMap = new HashMap<>();
    /** Ids of every gift of the list. */
    public transient HashSet<String> giftSet = new HashSet<>();
    /** id: gift. */
    public transient HashMap<String, GiftModel> giftMap = new HashMap<>();
    /** The free PK gifts of the list, whose wait restarts as they are listed again. */
    public transient ArrayList<GiftModel> pkFreeGiftModel = new ArrayList<>();

    /**
     * Fills each category with the gifts its ids name (an unknown id is skipped), in order, and
     * builds the maps and the portrait pages. Gifts get the list's platform.
     */
    public GiftListBean index() {
        categoryMap = new HashMap<>();
        giftSet = new HashSet<>();
        giftMap = new HashMap<>();
        pkFreeGiftModel = new ArrayList<>();
        if (gifts != null) {
            for (GiftModel model : gifts) {
                if (model == null || model.giftid == null) {
                    continue;
                }
                model.platform = platform;
                giftMap.put(model.giftid, model);
                giftSet.add(model.giftid);
                if (model.isPKFreeGift()) {
                    pkFreeGiftModel.add(model);
                }
            }
        }
        if (category == null) {
            category = new ArrayList<>();
        }
        for (Category c : category) {
            c.giftModels = new ArrayList<>();
            c.mGiftModelMap = new HashMap<>();
            if (c.gift != null) {
                for (String id : c.gift) {
                    GiftModel model = giftMap.get(id);
                    if (model != null && !c.mGiftModelMap.containsKey(id)) {
                        c.giftModels.add(model);
                        c.mGiftModelMap.put(id, model);
                    }
                }
            }
            if (c.category_id != null) {
                categoryMap.put(c.category_id, c);
            }
        }
        processPortList(10);
        return this;
    }

    /** The gift of that id in this list, or null. */
    public GiftModel getGift(String giftId) {
        return giftId == null ? null : giftMap.get(giftId);
    }

    /** Drops the tab tip of a category (it was removed from the panel). */
    public void removeCategoryTips(String categoryId) {
        if (category_tips != null && categoryId != null) {
            category_tips.remove(categoryId);
        }
    }

    /** Cuts each category's gifts into pages of pageSize for the portrait panel. */
    public void processPortList(int pageSize) {
        if (category == null || pageSize < 1) {
            return;
        }
        for (Category c : category) {
            List<List<GiftModel>> pages = new ArrayList<>();
            List<GiftModel> models = c.giftModels == null ? new ArrayList<>() : c.giftModels;
            for (int i = 0; i < models.size(); i += pageSize) {
                pages.add(new ArrayList<>(models.subList(i, Math.min(models.size(), i + pageSize))));
            }
            c.portPages = pages;
        }
    }
}
