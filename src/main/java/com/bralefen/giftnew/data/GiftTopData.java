/*
 * Top-area data that adds one show flag, true by default.
 */
package com.bralefen.giftnew.data;

public class GiftTopData extends BaseGiftData {

    //顶部区域是否展示
    public boolean isShow = true;

}
