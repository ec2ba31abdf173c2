package com.bralefen.pk.bean;

import android.text.TextUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A multi-link (PK) room: its id and its anchors. The list is copy-on-write, so code walking it may
 * remove members as it goes.
 */
public class MultiLinkBean {
    public String link_room_id;
    public CopyOnWriteArrayList<MemberBean> members;

    public boolean hasUser() {
        return members != null && !members.isEmpty();
    }

    public boolean hasUser(String uid) {
        if (members == null || uid == null) {
            return false;
        }
        for (MemberBean member : members) {
            if (member != null && TextUtils.equals(uid, member.uid)) {
                return true;
            }
        }
        return false;
    }
}
