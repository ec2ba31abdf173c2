package com.bralefen.xiehou.bean;

/**
 * The verified identity of a chat sender; its real name is shown instead of the nickname.
 */
public class VerifiedBean {
    public String realname;
}
