package com.bralefen.bossclub.main.entity.page;

/**
 * The boss club's group chat: its id (0 for none), name and avatar, and whether the viewer is in it
 * or has applied.
 */
public class BossClubGroupData {
    public long gid;
    public String gname;
    public String avatar;
    public boolean isMember;
    public boolean isApply;

    public boolean isExists() {
        return gid != 0;
    }
}
