package com.bralefen.bean.chat;

/** The base of the room messages that belong to a PK between anchors. */
public abstract class ChatPk extends BaseChat {
}
