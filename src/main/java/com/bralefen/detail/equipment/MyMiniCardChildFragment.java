/*
 * Supplies one grid tab of the equipment screen. It has a factory that attaches the item click
 * listener, plus a fixed title, a fixed equipment type code and three columns.
 */
package com.bralefen.detail.equipment;

import android.view.ViewGroup;

import com.bralefen.utils.DisplayUtils;

public class MyMiniCardChildFragment extends MyEquipmentChildFragment {
    public static MyMiniCardChildFragment newInstance(MyEquipmentAdapter.OnItemClickListener paramOnItemClickListener) {
        MyMiniCardChildFragment myMiniCardChildFragment = new MyMiniCardChildFragment();
        myMiniCardChildFragment.setItemClickListener(paramOnItemClickListener);
        return myMiniCardChildFragment;
    }
    
    @Override
    public ViewGroup.LayoutParams getItemLayoutParams() {
        // Splits the screen width into equal cells after 10dp gaps at both edges and between
        // columns. For example, a 1080 px screen with 30 px per gap gives (1080 - 30*4)/3 = 320,
        // and a height of 320*86/97 = 283.
        int i = (DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(10.0F) * (getSpanCount() + 1)) / getSpanCount();
        return (new ViewGroup.LayoutParams(i, (int)(i * 86.0F / 97.0F)));
    }
    
    @Override
    public String getTitle() {
        return "资料卡";
    }
    
    @Override
    public int getEquipmentType() {
        return 5;
    }
    
    @Override
    public int getSpanCount() {
        return 3;
    }
}
