package com.bralefen.detail.uicontrol;

import android.view.View;

/**
 * The parts of a watched room's screen that an H5 page of the room asked to hide ("hideViews":
 * anchor, userList, msgs, giftBtn, ...). The room hides each view whose flag is set and shows it
 * again when the flag is cleared; the bottom bar reads its buttons' flags when it is rebuilt.
 * The grouped queries (isGiftHidden, isTextHidden, ...) answer for the views they cover.
 */
public class PlayUIHideControl {
    private boolean hideActivity;
    private boolean hideAnchor;
    private boolean hideCloseBtn;
    private boolean hideFastGiftBtn;
    private boolean hideGiftBtn;
    private boolean hideGiftEffect;
    private boolean hideGuardPendant;
    private boolean hideHeartEmitter;
    private boolean hideMoreBtn;
    private boolean hideMoreLiveBtn;
    private boolean hideMsgBtn;
    private boolean hideMsgs;
    private boolean hideOutlayGiftBtn;
    private boolean hidePRoomStationView;
    private boolean hidePriceBuff;
    private boolean hideRecordBtn;
    private boolean hideRoomNotice;
    private boolean hideShareBtn;
    private boolean hideSticker;
    private boolean hideUserCount;
    private boolean hideUserList;
    /** The bottom bar's control view: while it is not shown (the screen is cleared) the UI counts as hidden. */
    private View controlView;

    public void setView(View view) {
        controlView = view;
    }

    /** Whether the room's activity badges is hidden. */
    public boolean isHideActivity() {
        return hideActivity;
    }

    public void setHideActivity(boolean hideActivity) {
        this.hideActivity = hideActivity;
    }

    /** Whether the anchor's card is hidden. */
    public boolean isHideAnchor() {
        return hideAnchor;
    }

    public void setHideAnchor(boolean hideAnchor) {
        this.hideAnchor = hideAnchor;
    }

    /** Whether the close button is hidden. */
    public boolean isHideCloseBtn() {
        return hideCloseBtn;
    }

    public void setHideCloseBtn(boolean hideCloseBtn) {
        this.hideCloseBtn = hideCloseBtn;
    }

    /** Whether the fast-gift button is hidden. */
    public boolean isHideFastGiftBtn() {
        return hideFastGiftBtn;
    }

    public void setHideFastGiftBtn(boolean hideFastGiftBtn) {
        this.hideFastGiftBtn = hideFastGiftBtn;
    }

    /** Whether the gift button is hidden. */
    public boolean isHideGiftBtn() {
        return hideGiftBtn;
    }

    public void setHideGiftBtn(boolean hideGiftBtn) {
        this.hideGiftBtn = hideGiftBtn;
    }

    /** Whether gift effects is hidden. */
    public boolean isHideGiftEffect() {
        return hideGiftEffect;
    }

    public void setHideGiftEffect(boolean hideGiftEffect) {
        this.hideGiftEffect = hideGiftEffect;
    }

    /** Whether the guard pendant is hidden. */
    public boolean isHideGuardPendant() {
        return hideGuardPendant;
    }

    public void setHideGuardPendant(boolean hideGuardPendant) {
        this.hideGuardPendant = hideGuardPendant;
    }

    /** Whether the floating hearts is hidden. */
    public boolean isHideHeartEmitter() {
        return hideHeartEmitter;
    }

    public void setHideHeartEmitter(boolean hideHeartEmitter) {
        this.hideHeartEmitter = hideHeartEmitter;
    }

    /** Whether the more button is hidden. */
    public boolean isHideMoreBtn() {
        return hideMoreBtn;
    }

    public void setHideMoreBtn(boolean hideMoreBtn) {
        this.hideMoreBtn = hideMoreBtn;
    }

    /** Whether the more-rooms button is hidden. */
    public boolean isHideMoreLiveBtn() {
        return hideMoreLiveBtn;
    }

    public void setHideMoreLiveBtn(boolean hideMoreLiveBtn) {
        this.hideMoreLiveBtn = hideMoreLiveBtn;
    }

    /** Whether the message button is hidden. */
    public boolean isHideMsgBtn() {
        return hideMsgBtn;
    }

    public void setHideMsgBtn(boolean hideMsgBtn) {
        this.hideMsgBtn = hideMsgBtn;
    }

    /** Whether the chat messages is hidden. */
    public boolean isHideMsgs() {
        return hideMsgs;
    }

    public void setHideMsgs(boolean hideMsgs) {
        this.hideMsgs = hideMsgs;
    }

    /** Whether the external gift sequence is hidden. */
    public boolean isHideOutlayGiftBtn() {
        return hideOutlayGiftBtn;
    }

    public void setHideOutlayGiftBtn(boolean hideOutlayGiftBtn) {
        this.hideOutlayGiftBtn = hideOutlayGiftBtn;
    }

    /** Whether the party room's station is hidden. */
    public boolean isHidePRoomStationView() {
        return hidePRoomStationView;
    }

    public void setHidePRoomStationView(boolean hidePRoomStationView) {
        this.hidePRoomStationView = hidePRoomStationView;
    }

    /** Whether the price buff is hidden. */
    public boolean isHidePriceBuff() {
        return hidePriceBuff;
    }

    public void setHidePriceBuff(boolean hidePriceBuff) {
        this.hidePriceBuff = hidePriceBuff;
    }

    /** Whether the record button is hidden. */
    public boolean isHideRecordBtn() {
        return hideRecordBtn;
    }

    public void setHideRecordBtn(boolean hideRecordBtn) {
        this.hideRecordBtn = hideRecordBtn;
    }

    /** Whether the room notice is hidden. */
    public boolean isHideRoomNotice() {
        return hideRoomNotice;
    }

    public void setHideRoomNotice(boolean hideRoomNotice) {
        this.hideRoomNotice = hideRoomNotice;
    }

    /** Whether the share button is hidden. */
    public boolean isHideShareBtn() {
        return hideShareBtn;
    }

    public void setHideShareBtn(boolean hideShareBtn) {
        this.hideShareBtn = hideShareBtn;
    }

    /** Whether stickers and votes is hidden. */
    public boolean isHideSticker() {
        return hideSticker;
    }

    public void setHideSticker(boolean hideSticker) {
        this.hideSticker = hideSticker;
    }

    /** Whether the viewer count is hidden. */
    public boolean isHideUserCount() {
        return hideUserCount;
    }

    public void setHideUserCount(boolean hideUserCount) {
        this.hideUserCount = hideUserCount;
    }

    /** Whether the viewer list is hidden. */
    public boolean isHideUserList() {
        return hideUserList;
    }

    public void setHideUserList(boolean hideUserList) {
        this.hideUserList = hideUserList;
    }

    /** Any part hidden, or the screen cleared. */
    public boolean isHidden() {
        return (controlView != null && controlView.getVisibility() != View.VISIBLE) || hideActivity ||
                hideAnchor || hideCloseBtn || hideFastGiftBtn || hideGiftBtn || hideGiftEffect ||
                hideGuardPendant || hideHeartEmitter || hideMoreBtn || hideMoreLiveBtn || hideMsgBtn ||
                hideMsgs || hideOutlayGiftBtn || hidePRoomStationView || hidePriceBuff || hideRecordBtn ||
                hideRoomNotice || hideShareBtn || hideSticker || hideUserCount || hideUserList;
    }

    public boolean isGiftHidden() {
        return hideGiftBtn;
    }

    public boolean isTextHidden() {
        return hideMsgs;
    }

    public boolean isGradualHidden() {
        return hideMsgs;
    }

    public boolean isGradualLayoutHidden() {
        return hideMsgs;
    }

    public boolean isNoticeHidden() {
        return hideRoomNotice;
    }

    public boolean isUserListHidden() {
        return hideUserList;
    }

    public boolean isPopularityHidden() {
        return hideUserCount;
    }

    public boolean isSubscriptHidden() {
        return hideActivity;
    }

    public boolean isHostFocusHidden() {
        return hideAnchor;
    }

    public boolean isVoteHidden() {
        return hideSticker;
    }
}
