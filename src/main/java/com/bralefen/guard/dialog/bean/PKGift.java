package com.bralefen.guard.dialog.bean;

/**
 * A fight gift on the occupy button: what it costs (amount, no_buff 0 when the price buff applies),
 * whether it is preselected, and the guide texts for each pay type (1 beans, 64 shells).
 */
public class PKGift {
    public String giftId;
    public String name;
    public String icon;
    public String tagImg;
    public long amount;
    public int no_buff;
    public boolean selected;
    public String clickToast;
    public String giftGuideDou;
    public String giftGuideBeiKe;
    public String victoryDifficultyText;
    public String giftPrepareText;
}
