// Stand-in for the QChat IM SDK's QHGroup: a group chat (its id, name, avatar, type and members), the action
// number a group notice carries, and a group's notice.
package com.qihoo.qchat.model;

import java.util.ArrayList;
import java.util.List;

public class QHGroup extends Contact {
    /** 0 guard group, 1 knight group, 3 official (as the conversation list reads it) */
    private int type;
    private List<QHGroupMember> members = new ArrayList<>();

    public QHGroup() {
    }

    public QHGroup(long id, String name, String avatar, int type) {
        this.id = id;
        this.nickname = name;
        this.avatar = avatar;
        this.type = type;
    }

    public String getGroupName() {
        return nickname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<QHGroupMember> getMembers() {
        return members;
    }

    public void setMembers(List<QHGroupMember> members) {
        this.members = members == null ? new ArrayList<QHGroupMember>() : members;
    }

    public int getMemberTotal() {
        return members.size();
    }

    public QHGroupMember getMember(long userId) {
        for (QHGroupMember m : members) if (m.getUserId() == userId) return m;
        return null;
    }

    /** what a group notice tells happened, by the number it carries */
    public static final class Action {
        private final int value;

        private Action(int value) {
            this.value = value;
        }

        public static Action setValue(int value) {
            return new Action(value);
        }

        public int getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Action && ((Action) o).value == value;
        }

        @Override
        public int hashCode() {
            return value;
        }
    }

    /** a group's notice */
    public static class GroupNotice {
        public String notice_type;
        public long notice_publish_time;
        public String notice;
        public String notice_pic_url;
        public String notice_jump_url;
        public String notice_topic;
        public String notice_desc;
    }
}
