package com.bralefen.knightgroup.bean;

/**
 * A best team in the hall: the group, its badge and how many members it has.
 */
public class GroupHallTeamItem {
    public int clubId;
    public String clubName;
    public String icon;
    public int memberNum;
}
