package com.bralefen.knightgroup.bean;

import android.annotation.SuppressLint;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * A page of a knight group's contribution ranking for a period (/Knight/Club/getContributionList), with the group's info.
 */
@SuppressLint("ParcelCreator")
public class KnightGroupContribtionBean extends BaseBean {
    public List<Item> list;
    public int offset;
    public boolean more;
    public KnightGroupClubInfoBean clubInfo;

    /** One member's contribution. */
    public static class Item {
    }
}
