package com.bralefen.bossclub.main.entity.page;

import com.bralefen.bean.AuchorBean;

/**
 * A user on a seat of the party room, as the boss club pages see it: the user, the seat, the seat's
 * role (BossClubSeatInfo's ROLE_ values) and whether the user hosts the room.
 */
public class BossClubProomUser {
    public BossClubUserInfo user;
    public String seat;
    public int role;
    public boolean isHost;

    /**
     * From a seat of the room's data: role is the room's role name, "host" for the host.
     */
    public static BossClubProomUser newInstance(AuchorBean auchor, String seat, String role) {
        BossClubProomUser proomUser = new BossClubProomUser();
        if (auchor != null) {
            BossClubUserInfo info = new BossClubUserInfo();
            info.uid = auchor.uid;
            info.avatar = auchor.avatar;
            info.nickname = auchor.nickname;
            proomUser.user = info;
        }
        proomUser.seat = seat;
        proomUser.isHost = "host".equals(role);
        proomUser.role = proomUser.isHost ? BossClubSeatInfo.ROLE_HOST : 0;
        return proomUser;
    }
}
