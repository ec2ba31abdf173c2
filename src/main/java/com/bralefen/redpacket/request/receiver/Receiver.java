package com.bralefen.redpacket.request.receiver;

/**
 * What became of the user's try at one world red packet: catchReceiver 2 caught (amount coins,
 * with the luck title), 1 or 3 missed (comment says why), 0 not tried. The detail list holds one
 * a catcher (nickname), too.
 */
public class Receiver {
    public int catchReceiver;
    public String nickname;
    public String amount = "0";
    public String luck_title;
    public String comment;
}
