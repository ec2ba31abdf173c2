package com.bralefen.virtuallive.manager;

/**
 * The virtual-live mode of a link: when the server confirms the link's end, the link's type goes
 * back to video and the AR role picked for it is dropped, so the next link starts plain.
 */
public class VirtualLiveModeStateManager {

    private VirtualLiveModeStateManager() {
    }

    public static void onLinkEnd() {
        VirtualLiveManager.setLinkType("video");
        VirtualLiveRoleManager.setSelectedRoleId(-1L);
    }
}
