package com.bralefen.giftnew.data.wrapper;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.detail.gift.model.GiftModel;

/**
 * A sent gift waiting in the room's send queue: the gift, the chat message of its send, whether
 * its animation shows and whether it was a custom repeat send.
 */
public class WrapperSendGiftQueueTipsData {
    public GiftModel giftModel;
    public ChatGift chatBean;
    public boolean isShowGiftAn;
    public boolean isCustomRepeat;
}
