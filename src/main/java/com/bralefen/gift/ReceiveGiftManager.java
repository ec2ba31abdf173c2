package com.bralefen.gift;

import android.text.TextUtils;

import com.bralefen.bean.chat.ChatGift;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the gifts the anchor receives in the current live. A gift of another live starts the
 * record afresh.
 */
public class ReceiveGiftManager {

    private static final ReceiveGiftManager INSTANCE = new ReceiveGiftManager();

    private String liveId;
    private final List<ChatGift> gifts = new ArrayList<>();

    public static ReceiveGiftManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onReceiveGift(String liveId, ChatGift gift) {
        if (gift == null) {
            return;
        }
        if (!TextUtils.equals(this.liveId, liveId)) {
            this.liveId = liveId;
            gifts.clear();
        }
        gifts.add(gift);
    }
}
