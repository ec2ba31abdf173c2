package com.bralefen.live.layout.bean;

import android.text.TextUtils;

import com.bralefen.bean.feed.PRoomBean;
import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * The mic layout of a party room's mixed stream: its mode, its seats (contents) and the room it
 * belongs to (extra). It is the "link" of a link push and the answer to a link connect.
 */
public class LiveMicLayoutBean extends BaseBean {
    private int layout_mode;
    private List<ContentsBean> contents;
    private PRoomBean extra;

    public int getLayout_mode() {
        return layout_mode;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    public PRoomBean getExtra() {
        return extra;
    }

    /** Whether a seat of this layout holds the given link; false for an empty id. */
    public boolean isLinkidExist(String linkid) {
        if (TextUtils.isEmpty(linkid) || contents == null) {
            return false;
        }
        for (ContentsBean c : contents) {
            if (c != null && c.getContent() != null && TextUtils.equals(linkid, c.getContent().getLinkId())) {
                return true;
            }
        }
        return false;
    }

    /** The link id of the seat the given user is on, or null when the user has none. */
    public String getLinkidByUserId(String uid) {
        if (TextUtils.isEmpty(uid) || contents == null) {
            return null;
        }
        for (ContentsBean c : contents) {
            if (c != null && c.getContent() != null && c.getContent().getAuthor() != null
                    && TextUtils.equals(uid, c.getContent().getAuthor().getUid())) {
                return c.getContent().getLinkId();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "LiveMicLayoutBean{layout_mode=" + layout_mode + ", contents=" + contents + ", extra=" + (extra != null ? extra.liveid : null) + '}';
    }
}
