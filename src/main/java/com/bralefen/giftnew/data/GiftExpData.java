/*
 * Experience data: the count defaults to 1 and the show flag to false.
 */
package com.bralefen.giftnew.data;

public class GiftExpData extends BaseGiftData {
    public long expNum = 1;

    public boolean isShow = false;
}
