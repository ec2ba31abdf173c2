package com.bralefen.h5plugin;

/**
 * Told when a native popup (tag "gift": the gift panel) opens over or leaves a room's web layer, so the web layer
 * can make room for it.
 */
public interface PopupViewObserver {
    void onPopupShow(String tag);

    void onPopupHide(String tag);

    /** the popup was closed: it is gone as when hidden */
    default void onPopupDismiss(String tag) {
        onPopupHide(tag);
    }
}
