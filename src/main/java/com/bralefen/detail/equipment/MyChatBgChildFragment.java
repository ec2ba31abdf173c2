/*
 * Equipment tab for chat bubbles: it loads items of type 6 and shows them three per row.
 */
package com.bralefen.detail.equipment;

import android.view.ViewGroup;

import com.bralefen.utils.DisplayUtils;

public class MyChatBgChildFragment extends MyEquipmentChildFragment {
    public static MyChatBgChildFragment createWithListener(MyEquipmentAdapter.OnItemClickListener listener) {
        MyChatBgChildFragment fragment = new MyChatBgChildFragment();
        fragment.setItemClickListener(listener);
        return fragment;
    }

    @Override
    public String getTitle() {
        return "发言气泡";
    }

    @Override
    public int getEquipmentType() {
        return 6;
    }

    @Override
    public int getSpanCount() {
        return 3;
    }

    /**
     * Uses the same three-column width as the avatar-frame tab, with height at 78/97 of the width.
     * For example, 960px of usable width gives 320 wide and 320*78/97 ≈ 257 tall.
     */
    @Override
    public ViewGroup.LayoutParams getItemLayoutParams() {
        int spanCount = getSpanCount();
        int width = DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(10f) * (spanCount + 1);
        width = width / spanCount;
        return new ViewGroup.LayoutParams(width, (int) (width * 78f / 97f));
    }
}
