/*
 * Gift data variant adding a column count that defaults to 8, plus title and subtitle text.
 */
package com.bralefen.imgift.data;

public class GiftLuckyBagData extends BaseGiftData {
    public int columnCount = 8;
    public String bagTitle;
    public String bagSubtitle;
}
