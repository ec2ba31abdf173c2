package com.bralefen.giftnew.data;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorSelectData;
import com.bralefen.giftnew.manager.authorlist.pk.PkGiftAuthorSelectData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorSelectData;

/**
 * Send state for the backpack panel: the chosen item, the receiving author per room type, and
 * flags that gate sending.
 */
public class BackpackPanelData {
    private BackpackItem backpackItem;

    private String authorUid;

    private int giftType;

    private boolean isLocked;

    private boolean isMultiPk;

    private ProomGiftAuthorSelectData proomSelectData;

    private MultipkGiftAuthorSelectData multipkSelectData;

    /**
     * Public and created eagerly, but it can be replaced, so readers still check it for null.
     */
    public PkGiftAuthorSelectData pkSelectData = new PkGiftAuthorSelectData();

    public boolean isReady;

    public void setBackpackItem(BackpackItem item) {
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

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setProomSelectData(ProomGiftAuthorSelectData proomSelectData) {
        this.proomSelectData = proomSelectData;
    }

    public void setTargetAuthor(AuchorBean targetAuthor) {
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

    public BackpackItem getBackpackItem() {
        return backpackItem;
    }

    public boolean isSendAllowed() {
        // Sending is blocked for live type 221 or when the panel is locked, whatever item or
        // author is chosen.
        return liveType != 221 && !isLocked;
    }

    public String getAuthorUid() {
        return authorUid;
    }

    public MultipkGiftAuthorSelectData getMultipkSelectData() {
        return multipkSelectData;
    }

    public int getGiftType() {
        return giftType;
    }

    public String getExtraData() {
        return extraData;
    }

    public ProomGiftAuthorSelectData getProomSelectData() {
        return proomSelectData;
    }

    public String getTargetAuthorUid() {
        // Returns an empty string instead of null when no target author is set.
        return targetAuthor != null ? targetAuthor.uid : "";
    }

    public String getGiftAuthorUid() {
        return giftAuthor != null ? giftAuthor.getUid() : "";
    }

    public void setIsGiftSelected(boolean isSelected) {
        this.isGiftSelected = isSelected;
    }

    public void setPanelTag(String tag) {
        panelTag = tag;
    }

    public void setGiftAuthor(AuchorBean author) {
        giftAuthor = author;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getPanelTag() {
        return panelTag;
    }

    /**
     * Maps known live type codes to their report names; any other code gives an empty string.
     */
    public String getLiveTypeName() {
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
        // Checks authorUid and targetAuthor, not giftAuthor.
        return authorUid != null && targetAuthor != null;
    }

    public boolean isMultipkAuthorReady() {
        return multipkSelectData != null && multipkSelectData.hasSelectedAuthor();
    }

    public boolean isPkAuthorReady() {
        return pkSelectData != null && pkSelectData.hasSelectedAuthor();
    }

    public boolean isProomAuthorReady() {
        return proomSelectData != null && proomSelectData.hasSelectedAuthor();
    }

    /**
     * Branch order matters: a proom gift type wins over the multi PK flag, which wins over type
     * 17. Only the last case looks at targetAuthor.
     */
    private boolean hasAuthorSelected() {
        if (isProomGiftType()) {
            return isProomAuthorReady();
        } else if (isMultiPk) {
            return isMultipkAuthorReady();
        } else if (isSpecialType()) {
            return isPkAuthorReady();
        } else {
            return targetAuthor != null;
        }
    }

    public boolean hasBackpackItemToSend() {
        // Needs both a receiver for the current mode and a non-null item.
        return hasAuthorSelected() && backpackItem != null;

    }

    public boolean isGiftSelected() {
        return isGiftSelected;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public boolean isMultiPk() {
        return isMultiPk;
    }

    public boolean isSpecialType() {
        return GiftBaseCache.isPk(giftType);
    }

    public boolean isProomGiftType() {
        return GiftBaseCache.isProom(giftType);
    }
}
