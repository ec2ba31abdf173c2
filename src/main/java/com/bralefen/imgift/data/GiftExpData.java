/*
 * Gift data variant with a visibility flag, off by default, and a value starting at 1.
 */
package com.bralefen.imgift.data;

public class GiftExpData extends BaseGiftData {
    public boolean expVisible=false;
    public long expValue=1L;
}
