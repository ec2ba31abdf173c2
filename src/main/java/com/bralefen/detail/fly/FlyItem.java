/*
 * Carries one flying message from its sender, with an optional receiver, text and display fields
 * such as type, chatType, color, icon, image URL, layout mode and member type that FlyItemView
 * reads. The constructor fills only text and sender; every other field is public and set directly.
 */
package com.bralefen.detail.fly;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatAtPeople;

import java.util.List;

public class FlyItem {

    public AuchorBean sender;
    public AuchorBean receiver;
    public String text;
    public int type;
    public int chatType;
    public String url;
    public String coverUrl;
    public String videoId;
    public int songId;
    public String icon;
    public String color;
    public int level;
    public List<ChatAtPeople> atPeople;
    public String layoutMode;
    public String imageUrl;
    public String memberType;
    public long createTime;

    public FlyItem(String text, AuchorBean auchorBean) {
        this.text = text;
        this.sender = auchorBean;
    }

    @Override
    public String toString() {
        // Prints only some fields: atPeople, layoutMode, imageUrl, memberType and createTime are
        // left out.
        return "FlyItem{" +
                "sender=" + sender +
                ", receiver=" + receiver +
                ", text='" + text + '\'' +
                ", type=" + type +
                ", chatType=" + chatType +
                ", url='" + url + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", videoId='" + videoId + '\'' +
                ", songid=" + songId +
                ", icon='" + icon + '\'' +
                ", color='" + color + '\'' +
                ", level=" + level +
                '}';
    }
}
