/*
 * Multi-mode data that adds only a view type, preset to 8.
 */
package com.bralefen.giftnew.data;

public class GiftMultiModeData extends BaseGiftData {

    //Type
    public int viewType = 8;
}
