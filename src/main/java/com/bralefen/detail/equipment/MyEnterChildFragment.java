/*
 * Equipment tab for entry effects: it loads items of type 7 and shows them two per row; for this
 * type an item's getIcon prefers the large icon.
 */
package com.bralefen.detail.equipment;

import android.view.ViewGroup;

import com.bralefen.utils.DisplayUtils;

public class MyEnterChildFragment extends MyEquipmentChildFragment {

    public static MyEnterChildFragment createWithListener(MyEquipmentAdapter.OnItemClickListener listener) {
        MyEnterChildFragment fragment = new MyEnterChildFragment();
        fragment.setItemClickListener(listener);
        return fragment;
    }

    @Override
    public String getTitle() {
        return "进场特效";
    }

    @Override
    public int getEquipmentType() {
        return 7;
    }

    @Override
    public int getSpanCount() {
        return 2;
    }

    /**
     * Two columns leave three 10dp gaps. On a 1080px screen at 3x density that is (1080 - 90) / 2
     * = 495 wide and 495*107/173 ≈ 306 tall.
     */
    @Override
    public ViewGroup.LayoutParams getItemLayoutParams() {
        int spanCount = getSpanCount();
        int width = DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(10f) * (spanCount + 1);
        width = width / spanCount;
        return new ViewGroup.LayoutParams(width, (int) (width * 107f / 173f));
    }
}
