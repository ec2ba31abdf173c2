package com.bralefen.gift.notice;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;

/**
 * One room notice waiting for its banner (world gift, red packet, hot tip, rank change, active
 * notice, announcement): the chat type it came from (each notice view accepts its own), who sent
 * it to whom, the gift and the room it points to, the world-banner art and title template, the
 * business tag reported on a click, the line to show, and the chat message itself.
 */
public class Notice {
    public int type;
    public AuchorBean sender;
    public AuchorBean receiver;
    public String giftname;
    public String icon;
    public String feedid;
    public String hostUid;
    public String business;
    public String worldTitle;
    public String worldIcon;
    public String worldHeadIcon;
    public String worldBackground;
    public String worldDesc;
    /** The line a banner shows (tips, active notices, the room's announcement). */
    public String text;
    public BaseChat chatBean;

    @Override
    public String toString() {
        return "Notice{type=" + type + ", giftname=" + giftname + ", feedid=" + feedid + '}';
    }
}
