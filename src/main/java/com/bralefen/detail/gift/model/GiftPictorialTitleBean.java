package com.bralefen.detail.gift.model;

import com.bralefen.bean.AuchorBean;

/**
 * The answer of WALLET.GIFT_PICTORIAL_TITLE for one gift, also kept in the preference cache: the gift, the server
 * time of the answer (seconds; a cached one is used for a minute), the title holder with its link, and the
 * collection progress that pushes update.
 */
public class GiftPictorialTitleBean {
    public String giftid;
    public long time;
    public Title title;
    public GiftPictorialBean collection;

    /** The user who holds the gift's title, and the page the title links to. */
    public static class Title {
        public AuchorBean title_receiver;
        public String title_link;
    }
}
