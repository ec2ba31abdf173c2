package com.bralefen.knightgroup.bean;

import android.annotation.SuppressLint;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * A page of the applications to join a knight group (/Knight/ClubMember/getApplyList), with how
 * many still wait for approval.
 */
@SuppressLint("ParcelCreator")
public class KnightApplyBean extends BaseBean {
    public List<Item> list;
    public int offset;
    public boolean more;
    public int waitApproveCount;

    /** One application; the list's first row is an empty one standing for the header. */
    public static class Item {
    }
}
