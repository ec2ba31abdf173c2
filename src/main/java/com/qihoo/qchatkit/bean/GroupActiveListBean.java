package com.qihoo.qchatkit.bean;

import com.google.gson.annotations.SerializedName;
import com.qihoo.qchat.model.QHGroupMemberActiveMark;

import java.util.List;

/**
 * One section of a group's activity list: its members, each with the activity mark the group
 * server gives them.
 */
public class GroupActiveListBean {
    public List<ActiveMarkBean> list;

    /** A member of the list: who, whether live now, and the member's activity mark. */
    public static class ActiveMarkBean {
        public String uid;
        public String nickname;
        public String avatar;
        /** the member's live room while live, else empty */
        public String liveid;
        @SerializedName("extends")
        public Extends ext;

        public Extends getExtends() {
            return ext;
        }
    }

    public static class Extends {
        public QHGroupMemberActiveMark active_mark;
    }
}
