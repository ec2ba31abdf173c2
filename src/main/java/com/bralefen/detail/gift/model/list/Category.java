package com.bralefen.detail.gift.model.list;

import com.bralefen.detail.gift.model.GiftModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One tab of a gift list: its id and name, the ids of its gifts in order ({@link #gift}, as the
 * server sends them) and the gifts themselves ({@link #giftModels}, filled from the list's gifts,
 * then filtered for the room). A category with a room limit is shown only where the room's filter
 * names it.
 */
public class Category {
    /** category_type of the shell-coin (beike) tab. */
    public static final int TYPE_BEIKE = 2;

    public String category_id;
    public String name;
    public int category_type;
    public List<String> gift = new ArrayList<>();
    public RoomLimit room_limit;
    public UserLimit user_limit;

    public transient ArrayList<GiftModel> giftModels = new ArrayList<>();
    public transient HashMap<String, GiftModel> mGiftModelMap = new HashMap<>();
    /** The category's gifts cut into pages of the portrait panel (see GiftListBean.processPortList). */
    public transient List<List<GiftModel>> portPages = new ArrayList<>();

    /** A category limited to some rooms (room_limit_type other than 0). */
    public boolean isLimitCategory() {
        return room_limit != null && room_limit.room_limit_type != 0;
    }

    public static class RoomLimit {
        public int room_limit_type;
    }

    public static class UserLimit {
        public int user_limit_type;
    }
}
