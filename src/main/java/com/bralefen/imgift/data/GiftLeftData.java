/*
 * Gift data variant adding one flag, leftVisible, which starts as true.
 */
package com.bralefen.imgift.data;

public class GiftLeftData extends BaseGiftData {
    public boolean leftVisible = true;
}
