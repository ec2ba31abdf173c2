package com.bralefen.main.view.bean;

/**
 * A party-room shortcut of the publish menu: the room, its number and its owner's avatar.
 */
public class MainFloatProomShortcutBean {
    private String live_id;
    private String room_id;
    private String avatar;

    public String getLive_id() {
        return live_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getAvatar() {
        return avatar;
    }
}
