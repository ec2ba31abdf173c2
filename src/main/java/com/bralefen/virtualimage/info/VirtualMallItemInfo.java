package com.bralefen.virtualimage.info;

/**
 * One item of the virtual image mall or of the user's own items: the part's id, its name and icon.
 */
public class VirtualMallItemInfo {
    public String id;
    public String name;
    public String icon;
}
