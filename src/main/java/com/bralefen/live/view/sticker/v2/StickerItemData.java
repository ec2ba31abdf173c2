package com.bralefen.live.view.sticker.v2;

import android.graphics.RectF;

/**
 * Where a sticker of the live picture stands: its kind, the size it lays itself out at
 * (originWidth, originHeight) and its rectangle on screen (rectF, in the container's coordinates).
 * The sticker view records where a touch went down, so isClick can tell a tap from a drag.
 */
public class StickerItemData {

    public enum StickerItemType {
        PROGRAM_LIST
    }

    /** How far (px) a finger may move between down and up and still count as a tap. */
    private static final float CLICK_SLOP = 20f;

    public final StickerItemType type;
    public int originWidth;
    public int originHeight;
    public RectF rectF;

    private float downRawX = Float.NaN;
    private float downRawY = Float.NaN;

    public StickerItemData(StickerItemType type) {
        this.type = type;
    }

    void setDownPoint(float rawX, float rawY) {
        downRawX = rawX;
        downRawY = rawY;
    }

    /** True when the finger comes up near where it went down (a tap, not a drag). */
    public boolean isClick(float rawX, float rawY) {
        if (Float.isNaN(downRawX) || Float.isNaN(downRawY)) {
            return false;
        }
        return Math.abs(rawX - downRawX) <= CLICK_SLOP && Math.abs(rawY - downRawY) <= CLICK_SLOP;
    }
}
