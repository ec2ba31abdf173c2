/*
 * Supplies one grid tab of the equipment screen, with a factory that attaches the item click
 * listener, a fixed title and a fixed type code. It uses three columns in portrait and six in
 * landscape.
 */
package com.bralefen.detail.equipment;

import android.view.ViewGroup;

import com.bralefen.utils.DisplayUtils;

public class MyTitleChildFragment extends MyEquipmentChildFragment {
    public static MyTitleChildFragment newInstance(MyEquipmentAdapter.OnItemClickListener paramOnItemClickListener) {
        MyTitleChildFragment myTitleChildFragment = new MyTitleChildFragment();
        myTitleChildFragment.setItemClickListener(paramOnItemClickListener);
        return myTitleChildFragment;
    }
    
    @Override
    public ViewGroup.LayoutParams getItemLayoutParams() {
        int spanCount = getSpanCount();
        // For example, a 1920 px landscape screen with 30 px gaps gives (1920 - 30*7)/6 = 285, and
        // a height of 285*68/111 = 174.
        int i = (DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(10.0F) * (spanCount + 1)) / spanCount;
        return (new ViewGroup.LayoutParams(i, (int)(i * 68.0F / 111.0F)));
    }
    
    @Override
    public int getSpanCount() {
        // The span count is read again on every call, so the cell size follows the current
        // orientation.
        return DisplayUtils.isLandscape() ? 6 : 3;
    }
    
    @Override
    public String getTitle() {
        return "称号牌";
    }
    
    @Override
    public int getEquipmentType() {
        return 4;
    }
}
