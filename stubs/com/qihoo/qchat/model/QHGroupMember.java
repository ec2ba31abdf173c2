// Stand-in for the QChat IM SDK's QHGroupMember: a user in a group and the role held there (0 member, 1 owner,
// 2 admin, as in UserCache).
package com.qihoo.qchat.model;

public class QHGroupMember extends Contact {
    public static final int ROLE_MEMBER = 0;
    public static final int ROLE_OWNER = 1;
    public static final int ROLE_ADMIN = 2;

    private int role;
    /** marks the "add" tile at the end of a member grid, not a member */
    public boolean isAdd;

    public QHGroupMember() {
    }

    public QHGroupMember(long userId, String nickname, String avatar, int role) {
        this.id = userId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.role = role;
    }

    public long getUserId() {
        return id;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isLord() {
        return role == ROLE_OWNER;
    }

    public boolean isAdmin() {
        return role == ROLE_ADMIN;
    }
}
