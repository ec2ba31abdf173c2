/*
 * Describes one share-platform entry by its label, name and icon resource ids and whether it is
 * enabled, alongside a fixed set of icon resource constants.
 */
package com.bralefen.share.bean;

import com.bralefen.baseui.R;

/**
 * 分享平台类型。
 */
public class ShareViewType {

    /**
     * Drawable resource ids exposed as constants; the fields below hold whichever ids a caller
     * passes in.
     */
    public static final int shareIconRes1 = R.drawable.B1;
    public static final int shareIconRes2 = R.drawable.C1 ;
    public static final int shareIconRes3 = R.drawable.A1;
    public static final int shareIconRes4 = R.drawable.x1;
    public static final int shareIconRes5 = R.drawable.y1;
    public static final int shareIconRes6 = R.drawable.w1;
    public static final int shareIconRes7 = R.drawable.u1;
    public static final int shareIconRes8 = R.drawable.z1;
    public static final int shareIconRes9 = R.drawable.L0;
    public static final int shareIconRes10 = R.drawable.v1;
    public static final int shareIconRes11 = R.drawable.K0;
    public static final int shareIconRes12 = R.drawable.i0;

    public int iconResId;
    public int nameResId;
    public String label;
    /**
     * Defaults to true, so entries built with the three-argument constructor start enabled.
     */
    public boolean enabled = true;

    public ShareViewType(String label, int nameResId, int iconResId) {
        this.label = label;
        this.nameResId = nameResId;
        this.iconResId = iconResId;
    }

    /**
     * Same as the three-argument constructor but also sets the enabled flag up front.
     */
    public ShareViewType(String lable,int nameResId,int iconResId,boolean enabled){
        this.label = lable;
        this.nameResId = nameResId;
        this.iconResId = iconResId;
        this.enabled = enabled;
    }

    /**
     * The only setter, so the enabled flag is the one field meant to change after construction.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
