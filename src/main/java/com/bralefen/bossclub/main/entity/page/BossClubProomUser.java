package com.bralefen.bossclub.main.entity.page;

/**
 * A user on a seat of the party room, as the boss club pages see it: the user, the seat and whether
 * the user hosts the room.
 */
public class BossClubProomUser {
    public BossClubUserInfo user;
    public String seat;
    public boolean isHost;
}
