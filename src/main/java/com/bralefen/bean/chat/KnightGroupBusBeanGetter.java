package com.bralefen.bean.chat;

import java.util.List;

/**
 * A knight group "bus" in a room (a club's members riding together), as the room's user list
 * shows it, whether it came from the room's audience list (KnightGroupBusBean) or from a chat
 * message (ChatKnightGroupBusBean).
 */
public interface KnightGroupBusBeanGetter {
    String getClubId();

    String getClubName();

    long getEndTime();

    List<KnightGroupBusBean.Memeber> getMembers();

    int getStatus();

    long getTime();

    boolean isDisplay();
}
