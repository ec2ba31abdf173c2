package com.bralefen.giftnew.data;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.GiftBurstsBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.finder.event.LiveRoomCommonEventData;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorSelectData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorSelectData;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean;
import com.bralefen.vip.VipMemberManager;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

public class GiftViewData extends BaseGiftData {

    private static final int FEATURE_GIFT = 21;

    //当前礼物
    public GiftModel currentGift;
    public int currentGiftType;
    public String sendTag;
    public boolean isRepeatable;
    public boolean isSystemMessage;
    public boolean isSelfMessage;
    public AuchorBean sendAuthor;
    public AuchorBean receiveAuthor;
    public AuchorBean targetAuthor;
    public BaseFocusFeed baseFocusFeed;
    public int liveType;
    public GiftExtraTitleBean giftExtraTitleBean;
    public LiveRoomCommonEventData commonEventData;
    public long currentSendTime;
    public String onlyKey;
    public boolean sendLessFive;
    public GiftHalfBean giftHalfBean;

    public String liveTypeName;

    public ProomGiftAuthorSelectData proomGiftAuthorSelectData;

    public boolean isPkMode;

    public MultipkGiftAuthorSelectData multipkGiftAuthorSelectData;

    public boolean isBatchSend;

    public boolean isPkPanel;

    public LinkPkGetPkInfoBean pkInfo;

    public boolean isSendEnabled;
    public boolean isDefaultSend;
    public int giftNum;

    public boolean isBurstActive = false;

    /** The room's feed and party room, and the report tag of the panel's opener. */
    public String feedId;
    public String proomId;
    public String tjdot;
    /** In a multi-PK; the screen, and the video, in landscape; the anchor is a video author. */
    public boolean multipk;
    public boolean landscape;
    public boolean videoLandscape;
    public boolean videoAuthor;
    /** Repeat send (combo) switches of plain rooms and of PKs. */
    public boolean normalConsecutiveSwitch;
    public boolean pkConsecutiveSwitch;
    /** Whether the new-gift tip shows. */
    public boolean showGiftNew;
    /** The panel's version: 2 opens on the backpack. */
    public int viewVersion;
    /** Whether this room can send 3D and virtual gifts. */
    public boolean support3DGift;
    public boolean supportVirtualGift;
    public long redPacketSessionId;
    /** The PK side chosen as receiver. */
    public AuchorBean pkSelectedAuthor;

    public GiftViewData() {
        new GiftBurstsBean();
        // New instances can send by default, with a count of 1 and the default send mode off.
        isSendEnabled = true;
        isDefaultSend = false;
        giftNum = 1;
    }

    private int getSelectedNum() {
        if (GiftBaseCache.isPk(currentGiftType) && isPkMode) {
            if (multipkGiftAuthorSelectData != null) {
                return multipkGiftAuthorSelectData.getSelectedCount();
            }
        }else if (GiftBaseCache.isProom(currentGiftType) && proomGiftAuthorSelectData != null) {
            return proomGiftAuthorSelectData.getSelectedCount();
        }
        return 0;
    }

    /**
     * Multi-send needs the PK gift type plus PK mode, or a proom gift type, and a multi-selection
     * in that mode's selector.
     */
    public boolean canSendCount() {
        if (GiftBaseCache.isPk(currentGiftType) && isPkMode) {
            return multipkGiftAuthorSelectData != null && multipkGiftAuthorSelectData.isMultiSelected();
        } else if (GiftBaseCache.isProom(currentGiftType) && proomGiftAuthorSelectData != null) {
            return proomGiftAuthorSelectData.isMultiSelected();
        }
        return false;
    }

    /**
     * Returns the selected receiver count only when several are selected; otherwise 1.
     */
    public int getRepeatCount() {
        if (canSendCount()) {
            return getSelectedNum();
        }
        return 1;
    }

    public boolean isRoomGift() {
        return liveType == 221;
    }

    public boolean isTopGift() {
        return liveType == 225;
    }

    public boolean canShowGiftPanel() {
        // Hidden in landscape, for video and panel-hidden gift types, and for live types 221 and
        // 225.
        return !DisplayUtils.isLandscape() && !GiftBaseCache.isVideo(currentGiftType) && !isRoomGift()
                && !isTopGift() && !GiftBaseCache.isPanelHidden(currentGiftType);
    }

    /** A PK gift picked while no PK is on: it can't be sent for now. */
    public boolean needPkGiftTip() {
        return GiftBaseCache.isPk(currentGiftType) && !isPkMode;
    }

    public boolean hasHostAuthor() {
        return sendAuthor != null;
    }

    public boolean hasTargetAuthor() {
        return receiveAuthor != null;
    }

    public boolean isLuckyGift() {
        return currentGiftType == 15;
    }

    public boolean isSpecialGift() {
        return GiftBaseCache.isPk(currentGiftType);
    }

    public boolean isProomGiftType(){
        return GiftBaseCache.isProom(currentGiftType);
    }

    public boolean isFullAuthorSet() {
        // True unless PK mode has a selected author while fewer than 4 authors exist. Example: PK
        // mode, one selected, 3 authors gives false; 4 authors gives true.
        return !isPkMode || multipkGiftAuthorSelectData == null || multipkGiftAuthorSelectData.getSelectedAuthor() == null
                || multipkGiftAuthorSelectData.getAuthorCount() >= 4;
    }

    public boolean hasPkSelectedAuthor() {
        return pkSelectedAuthor != null;
    }

    public AuchorBean getMultipkAuthor() {
        return multipkGiftAuthorSelectData != null ? multipkGiftAuthorSelectData.getSelectedAuthor() : null;
    }

    public boolean isMultipkSendable() {
        return multipkGiftAuthorSelectData != null && multipkGiftAuthorSelectData.isMultiSelected();
    }

    public boolean isProomSlotFree() {
        // Same rule as isFullAuthorSet for proom: true with no selector, no selected author, or at
        // least 4 authors.
        return proomGiftAuthorSelectData == null || proomGiftAuthorSelectData.getSelectedAuthor() == null
                || proomGiftAuthorSelectData.getAuthorCount() >= 4;
    }

    public AuchorBean getProomAuthor() {
        return proomGiftAuthorSelectData != null ? proomGiftAuthorSelectData.getSelectedAuthor() : null;
    }

    public boolean isMultipkSelectReady() {
        return multipkGiftAuthorSelectData != null && multipkGiftAuthorSelectData.hasSelectedAuthor();
    }

    public boolean isProomAuthorReady() {
        return proomGiftAuthorSelectData != null && proomGiftAuthorSelectData.hasSelectedAuthor();
    }

    public boolean isProomGift() {
        return GiftBaseCache.isProom(currentGiftType);
    }

    public boolean isPkOfficialGift() {
        // Needs a PK gift type and loaded PK info; null PK info gives false.
        return GiftBaseCache.isPk(currentGiftType) && pkInfo != null && pkInfo.isOfficial();
    }

    public boolean isFeatureGift() {
        return currentGiftType == FEATURE_GIFT;
    }

    public boolean isVipExclusiveGift() {
        // A null gift or a null property gives false before the member check runs.
        if (currentGift == null) {
            return false;
        }
        return currentGift.property != null
                && currentGift.isMemberGift()
                && VipMemberManager.getInstance().hasExclusiveGift(UserUtils.getGradeCode(), currentGift.giftid);
    }

    /** The experience popup follows the gifts only in portrait (the exp animation runs only there). */
    public boolean isExpEnable() {
        return !landscape;
    }

    /** Repeat (combo) sending is off when neither the normal nor the PK consecutive switch is on. */
    public boolean isRepeatSendDisabled() {
        return !normalConsecutiveSwitch && !pkConsecutiveSwitch;
    }

    /** A party room's panel, whose receivers are picked among the room's seats. */
    public boolean isProomSelectMode() {
        return isProomGiftType() && proomGiftAuthorSelectData != null;
    }

    /** Virtual gifts in a party room need its seat layout (the proom panel height, as the layout helper picks it). */
    public boolean isProomVirtualSupported() {
        return supportVirtualGift && (!ProomStateGetter.isSimpleMode() || ProomStateGetter.isFullMode());
    }

    /** One virtual image can't stand for several receivers: hidden while more than one seat is picked. */
    public boolean isProomVirtualHidden() {
        return proomGiftAuthorSelectData != null && proomGiftAuthorSelectData.isMultiSelected();
    }

    public boolean isMultipkVirtualSupported() {
        return supportVirtualGift && multipkGiftAuthorSelectData != null;
    }

    public boolean isMultipkVirtualHidden() {
        return isMultipkSendable();
    }

}
