package com.bralefen.live.view.sticker.v2;

/**
 * Callbacks through which a sticker reports its selection, visibility and play state, and through
 * which the sticker layer asks the live screen for the room, the input and the trash.
 */
public interface LiveStickerListener {
    boolean isSpeechRoom();

    void onEditText(String text);

    void onTrashHover(boolean hover);

    void onDragStart();

    String getLiveId();

    void onHideInput();

    void onTrashVisible(boolean visible);

    void onDelete();

    String getStickerId();

    boolean isStickerEnabled();

    void onStickerHidden();

    void onStickerPlaying(boolean playing);

    void onStickerReset();

    void onStickerSelected(String stickerId);

    void onStickerShown();

    void onStickerVisibilityChanged(boolean visible);
}
