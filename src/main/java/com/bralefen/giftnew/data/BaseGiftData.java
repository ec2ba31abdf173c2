/*
 * Common public fields for the gift panel's data holders that extend it: a gift model, layout
 * params, a list position starting at 0, a gift type and a wanted visibility.
 */
package com.bralefen.giftnew.data;

import android.view.View;
import android.view.ViewGroup;

import com.bralefen.detail.gift.model.GiftModel;

/**
 * 礼物面板内的基础信息
 *
 */
public class BaseGiftData {

    public enum SelectState{
        SELECTED,
        UNSELECT
    }

    public GiftModel giftModel;

    public ViewGroup.LayoutParams layoutParams;

    public int position = 0;

    public int giftType;

    /** The wanted visibility of the part showing this data. */
    public int visibility = View.VISIBLE;

    public BaseGiftData() {
        SelectState state = SelectState.UNSELECT;
    }

}
