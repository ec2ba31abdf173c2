/*
 * Gift data variant adding only a column count, which defaults to 8.
 */
package com.bralefen.imgift.data;

public class GiftMultiModeData extends BaseGiftData {
    public int columnCount = 8;
}
