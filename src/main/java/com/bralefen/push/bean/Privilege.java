package com.bralefen.push.bean;

/** A privilege that a level brings: its name and icon. */
public class Privilege {
    public String name;
    public String icon;
}
