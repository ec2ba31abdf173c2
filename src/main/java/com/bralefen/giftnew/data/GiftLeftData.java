/*
 * Left-area data that adds only a show flag, on by default.
 */
package com.bralefen.giftnew.data;

public class GiftLeftData extends BaseGiftData {

    /**
     * 左侧布局是否显示
     */
    public boolean isShow = true;
}
