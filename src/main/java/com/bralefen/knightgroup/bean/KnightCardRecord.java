package com.bralefen.knightgroup.bean;

import android.annotation.SuppressLint;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * A page of the user's knight card records (/Knight/Befall/getCardRecord), from offset, and whether
 * more follow.
 */
@SuppressLint("ParcelCreator")
public class KnightCardRecord extends BaseBean {
    public List<Item> list;
    public int offset;
    public boolean more;

    /** One card record. */
    public static class Item {
    }
}
