package com.bralefen.bean.chat.i;

import com.bralefen.bean.AuchorBean;

/**
 * A message that a user came into or left a room: its type, who, the room, how many are in it now
 * and the watch count to show.
 */
public interface IJoinQuit {
    int getType();

    AuchorBean getAuchorBean();

    String getRelateid();

    int getMemberCount();

    int getWatches();
}
