/*
 * The context of a gift view: gift type, scene, sender and target, room, pk info, and many mode
 * flags. Its predicates are derived from giftType, sceneType, the screen orientation,
 * GiftBaseCache checks, pk info and VIP ownership. The constructor marks the data as ready.
 */
package com.bralefen.imgift.data;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.GiftBurstsBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.vip.VipMemberManager;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

public class GiftViewData extends BaseGiftData {
    public GiftHalfBean halfBean;
    public int giftType;
    public String viewTag;
    public int sceneType;
    public AuchorBean senderAnchor;
    public AuchorBean targetAnchor;
    public String roomId;
    public GiftModel viewGiftModel;
    public long sendTime;
    public LinkPkGetPkInfoBean pkInfo;
    public boolean fromPk;
    public boolean ready;
    public int extraMode;
    public boolean multiSelect;
    public boolean customSend;
    public boolean linkMic;
    public boolean singleSend;
    public boolean isCombo;
    public boolean comboEnabled = false;
    public int panelType;
    public boolean support3DGift;
    public boolean supportVirtualGift;
    public boolean showNewGift;
    public boolean pkRepeatSwitch;

    public GiftViewData() {
        new GiftBurstsBean();
        ready = true;
    }

    public boolean isComboEnabled() {
        // Returns false whatever the comboEnabled field holds.
        return false;
    }
    public boolean isLuckyGift() {
        // Type 15 is the only lucky type.
        return giftType == 15;
    }
    public boolean isOfficialPkGift() {
        // Needs both a pk gift type and non-null pkInfo before pkInfo is asked whether it is
        // official.
        if (!GiftBaseCache.isPk(giftType) || pkInfo == null) {
            return false;
        }
        return pkInfo.isOfficial();
    }
    public boolean isSendable() {
        // True only in portrait, for a non-video type, outside scenes 221 and 225, and when
        // GiftBaseCache does not mark the panel as hidden.
        return !DisplayUtils.isLandscape() && !GiftBaseCache.isVideo(giftType) && !isScene221() && !isScene225() && !GiftBaseCache.isPanelHidden(giftType);
    }
    public boolean isScene221() {
        return sceneType == 221;
    }
    public boolean isScene225() {
        return sceneType == 225;
    }
    public boolean hasTarget() {
        return targetAnchor != null;
    }
    public int getRepeatMultiplier() {
        return 1;
    }
    public boolean isPkEnabled() {
        return false;
    }

    /** A private chat's gift goes to its one peer. */
    public int getAllMicSize() {
        return 1;
    }

    /** The experience popup follows the gifts only in portrait, as in the room's panel. */
    public boolean isExpEnabled() {
        return !DisplayUtils.isLandscape();
    }


    /**
     * True only when a gift model with a property is set, it is a member gift, and the VIP manager
     * reports it as an exclusive gift for the user's grade code.
     */
    public boolean isMemberGiftOwned() {
        if (viewGiftModel == null) return false;
        if (viewGiftModel.property != null && viewGiftModel.isMemberGift() && VipMemberManager.getInstance().hasExclusiveGift(UserUtils.getGradeCode(), viewGiftModel.giftid)) {
            return true;
        }
        return false;
    }

}
