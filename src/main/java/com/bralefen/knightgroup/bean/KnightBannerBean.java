package com.bralefen.knightgroup.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * The banner cards above the knight-group hall: each an image that opens its target page.
 */
public class KnightBannerBean extends BaseBean {
    public List<Card> cards;

    public static class Card {
        public String image;
        public String target;
    }
}
