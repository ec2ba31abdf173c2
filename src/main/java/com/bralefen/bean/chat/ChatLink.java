package com.bralefen.bean.chat;

/** The base of the room messages that belong to a mic link between anchors or with a viewer. */
public abstract class ChatLink extends BaseChat {
}
