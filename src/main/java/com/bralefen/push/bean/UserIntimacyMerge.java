package com.bralefen.push.bean;

/**
 * Push 380: the intimacy between the user and another changed: type "1" sets the other user's level, "2" removes
 * it. Read with Gson from the push's "extends".
 */
public class UserIntimacyMerge {
    public String uid;
    public String type;
    public String level;
}
