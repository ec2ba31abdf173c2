package com.bralefen.virtuallive.info;

import com.bralefen.virtualimage.info.VirtualPersonInfo;

/**
 * One choice of the virtual-live picker: a live type (type 0 video, 1 audio) or an AR role
 * (type 2) with the virtual image it shows. roleId 0 is the user's own virtual image; the id tells
 * choices apart.
 */
public class VirtualLiveSelectInfo {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_AR = 2;

    public long id;
    public int type;
    public String name;
    public int iconRes;
    public boolean selected;
    public long roleId;
    /** The virtual image of an AR role, or null. */
    public VirtualPersonInfo personInfo;

    @Override
    public String toString() {
        return "VirtualLiveSelectInfo{id=" + id + ", type=" + type + ", name=" + name + ", roleId=" + roleId
                + ", selected=" + selected + "}";
    }
}
