package com.bralefen.fansgroup.bean;

import com.lidroid.xutils.BaseBean;

/**
 * The answer to joining (or renewing) an anchor's fans group.
 */
public class JoinClubBean extends BaseBean {
    /** The anchor whose group was joined. */
    public String anchor_uid;
    /** The text that tells what the join cost, shown as a toast when present. */
    public String deduct_toast;

    @Override
    public String toString() {
        return "JoinClubBean{anchor_uid=" + anchor_uid + ", deduct_toast=" + deduct_toast + "}";
    }
}
