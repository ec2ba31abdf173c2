package com.bralefen.topic.twocoloum;

import com.bralefen.bean.feed.CardBean;
import com.bralefen.bean.feed.FocusData;

/**
 * The first page of a two-column feed: its feeds (focusData) and the cards shown above them
 * (cardBean); either may be null when its request failed.
 */
public class FocusWithCard {
    public final FocusData focusData;
    public final CardBean cardBean;

    public FocusWithCard(FocusData focusData, CardBean cardBean) {
        this.focusData = focusData;
        this.cardBean = cardBean;
    }
}
