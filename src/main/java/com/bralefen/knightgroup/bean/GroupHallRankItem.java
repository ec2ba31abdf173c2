package com.bralefen.knightgroup.bean;

/**
 * A group's place in the hall's ranking, with its score.
 */
public class GroupHallRankItem {
    public int rank;
    public int clubId;
    public String clubName;
    public String icon;
    public long score;
}
