package com.bralefen.detail.gift.model.backpack;

/**
 * Where and on whom a backpack item is used: the room (live, party room, link PK, multi PK), the
 * receivers (one uid, or all seats for the whole mic), who pays for it, and the statistics the
 * panel passes on.
 */
public class BackpackUseBean {
    public String useFrom;
    public String payforUid;
    public String liveid;
    /** The receiver's uid, or the uids of all seats when isQuanMai. */
    public String userid;
    public boolean isQuanMai;
    public boolean isProom;
    public String proomId;
    public boolean isMultiPK;
    public String link_room_id;
    public String author_array;
    public boolean isLinkPk;
    public String link_pk_id;
    public String tjdot;
    public int platform;
    public String rewardExtra;
}
