/*
 * Keeps the backpack panel's send state: the picked item, the live author and the paid-for author,
 * the gift type, lock and multi-PK flags, the per-mode receiver selections and the room ids.
 * Callers fill it through setters and read it back to decide whether sending is allowed.
 * hasBackpackItemToSend combines the receiver check for the current mode with the presence of an
 * item, and getUseFrom turns the live type into a use-from string. Some pairs of methods, such as
 * setIsMultiPk and setMultiMember, write the same field.
 */
package com.bralefen.giftnew.data;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorSelectData;
import com.bralefen.giftnew.manager.authorlist.pk.PkGiftAuthorSelectData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorSelectData;

public class BackpackPanelData {
    private BackpackItem backpackItem;

    private String authorUid;

    /**
     * Set by setPlatform and read through GiftBaseCache to tell proom and link-PK panels apart.
     */
    private int giftType;

    private boolean isLocked;

    /**
     * Shared by setIsMultiPk and setMultiMember, and read by both isMultipk and isMultiMember, so
     * either setter changes what both readers return.
     */
    private boolean isMultiPk;

    private ProomGiftAuthorSelectData proomSelectData;

    private MultipkGiftAuthorSelectData multipkSelectData;

    /**
     * Starts as an empty selection rather than null, but because it is public it can be replaced,
     * which is why isPkAuthorReady checks for null.
     */
    public PkGiftAuthorSelectData pkSelectData = new PkGiftAuthorSelectData();

    public boolean isReady;

    /** Set by the room's SET_IS_PKING event. */
    public boolean isPking;

    private boolean multiSelect;

    private boolean landscape;

    private String liveId;

    public void setSelectedItem(BackpackItem item) {
        backpackItem = item;
    }

    public void setAuthorUid(String uid) {
        authorUid = uid;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public void setIsMultiPk(boolean isMultiPk) {
        this.isMultiPk = isMultiPk;
    }

    public void setMultipkSelectData(MultipkGiftAuthorSelectData data) {
        multipkSelectData = data;
    }

    public void setPlatform(int giftType) {
        this.giftType = giftType;
    }

    public void setRewardExtra(String extraData) {
        this.extraData = extraData;
    }

    public void setProomSelectData(ProomGiftAuthorSelectData proomSelectData) {
        this.proomSelectData = proomSelectData;
    }

    public void setPayForAuthor(AuchorBean targetAuthor) {
        this.targetAuthor = targetAuthor;
    }

    private String extraData;

    private AuchorBean giftAuthor;

    private AuchorBean targetAuthor;

    private boolean isGiftSelected;

    private String panelTag;

    private int liveType;

    private String roomId;

    public AuchorBean getGiftAuthor() {
        return giftAuthor;
    }

    public BackpackItem getSelectedItem() {
        return backpackItem;
    }

    public boolean isSendEnabled() {
        // Live type 221 turns sending off whatever the lock says; any other type can send unless
        // locked.
        return liveType != 221 && !isLocked;
    }

    public String getAuthorUid() {
        return authorUid;
    }

    public MultipkGiftAuthorSelectData getMultipkSelectData() {
        return multipkSelectData;
    }

    public int getPlatform() {
        return giftType;
    }

    public String getRewardExtra() {
        return extraData;
    }

    public ProomGiftAuthorSelectData getProomSelectData() {
        return proomSelectData;
    }

    public String getPayForUid() {
        // Returns an empty string, not null, when no paid-for author is set.
        return targetAuthor != null ? targetAuthor.uid : "";
    }

    public String getGiftAuthorUid() {
        return giftAuthor != null ? giftAuthor.getUid() : "";
    }

    public void setIsGiftSelected(boolean isSelected) {
        this.isGiftSelected = isSelected;
    }

    public void setTjdot(String tag) {
        panelTag = tag;
    }

    public void setLiveAuthor(AuchorBean author) {
        giftAuthor = author;
        // Keeps authorUid in step with the live author: passing null clears both, and
        // hasBothAuthors then returns false.
        authorUid = author != null ? author.getUid() : null;
    }

    public String getProomId() {
        return roomId;
    }

    public void setSource(int liveType) {
        this.liveType = liveType;
    }

    public void setProomId(String roomId) {
        this.roomId = roomId;
    }

    public String getTjdot() {
        return panelTag;
    }

    public String getUseFrom() {
        // Unlisted live types, including the default 0, give an empty string; for example,
        // setSource(227) gives link_pk_kanbo.
        switch (liveType) {
            case 221:
                return "live_zhubo";
            case 225:
                return "huajiaotai_zhubo";
            case 226:
                return "huajiaotai_kanbo";
            case 227:
                return "link_pk_kanbo";
            case 228:
                return "pk_kanbo";
            case 697:
                return "live_kanbo";
        }

        return "";
    }

    public boolean hasBothAuthors() {
        return authorUid != null && targetAuthor != null;
    }

    public boolean hasMultipkAuthorSelected() {
        return multipkSelectData != null && multipkSelectData.hasSelectedAuthor();
    }

    public boolean isPkAuthorReady() {
        return pkSelectData != null && pkSelectData.hasSelectedAuthor();
    }

    public boolean hasProomAuthorSelected() {
        return proomSelectData != null && proomSelectData.hasSelectedAuthor();
    }

    private boolean hasAuthorSelected() {
        // The first matching mode wins: a proom gift type is checked before the multi-PK flag,
        // then link PK, and only otherwise does a paid-for author count as the receiver.
        if (isProom()) {
            return hasProomAuthorSelected();
        } else if (isMultiPk) {
            return hasMultipkAuthorSelected();
        } else if (isLinkPk()) {
            return isPkAuthorReady();
        } else {
            return targetAuthor != null;
        }
    }

    public boolean hasBackpackItemToSend() {
        // True only when the current mode has a receiver and an item is picked; an item with no
        // receiver still returns false.
        return hasAuthorSelected() && backpackItem != null;

    }

    public boolean isGiftSelected() {
        return isGiftSelected;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public boolean isMultipk() {
        return isMultiPk;
    }

    public boolean isLinkPk() {
        return GiftBaseCache.isPk(giftType);
    }

    public boolean isProom() {
        return GiftBaseCache.isProom(giftType);
    }

    public AuchorBean getPayForAuthor() {
        return targetAuthor;
    }

    /** Whether the receivers' row takes several authors at once (party rooms, multi PK). */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /** A multi PK room: the room's SET_MULTIMEMBER event says whether its multi PK is on. */
    public boolean isMultiMember() {
        return isMultiPk;
    }

    public void setMultiMember(boolean multiMember) {
        isMultiPk = multiMember;
    }

    /** The room's feed id, which is the live id the items are used in. */
    public void setFeedId(String feedId) {
        liveId = feedId;
    }

    public String getLiveId() {
        return liveId;
    }

    /** Paying for another user's item goes through the same send as one's own. */
    public boolean isPayForAnotherEnabled() {
        return isSendEnabled();
    }

    /** The box page opens in a room: it is given the live id. */
    public boolean isBoxEnabled() {
        // An empty feed id counts as no room, the same as null.
        return liveId != null && !liveId.isEmpty();
    }
}
