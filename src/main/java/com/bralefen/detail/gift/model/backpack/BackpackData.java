package com.bralefen.detail.gift.model.backpack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backpack list (or the coupon list, {@link #isCoupon}): its tabs and its items by id.
 */
public class BackpackData {
    public List<Category> category = new ArrayList<>();
    public Map<String, BackpackItem> item_list = new HashMap<>();
    public transient boolean isCoupon;

    public List<Category> getCategory() {
        if (category == null) {
            category = new ArrayList<>();
        }
        return category;
    }

    public Map<String, BackpackItem> getItem_list() {
        if (item_list == null) {
            item_list = new HashMap<>();
        }
        return item_list;
    }

    /**
     * Fills each tab's items from the item map, in the tab's order (ids the map lacks are left
     * out), and gives each item its place: its tab, the place of the tab's first item in the flat
     * list of all tabs, and its place in the tab. Three tabs of 5, 7 and 4 items give the third
     * tab's items the start 12 and places 0 to 3.
     */
    public void processCategory() {
        Map<String, BackpackItem> items = getItem_list();
        int start = 0;
        List<Category> tabs = getCategory();
        for (int i = 0; i < tabs.size(); i++) {
            Category tab = tabs.get(i);
            tab.itemList = new ArrayList<>();
            if (tab.items == null) {
                continue;
            }
            for (String id : tab.items) {
                BackpackItem item = items.get(id);
                if (item == null) {
                    continue;
                }
                item.categoryIndex = i;
                item.categoryStartIndex = start;
                item.position = tab.itemList.size();
                tab.itemList.add(item);
            }
            start += tab.itemList.size();
        }
    }
}
