package com.bralefen.imchat.bean.messagesub;

/**
 * The extra of an invitation into a group chat (message type 18): the card's lines and icon
 * ("default" for the bundled logo), and the invite's link with its gid, inviteid and inviter.
 */
public class QChatInviteSubBean extends MessageSubBean {
    public String title;
    public String text;
    public String guide;
    public String icon;
    public String url;
}
