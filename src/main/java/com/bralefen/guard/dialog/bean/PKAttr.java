package com.bralefen.guard.dialog.bean;

/**
 * One attribute row of an occupant (its name desc and icon): value as the fight shows it, base and
 * addition as the hall shows them.
 */
public class PKAttr {
    public String desc;
    public String icon;
    public String value;
    public String base;
    public String addition;
}
