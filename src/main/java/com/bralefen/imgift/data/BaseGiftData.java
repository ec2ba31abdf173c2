/*
 * Base type for the gift data variants. It holds the selected gift model, a count starting at 0,
 * layout params and an index as public fields, and it also declares a two-value selection state.
 */
package com.bralefen.imgift.data;

import android.view.ViewGroup;

import com.bralefen.detail.gift.model.GiftModel;

public class BaseGiftData {
    public enum SelectState {
        SELECTED,
        UNSELECT
    }

    public GiftModel giftModel;
    public int count = 0;
    public ViewGroup.LayoutParams layoutParams;
    public int index;

    public BaseGiftData() {
        SelectState select = SelectState.UNSELECT;
    }
}
