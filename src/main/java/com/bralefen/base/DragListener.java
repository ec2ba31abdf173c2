package com.bralefen.base;

import android.graphics.Rect;

/** Hears a draggable view being dragged, and tells it where the stickers are that it may snap to. */
public interface DragListener {
    void onDragStart();

    void onDragging();

    void onDragEnd();

    void onStickerStateChanged(boolean stuck);

    /** The area (in the parent's coordinates) a drag ends stuck to; null for none. */
    Rect getStickerArea();
}
