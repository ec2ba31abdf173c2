package com.bralefen.guard.dialog.bean;

import com.bralefen.bean.comment.VirtualPKInfo;

import java.util.List;

/** One side of an arena fight as its card shows it: who (role), level, power, skill and attributes. */
public class ArenaPerson {
    public VirtualPKInfo.Role role;
    public String levelStr;
    public String power;
    public String skillIcon;
    public String skillName;
    public List<PKAttr> attributeList;
}
