package com.qihoo.qchatkit.bean;

/**
 * A group's members by activity, as the group server's activity list gives them: the most active
 * member (first), the four activity levels (active_4 the most active) and those silent for three
 * days, a week and a month.
 */
public class GroupActiveListResultBean {
    public GroupActiveListBean first;
    public GroupActiveListBean active_1;
    public GroupActiveListBean active_2;
    public GroupActiveListBean active_3;
    public GroupActiveListBean active_4;
    public GroupActiveListBean not_send_three_days;
    public GroupActiveListBean not_send_a_week;
    public GroupActiveListBean not_send_a_month;
}
