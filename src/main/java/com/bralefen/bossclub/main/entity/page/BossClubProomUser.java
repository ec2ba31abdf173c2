package com.bralefen.bossclub.main.entity.page;

/**
 * A user on a seat of the party room, as the boss club pages see it: the user, the seat, the seat's
 * role (BossClubSeatInfo's ROLE_ values) and whether the user hosts the room.
 */
public class BossClubProomUser {
    public BossClubUserInfo user;
    public String seat;
    public int role;
    public boolean isHost;
}
