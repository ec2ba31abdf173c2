package com.bralefen.live.largesubtitle;

/**
 * The live screen's side of the large subtitle mode: told when the anchor opens it (the room's
 * floating views move into the subtitle view) and when the subtitle layout is to be shown as it
 * is, without editing.
 */
public interface LargeSubtitleCallback {
    void onLargeSubtitleOpen();

    void showSubtitleLayout();
}
