package com.bralefen.picturecreate;

import com.bralefen.picturecreate.manager.PhotoItem;

/**
 * The picker's selection as it is marked on the items (PhotoItem.selectedIndex, the 1-based place
 * in the selection, 0 when not picked; PhotoPickActivity sets it on each pick): isSelected tells whether an
 * item is picked, getSelectedIndex its number. One instance, getInstance().
 */
public class PhotoSelectManager {
    private static final PhotoSelectManager INSTANCE = new PhotoSelectManager();

    public static PhotoSelectManager getInstance() {
        return INSTANCE;
    }

    public boolean isSelected(PhotoItem item) {
        return item != null && item.selectedIndex > 0;
    }

    public int getSelectedIndex(PhotoItem item) {
        return item == null ? 0 : item.selectedIndex;
    }
}
