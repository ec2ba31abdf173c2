package com.bralefen.virtuallive.manager;

import com.bralefen.virtuallive.info.VirtualLiveSelectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The AR roles of virtual live: the role the live runs with now (set from the room's mode setting,
 * 0 for the user's own virtual image) and the role picked for the next link or preview (-1 while
 * none is picked).
 */
public class VirtualLiveRoleManager {
    private static volatile long currentRoleId = 0L;
    private static volatile long selectedRoleId = -1L;

    private VirtualLiveRoleManager() {
    }

    public static void setRoleId(long roleId) {
        currentRoleId = roleId;
    }

    public static long getCurrentRoleId() {
        return currentRoleId;
    }

    /** The choice of the current role among the known AR roles, or null. */
    public static VirtualLiveSelectInfo getCurrentRole() {
        List<VirtualLiveSelectInfo> roles = new ArrayList<>();
        List<VirtualLiveSelectInfo> mine = VirtualLiveManager.getMyArList();
        if (mine != null) {
            roles.addAll(mine);
        }
        List<VirtualLiveSelectInfo> common = VirtualLiveManager.getPublicArList();
        if (common != null) {
            roles.addAll(common);
        }
        for (VirtualLiveSelectInfo role : roles) {
            if (role.roleId == currentRoleId) {
                return role;
            }
        }
        return null;
    }

    public static long getSelectedRoleId() {
        return selectedRoleId;
    }

    public static void setSelectedRoleId(long roleId) {
        selectedRoleId = roleId;
    }

    /**
     * How long the current role may still be used, in milliseconds; -1 when its use has no end
     * (the own image and the public roles carry none).
     */
    public static long getRemainTime() {
        return -1L;
    }
}
