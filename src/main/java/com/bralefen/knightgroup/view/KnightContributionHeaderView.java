package com.bralefen.knightgroup.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bralefen.knightgroup.bean.KnightGroupClubInfoBean;

/**
 * The head of the knight group's own pages: the group's name and level.
 */
public class KnightContributionHeaderView extends AppCompatTextView {

    public KnightContributionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClubInfo(KnightGroupClubInfoBean clubInfo) {
        setText(clubInfo.clubName + " Lv." + clubInfo.clubLevel);
    }
}
