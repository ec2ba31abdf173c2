package com.bralefen.picturecreate;

import com.bralefen.picturecreate.manager.PhotoItem;

/**
 * The picker's selection as it is marked on the items (PhotoItem.selectedIndex, the 1-based place
 * in the selection, 0 when not picked; PhotoPickActivity sets it on each pick): l tells whether an
 * item is picked, h its number. One instance, f().
 */
public class PhotoSelectManager {
    private static final PhotoSelectManager INSTANCE = new PhotoSelectManager();

    public static PhotoSelectManager f() {
        return INSTANCE;
    }

    public boolean l(PhotoItem item) {
        return item != null && item.selectedIndex > 0;
    }

    public int h(PhotoItem item) {
        return item == null ? 0 : item.selectedIndex;
    }
}
