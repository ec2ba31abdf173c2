/*
 * Keeps seven independent flags for the bottom bar's buttons and panels, each read and written by
 * its own getter and setter with no other effect. All start false, so a new control leaves every
 * part shown, and there is no combined query.
 */
package com.bralefen.detail.uicontrol;

/**
 * The bottom bar's parts that the room hides (its owner sets them through
 * PlayBottomView.getHideControl); the bar reads them each time it lays out its buttons.
 */
public class PlayBottomHideControl {
    private boolean commentBtnHidden;
    private boolean moreBtnHidden;
    private boolean sendGiftBtnHidden;
    private boolean treasureBoxHidden;
    /**
     * Independent of the other flags: hiding the left panel changes no other flag.
     */
    private boolean leftPanelHidden;
    private boolean externalGiftHidden;
    private boolean fastGiftBtnHidden;

    public boolean isCommentBtnHidden() {
        return commentBtnHidden;
    }

    public void setCommentBtnHidden(boolean hidden) {
        commentBtnHidden = hidden;
    }

    public boolean isMoreBtnHidden() {
        return moreBtnHidden;
    }

    public void setMoreBtnHidden(boolean hidden) {
        moreBtnHidden = hidden;
    }

    public boolean isSendGiftBtnHidden() {
        return sendGiftBtnHidden;
    }

    public void setSendGiftBtnHidden(boolean hidden) {
        sendGiftBtnHidden = hidden;
    }

    public boolean isTreasureBoxHidden() {
        return treasureBoxHidden;
    }

    public void setTreasureBoxHidden(boolean hidden) {
        treasureBoxHidden = hidden;
    }

    public boolean isLeftPanelHidden() {
        return leftPanelHidden;
    }

    public void setLeftPanelHidden(boolean hidden) {
        leftPanelHidden = hidden;
    }

    public boolean isExternalGiftHidden() {
        return externalGiftHidden;
    }

    public void setExternalGiftHidden(boolean hidden) {
        externalGiftHidden = hidden;
    }

    /** Whether the fast-gift button is hidden. */
    public boolean isFastGiftBtn() {
        return fastGiftBtnHidden;
    }

    /**
     * Despite the name lacking Hidden, passing true hides the fast-gift button, as with the other
     * setters; isFastGiftBtn reads the same flag back.
     */
    public void setFastGiftBtn(boolean hidden) {
        fastGiftBtnHidden = hidden;
    }
}
