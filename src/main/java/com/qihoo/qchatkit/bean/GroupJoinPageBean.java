package com.qihoo.qchatkit.bean;

/** The group an invite card asks to join, as the group server describes it (/group/getInfo). */
public class GroupJoinPageBean {
    public long gid;
    public String name;
    public String avatar;
    public int type;
}
