/*
 * Supplies one grid tab of the equipment screen. It has a factory that attaches the item click
 * listener, plus a fixed title, a fixed equipment type code and three columns.
 */
package com.bralefen.detail.equipment;

import android.view.ViewGroup;

import com.bralefen.utils.DisplayUtils;

public class MyLinkMicChildFragment extends MyEquipmentChildFragment {
    public static MyLinkMicChildFragment newInstance(MyEquipmentAdapter.OnItemClickListener paramOnItemClickListener) {
        MyLinkMicChildFragment myLinkMicChildFragment = new MyLinkMicChildFragment();
        myLinkMicChildFragment.setItemClickListener(paramOnItemClickListener);
        return myLinkMicChildFragment;
    }
    
    @Override
    public ViewGroup.LayoutParams getItemLayoutParams() {
        // Splits the screen width into equal cells after 10dp gaps at both edges and between
        // columns. For example, a 1080 px screen with 30 px per gap gives (1080 - 30*4)/3 = 320,
        // and a height of 320*115/111 = 331.
        int i = (DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(10.0F) * (getSpanCount() + 1)) / getSpanCount();
        return (new ViewGroup.LayoutParams(i, (int)(i * 115.0F / 111.0F)));
    }
    
    @Override
    public String getTitle() {
        return "上麦特效";
    }
    
    @Override
    public int getEquipmentType() {
        return 8;
    }
    
    @Override
    public int getSpanCount() {
        return 3;
    }
}
