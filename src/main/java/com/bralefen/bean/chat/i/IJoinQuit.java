package com.bralefen.bean.chat.i;

import com.bralefen.bean.AuchorBean;

/**
 * A message that a user came into or left a room: its type, who, the room and how many are in
 * it now.
 */
public interface IJoinQuit {
    int getType();

    AuchorBean getAuchorBean();

    String getRelateid();

    int getMemberCount();
}
