package com.bralefen.knightgroup.bean;

import android.annotation.SuppressLint;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * A page of a knight group's members as the leaders manage them (members only: the colonel is not
 * listed), with the number of deputy colonels and how many the group may have.
 */
@SuppressLint("ParcelCreator")
public class KnightGroupMemberListBean extends BaseBean {
    public int deputyCount;
    public int deputyLimit;
    public MemberList members;

    /** One member: who, and their role (KnightGroupMyInfo.ROLE_ values). */
    public static class Member {
        public int uid;
        public String nickname;
        public String avatar;
        public int role;

        public boolean isDeputy() {
            return role == KnightGroupMyInfo.ROLE_DEPUTY_COLONEL;
        }
    }

    /** A page of members from offset, and whether more follow. */
    @SuppressLint("ParcelCreator")
    public static class MemberList extends BaseBean {
        public List<Member> list;
        public int offset;
        public boolean more;
    }
}
