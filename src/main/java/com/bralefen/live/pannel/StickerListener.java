package com.bralefen.live.pannel;

import com.bralefen.live.bean.StickerItem;

/**
 * Told what the anchor does in the sticker panel: taps a sticker (onClick), a sticker is ready to
 * put on the picture (onSelect), or asks to add a picture of their own.
 */
public interface StickerListener {
    void onSelect(StickerItem item);

    void onAddPicture();

    void onClick(StickerItem item);
}
