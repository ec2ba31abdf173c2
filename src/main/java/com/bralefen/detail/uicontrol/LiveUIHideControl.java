/*
 * Holds one boolean per hideable part of the anchor's live screen, each with a getter and setter
 * that only read or write that flag, plus four derived queries that combine flags. Every flag
 * starts false, so a fresh instance hides nothing and isHidden answers false. Setting a flag
 * changes no view by itself; whoever holds the instance reads the flags back and applies them.
 * Related names such as close and closeBtn, share and shareBtn, or more, moreBtn and moreMenu are
 * separate flags, and only the derived queries join any of them.
 */
package com.bralefen.detail.uicontrol;

/**
 * The parts of the anchor's live screen that an H5 page of the room, or the room itself, hides
 * ("anchor", "userList", "msgs", "recordBtn", ...). The room hides each view whose flag is set
 * and shows it again when the flag is cleared.
 */
public class LiveUIHideControl {
    /**
     * Every field added here must also join the chain in isHidden, which ORs all forty-four flags;
     * a flag left out of that chain would hide its part while the screen still counts as not
     * hidden.
     */
    private boolean actionButtonHidden;
    private boolean activityHidden;
    /**
     * Besides its own getter, isFocusHidden reads this flag together with hostFocusHidden.
     */
    private boolean anchorHidden;
    private boolean anchorTaskBtnHidden;
    private boolean audioLiveHidden;
    private boolean bottomBarHidden;
    /**
     * Required by isClearScreen: while it is false the screen never counts as cleared, whatever
     * the message flags say.
     */
    private boolean bottomContainerHidden;
    private boolean buffHidden;
    /**
     * Independent of closeBtnHidden: setting one leaves the other's getter false, and only
     * isHidden sees either.
     */
    private boolean closeHidden;
    private boolean closeBtnHidden;
    private boolean coinHidden;
    private boolean extraViewHidden;
    private boolean giftHidden;
    private boolean giftEffectHidden;
    /**
     * Stands in for msgsHidden in isClearScreen, so either one together with bottomBarHidden
     * clears the screen.
     */
    private boolean gradualHidden;
    private boolean guardHidden;
    private boolean guardPendantHidden;
    /**
     * Read by isFocusHidden together with anchorHidden, so the card counts as hidden if either is
     * set.
     */
    private boolean hostFocusHidden;
    private boolean linkHidden;
    private boolean linkBtnHidden;
    private boolean liveTimeHidden;
    private boolean moreHidden;
    private boolean moreBtnHidden;
    private boolean moreMenuHidden;
    private boolean msgsHidden;
    private boolean noticeHidden;
    private boolean pkBtnHidden;
    private boolean popularityHidden;
    private boolean priceBuffHidden;
    private boolean privateMsgBtnHidden;
    /**
     * Independent of recordBtnHidden; hiding one does not set the other.
     */
    private boolean recordHidden;
    private boolean recordBtnHidden;
    private boolean roomNoticeHidden;
    private boolean seedToolsBtnHidden;
    private boolean shareHidden;
    private boolean shareBtnHidden;
    private boolean stickerHidden;
    private boolean subscriptHidden;
    /**
     * isSwipeDisabled returns exactly this flag, so hiding the switch and disabling swipes cannot
     * be set apart.
     */
    private boolean switchHidden;
    private boolean taskHidden;
    private boolean toolEnterHidden;
    private boolean userCountHidden;
    private boolean userListHidden;
    private boolean virtualProfileBtnHidden;

    /**
     * Getters return the stored flag as is; none of them looks at any other flag.
     */
    public boolean isActionButtonHidden() {
        return actionButtonHidden;
    }

    /**
     * Each setter only stores its argument: calling it twice with the same value changes nothing,
     * and a flag is cleared by passing false, as there is no reset method.
     */
    public void setActionButtonHidden(boolean hidden) {
        actionButtonHidden = hidden;
    }

    public boolean isActivityHidden() {
        return activityHidden;
    }

    public void setActivityHidden(boolean hidden) {
        activityHidden = hidden;
    }

    public boolean isAnchorHidden() {
        return anchorHidden;
    }

    /**
     * Clearing this alone does not make isFocusHidden false while hostFocusHidden is still set.
     */
    public void setAnchorHidden(boolean hidden) {
        anchorHidden = hidden;
    }

    public boolean isAnchorTaskBtnHidden() {
        return anchorTaskBtnHidden;
    }

    public void setAnchorTaskBtnHidden(boolean hidden) {
        anchorTaskBtnHidden = hidden;
    }

    public boolean isAudioLiveHidden() {
        return audioLiveHidden;
    }

    public void setAudioLiveHidden(boolean hidden) {
        audioLiveHidden = hidden;
    }

    public boolean isBottomBarHidden() {
        return bottomBarHidden;
    }

    /**
     * Clearing this makes isClearScreen false at once, even with the messages still hidden.
     */
    public void setBottomBarHidden(boolean hidden) {
        bottomBarHidden = hidden;
    }

    public boolean isBottomContainerHidden() {
        return bottomContainerHidden;
    }

    public void setBottomContainerHidden(boolean hidden) {
        bottomContainerHidden = hidden;
    }

    public boolean isBuffHidden() {
        return buffHidden;
    }

    public void setBuffHidden(boolean hidden) {
        buffHidden = hidden;
    }

    public boolean isCloseHidden() {
        return closeHidden;
    }

    public void setCloseHidden(boolean hidden) {
        closeHidden = hidden;
    }

    public boolean isCloseBtnHidden() {
        return closeBtnHidden;
    }

    public void setCloseBtnHidden(boolean hidden) {
        closeBtnHidden = hidden;
    }

    public boolean isCoinHidden() {
        return coinHidden;
    }

    public void setCoinHidden(boolean hidden) {
        coinHidden = hidden;
    }

    public boolean isExtraViewHidden() {
        return extraViewHidden;
    }

    public void setExtraViewHidden(boolean hidden) {
        extraViewHidden = hidden;
    }

    public boolean isGiftHidden() {
        return giftHidden;
    }

    public void setGiftHidden(boolean hidden) {
        giftHidden = hidden;
    }

    public boolean isGiftEffectHidden() {
        return giftEffectHidden;
    }

    public void setGiftEffectHidden(boolean hidden) {
        giftEffectHidden = hidden;
    }

    public boolean isGradualHidden() {
        return gradualHidden;
    }

    public void setGradualHidden(boolean hidden) {
        gradualHidden = hidden;
    }

    public boolean isGuardHidden() {
        return guardHidden;
    }

    public void setGuardHidden(boolean hidden) {
        guardHidden = hidden;
    }

    public boolean isGuardPendantHidden() {
        return guardPendantHidden;
    }

    public void setGuardPendantHidden(boolean hidden) {
        guardPendantHidden = hidden;
    }

    public boolean isHostFocusHidden() {
        return hostFocusHidden;
    }

    /**
     * Setting this makes isFocusHidden true even though isAnchorHidden still answers false.
     */
    public void setHostFocusHidden(boolean hidden) {
        hostFocusHidden = hidden;
    }

    public boolean isLinkHidden() {
        return linkHidden;
    }

    public void setLinkHidden(boolean hidden) {
        linkHidden = hidden;
    }

    public boolean isLinkBtnHidden() {
        return linkBtnHidden;
    }

    public void setLinkBtnHidden(boolean hidden) {
        linkBtnHidden = hidden;
    }

    public boolean isLiveTimeHidden() {
        return liveTimeHidden;
    }

    public void setLiveTimeHidden(boolean hidden) {
        liveTimeHidden = hidden;
    }

    public boolean isMoreHidden() {
        return moreHidden;
    }

    public void setMoreHidden(boolean hidden) {
        moreHidden = hidden;
    }

    public boolean isMoreBtnHidden() {
        return moreBtnHidden;
    }

    public void setMoreBtnHidden(boolean hidden) {
        moreBtnHidden = hidden;
    }

    public boolean isMoreMenuHidden() {
        return moreMenuHidden;
    }

    public void setMoreMenuHidden(boolean hidden) {
        moreMenuHidden = hidden;
    }

    public boolean isMsgsHidden() {
        return msgsHidden;
    }

    /**
     * With bottomBarHidden set, clearing this keeps isClearScreen true if gradualHidden is still
     * set.
     */
    public void setMsgsHidden(boolean hidden) {
        msgsHidden = hidden;
    }

    public boolean isNoticeHidden() {
        return noticeHidden;
    }

    public void setNoticeHidden(boolean hidden) {
        noticeHidden = hidden;
    }

    public boolean isPkBtnHidden() {
        return pkBtnHidden;
    }

    public void setPkBtnHidden(boolean hidden) {
        pkBtnHidden = hidden;
    }

    public boolean isPopularityHidden() {
        return popularityHidden;
    }

    public void setPopularityHidden(boolean hidden) {
        popularityHidden = hidden;
    }

    public boolean isPriceBuffHidden() {
        return priceBuffHidden;
    }

    public void setPriceBuffHidden(boolean hidden) {
        priceBuffHidden = hidden;
    }

    public boolean isPrivateMsgBtnHidden() {
        return privateMsgBtnHidden;
    }

    public void setPrivateMsgBtnHidden(boolean hidden) {
        privateMsgBtnHidden = hidden;
    }

    public boolean isRecordHidden() {
        return recordHidden;
    }

    public void setRecordHidden(boolean hidden) {
        recordHidden = hidden;
    }

    public boolean isRecordBtnHidden() {
        return recordBtnHidden;
    }

    public void setRecordBtnHidden(boolean hidden) {
        recordBtnHidden = hidden;
    }

    public boolean isRoomNoticeHidden() {
        return roomNoticeHidden;
    }

    public void setRoomNoticeHidden(boolean hidden) {
        roomNoticeHidden = hidden;
    }

    public boolean isSeedToolsBtnHidden() {
        return seedToolsBtnHidden;
    }

    public void setSeedToolsBtnHidden(boolean hidden) {
        seedToolsBtnHidden = hidden;
    }

    public boolean isShareHidden() {
        return shareHidden;
    }

    public void setShareHidden(boolean hidden) {
        shareHidden = hidden;
    }

    public boolean isShareBtnHidden() {
        return shareBtnHidden;
    }

    public void setShareBtnHidden(boolean hidden) {
        shareBtnHidden = hidden;
    }

    public boolean isStickerHidden() {
        return stickerHidden;
    }

    public void setStickerHidden(boolean hidden) {
        stickerHidden = hidden;
    }

    public boolean isSubscriptHidden() {
        return subscriptHidden;
    }

    public void setSubscriptHidden(boolean hidden) {
        subscriptHidden = hidden;
    }

    public boolean isSwitchHidden() {
        return switchHidden;
    }

    /**
     * Also turns swiping between rooms off or on through isSwipeDisabled.
     */
    public void setSwitchHidden(boolean hidden) {
        switchHidden = hidden;
    }

    public boolean isTaskHidden() {
        return taskHidden;
    }

    public void setTaskHidden(boolean hidden) {
        taskHidden = hidden;
    }

    public boolean isToolEnterHidden() {
        return toolEnterHidden;
    }

    public void setToolEnterHidden(boolean hidden) {
        toolEnterHidden = hidden;
    }

    public boolean isUserCountHidden() {
        return userCountHidden;
    }

    public void setUserCountHidden(boolean hidden) {
        userCountHidden = hidden;
    }

    public boolean isUserListHidden() {
        return userListHidden;
    }

    public void setUserListHidden(boolean hidden) {
        userListHidden = hidden;
    }

    public boolean isVirtualProfileBtnHidden() {
        return virtualProfileBtnHidden;
    }

    public void setVirtualProfileBtnHidden(boolean hidden) {
        virtualProfileBtnHidden = hidden;
    }

    /** The anchor's card, under either name. */
    public boolean isFocusHidden() {
        // Example: anchorHidden true and hostFocusHidden false gives true; only both false gives
        // false.
        return hostFocusHidden || anchorHidden;
    }

    /** Swiping to another room is off while the switch is hidden. */
    public boolean isSwipeDisabled() {
        // There is no separate swipe flag, so this reads the switch flag and has no setter of its
        // own.
        return switchHidden;
    }

    /** The screen is cleared: the messages and the bottom bar are hidden. */
    public boolean isClearScreen() {
        // Example: msgsHidden false, gradualHidden true, bottomBarHidden true gives true;
        // msgsHidden true with bottomBarHidden false gives false, so hiding the messages alone
        // never counts as a cleared screen.
        return (msgsHidden || gradualHidden) && bottomBarHidden;
    }

    /** Any part hidden. */
    public boolean isHidden() {
        // Short-circuits at the first set flag, so the answer is true as soon as any one part is
        // hidden and false only when all forty-four are clear; the derived queries add nothing
        // here since their inputs are already in the chain.
        return actionButtonHidden || activityHidden || anchorHidden || anchorTaskBtnHidden || audioLiveHidden ||
                bottomBarHidden || bottomContainerHidden || buffHidden || closeHidden || closeBtnHidden ||
                coinHidden || extraViewHidden || giftHidden || giftEffectHidden || gradualHidden ||
                guardHidden || guardPendantHidden || hostFocusHidden || linkHidden || linkBtnHidden ||
                liveTimeHidden || moreHidden || moreBtnHidden || moreMenuHidden || msgsHidden || noticeHidden ||
                pkBtnHidden || popularityHidden || priceBuffHidden || privateMsgBtnHidden || recordHidden ||
                recordBtnHidden || roomNoticeHidden || seedToolsBtnHidden || shareHidden || shareBtnHidden ||
                stickerHidden || subscriptHidden || switchHidden || taskHidden || toolEnterHidden ||
                userCountHidden || userListHidden || virtualProfileBtnHidden;
    }
}
