package com.bralefen.live.view.sticker.v2;

/**
 * Callbacks through which a sticker reports its selection, visibility and play state.
 */
public interface LiveStickerListener {
    String getStickerId();

    boolean isStickerEnabled();

    void onStickerHidden();

    void onStickerPlaying(boolean playing);

    void onStickerReset();

    void onStickerSelected(String stickerId);

    void onStickerShown();

    void onStickerVisibilityChanged(boolean visible);
}
