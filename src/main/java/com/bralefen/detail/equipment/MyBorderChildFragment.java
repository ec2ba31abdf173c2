/*
 * Equipment tab for avatar frames: it loads items of type 2 and shows them three per row.
 */
package com.bralefen.detail.equipment;

import android.view.ViewGroup;

import com.bralefen.utils.DisplayUtils;

public class MyBorderChildFragment extends MyEquipmentChildFragment {

    public static MyBorderChildFragment createWithListener(MyEquipmentAdapter.OnItemClickListener listener) {
        MyBorderChildFragment fragment = new MyBorderChildFragment();
        fragment.setItemClickListener(listener);
        return fragment;
    }
    @Override
    public String getTitle() {
        return "头像框";
    }

    @Override
    public int getEquipmentType() {
        return 2;
    }

    @Override
    public int getSpanCount() {
        return 3;
    }

    /**
     * Width is the screen width minus four 10dp gaps (spanCount + 1), split three ways. For
     * example, a 1080px screen at 3x density gives 1080 - 120 = 960, so 320 wide and 320*115/111 ≈
     * 331 tall.
     */
    @Override
    public ViewGroup.LayoutParams getItemLayoutParams() {
        int spanCount = getSpanCount();
        int width = DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(10f) * (spanCount + 1);
        width = width / spanCount;
        return new ViewGroup.LayoutParams(width, (int) (width * 115f / 111f));
    }
}
