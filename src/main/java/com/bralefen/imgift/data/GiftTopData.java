/*
 * Gift data variant adding one flag, topVisible, which starts as true.
 */
package com.bralefen.imgift.data;

public class GiftTopData extends BaseGiftData {
    public boolean topVisible = true;
}
