package com.bralefen.detail.gift.model.backpack;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the backpack: its id and name and the ids of its items in order ({@link #items}, as
 * the server sends them), and the items themselves ({@link #itemList}, filled by
 * {@link BackpackData#processCategory()}).
 */
public class Category {
    public long category_id;
    public String name;
    public List<String> items = new ArrayList<>();

    public transient List<BackpackItem> itemList = new ArrayList<>();
}
