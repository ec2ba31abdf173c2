/*
 * Gives every room-state question a default answer, so a room overrides only the ones it knows and
 * a caller can ask any listener anything without checking its kind. The answers are independent:
 * overriding one method changes no other, so a room that overrides nothing reports every flag
 * false and no discount.
 */
package com.bralefen.detail.refactor;

import com.bralefen.detail.gift.model.list.GiftHalfBean;

/**
 * The room's state as the bottom bar, the activity badges and the subscript group read it. The
 * watching room (LiveBase), the game room (GameBase) and the anchor's room (LiveFragment) each
 * answer the questions they know; every other one answers false (no half-price gift: null), and
 * refreshState does nothing unless a room overrides it.
 */
public interface LiveStateListener {
    default void refreshState() {
    }

    /**
     * Null means no discount; a returned bean still shows none unless its halfFlag is 0 or 1, so
     * callers must handle both null and a bean with halfFlag -1.
     */
    default GiftHalfBean getGiftHalfBean() {
        return null;
    }

    /**
     * isAnchor and isAudience are separate defaults, both false, so a caller can't infer one from
     * the other being false.
     */
    default boolean isAnchor() {
        return false;
    }

    default boolean isAudience() {
        return false;
    }

    default boolean isLinking() {
        return false;
    }

    default boolean isLinkGuest() {
        return false;
    }

    /**
     * isPking, isPkMode and isInPk are three separate answers; a room that overrides only one
     * still reports the other two as false.
     */
    default boolean isPking() {
        return false;
    }

    default boolean isPkMode() {
        return false;
    }

    default boolean isInPk() {
        return false;
    }

    default boolean isPkInviting() {
        return false;
    }

    default boolean isSubscriptShownInPk() {
        return false;
    }

    default boolean isMultiPk() {
        return false;
    }

    default boolean isMultiLink() {
        return false;
    }

    default boolean isMultiRoom() {
        return false;
    }

    default boolean isOnStage() {
        return false;
    }

    default boolean isStreaming() {
        return false;
    }

    default boolean isPreparing() {
        return false;
    }

    default boolean isReplay() {
        return false;
    }

    default boolean isLiveEnd() {
        return false;
    }

    default boolean isHorizontal() {
        return false;
    }

    default boolean isWatchLand() {
        return false;
    }

    default boolean isClearScreen() {
        return false;
    }

    default boolean isHideMode() {
        return false;
    }

    default boolean isUiHidden() {
        return false;
    }

    default boolean isActivityHidden() {
        return false;
    }

    default boolean isGiftHidden() {
        return false;
    }

    default boolean isTitleShown() {
        return false;
    }

    default boolean isDisplayed() {
        return false;
    }

    default boolean isShareEnabled() {
        return false;
    }

    default boolean isMicOn() {
        return false;
    }

    default boolean isRecording() {
        return false;
    }

    default boolean isRecordState() {
        return false;
    }

    default boolean isSendingGift() {
        return false;
    }

    default boolean isLotteryShowing() {
        return false;
    }

    default boolean isGrabbingRedPacket() {
        return false;
    }

    default boolean isHoldingChatInput() {
        return false;
    }

    default boolean isBuffEnabled() {
        return false;
    }

    default boolean isSimpleUI() {
        return false;
    }

    default boolean isNobleMode() {
        return false;
    }

    default boolean isGuestMode() {
        return false;
    }

    default boolean isNotMeta() {
        return false;
    }

    default boolean shouldInterceptBack() {
        return false;
    }

    default boolean isPartyRoom() {
        return false;
    }

    /**
     * isPRoom and isProom are distinct methods with the same default; overriding one leaves the
     * other false.
     */
    default boolean isPRoom() {
        return false;
    }

    default boolean isProom() {
        return false;
    }

    default boolean isParty() {
        return false;
    }

    default boolean isVoiceRoom() {
        return false;
    }

    default boolean isVirtual() {
        return false;
    }

    default boolean isVirtualLive() {
        return false;
    }

    default boolean isHostLive() {
        return false;
    }

    default boolean isShopLive() {
        return false;
    }

    default boolean isGame() {
        return false;
    }

    default boolean isGameLive() {
        return false;
    }

    /**
     * False by default like every flag here, so only a room that overrides it ever reports
     * watching another room.
     */
    default boolean isWatchingOther() {
        return false;
    }
}
