package com.bralefen.detail.gift;

import com.bralefen.detail.gift.model.GiftModel;

/**
 * The running combo ("burst") of one gift in the gift panel: the gift, its combo id, how many times it has been sent
 * in a row and when the last one went out. The panel data resets it in place when the combo ends.
 */
public class GiftBurstsBean {
    public GiftModel giftBean;
    public String giftid = "";
    public String repeatId = "";
    public int repeatCount;
    public long lastSendTime;
}
