/*
 * Passes link-group calls through to an optional ProomLinkGroup set by setLinkGroup. Until a group
 * is set, or after null is set, each query returns false and each command does nothing.
 */
package com.bralefen.proom.link;

public class ProomLinkCompat {
    private ProomLinkGroup linkGroup;

    public boolean isGroupActive() {
        if (linkGroup != null) {
            return linkGroup.isLinkBusy();
        }

        return false;
    }

    //设置互动管理器
    public void setLinkGroup(ProomLinkGroup group) {
        linkGroup = group;
    }

    public boolean isGroupPlaying() {
        if (linkGroup != null) {
            return linkGroup.isLinking();
        }
        return false;
    }

    public boolean isLinkSupported() {
        return false;
    }

    public void setLinkGroupFlag(boolean linking) {
        if (linkGroup != null) {
            linkGroup.restoreLinkState(linking);
        }
    }

    public void stopLinkGroup() {
        if (linkGroup != null) {
            linkGroup.stopLinkVideo();
        }
    }

    public void feedGroupData(byte[] data, int subType, int length) {
        if (linkGroup != null) {
            linkGroup.pushSeiData(data, subType, length);
        }
    }


    /**
     * False when there is no group; otherwise, the result of the group's quit-room dialog call,
     * with both arguments passed unchanged.
     */
    public boolean requestGroupLink(boolean userInHao, String errMessage) {
        return linkGroup != null && linkGroup.showQuitRoomDialog(userInHao, errMessage);
    }
}
