package com.bralefen.detail.gift.model;

import android.os.SystemClock;

import java.util.List;

/**
 * One gift of a gift list, as the server sends it: its id, name, icon and price, its kind
 * ({@link #type}) and its switches ({@link #property}), plus the panel's state for it (selected,
 * locked, the amount shown, the free PK gift's wait). A multi-mode gift holds its modes in
 * {@link #modes}; the selected mode is the gift that is shown and sent ({@link #getRealGiftModel()}).
 */
public class GiftModel {
    public static final int TYPE_GIFT = 1;
    public static final int TYPE_RED_PACKET = 2;
    public static final int TYPE_SUN = 3;
    public static final int TYPE_WELFARE = 4;
    public static final int TYPE_EXP_RED_PACKET = 5;

    public String giftid;
    public String giftname;
    public String icon;
    /** Price in coins. */
    public long amount;
    public int type;
    /** The gift list (panel) the gift came from. */
    public int platform;
    /** A guard battle or occupy gift: the guard seat it is for. */
    public int position;
    /** Corner tag image. */
    public String tag;
    public String long_click_tag_text;
    public String gift_desc;
    public String gift_desc_url;
    /** Page opened by the gift's info button. */
    public String h5_window_url;
    /** 1: the gift has a pictorial title above the panel. */
    public int extra;
    /** Sun and welfare gifts: how many the user may still send. */
    public int surplus_num;
    public int quota_type;
    public GiftPropertyModel property;
    public List<GiftModel> modes;

    /** A heartbeat-locked gift that is still locked at the last bind. */
    public boolean isLocked;
    /** Guests on mic when the gift was selected. */
    public int quanmaiSize;

    private boolean isSelected;
    private Long displayAmount;
    private long pkFreeProgressStart = SystemClock.elapsedRealtime();

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isMultiModeGift() {
        return property != null && property.multi_mode == 1 && modes != null && !modes.isEmpty();
    }

    /** The selected mode of a multi-mode gift (the first when none is), else the gift itself. */
    public GiftModel getRealGiftModel() {
        if (!isMultiModeGift()) {
            return this;
        }
        for (GiftModel mode : modes) {
            if (mode != null && mode.isSelected()) {
                return mode;
            }
        }
        return modes.get(0) != null ? modes.get(0) : this;
    }

    /** Selects the first mode of a multi-mode gift again. */
    public void resetMultiModeGiftSelectStatus() {
        if (!isMultiModeGift()) {
            return;
        }
        for (int i = 0; i < modes.size(); i++) {
            if (modes.get(i) != null) {
                modes.get(i).setSelected(i == 0);
            }
        }
    }

    public String getTag() {
        return tag;
    }

    public String getLongClickTagText() {
        return long_click_tag_text;
    }

    public String getGiftDesc() {
        return gift_desc;
    }

    public String getGiftDescUrl() {
        return gift_desc_url;
    }

    public String getH5WindowUrl() {
        return h5_window_url;
    }

    public boolean getExtra() {
        return extra == 1;
    }

    public int getSurplusNum() {
        return surplus_num;
    }

    public int getQuotaType() {
        return quota_type;
    }

    /** A gift of an interactive activity: it carries the activity's quota type. */
    public boolean isImActivityGift() {
        return quota_type > 0;
    }

    /** The price the panel shows, after a price buff; sends are counted at it. */
    public void setDisplayAmount(long amount) {
        displayAmount = amount;
    }

    /** The price shown on the panel, or the list price when the panel set none. */
    public long getRealAmount() {
        return displayAmount != null ? displayAmount : amount;
    }

    public boolean isGift() {
        return type == TYPE_GIFT;
    }

    public boolean isRedPacket() {
        return type == TYPE_RED_PACKET;
    }

    public boolean isExpRedPacket() {
        return type == TYPE_EXP_RED_PACKET;
    }

    public boolean isSunGift() {
        return type == TYPE_SUN;
    }

    public boolean isWelfare() {
        return type == TYPE_WELFARE;
    }

    /** A welfare gift goes only to anchors of at least its level. */
    public boolean isWelfareAllowAuchorLevel(int anchorLevel) {
        return property == null || anchorLevel >= property.anchor_level;
    }

    public String getNotSupportToast() {
        return property == null || property.not_support_toast == null ? "" : property.not_support_toast;
    }

    public String getClickToast() {
        return property == null ? null : property.click_toast;
    }

    public boolean isSupportRepeatSendGift() {
        return property != null && property.repeatGift == 1;
    }

    public boolean isEffectGift() {
        return property != null && property.effectGift == 1;
    }

    public boolean isFaceU() {
        return property != null && property.faceu == 1;
    }

    public boolean is3DGift() {
        return property != null && property.gift3d == 1;
    }

    public boolean isVirtualGift() {
        return property != null && property.virtual == 1;
    }

    public boolean isMemberGift() {
        return property != null && property.member == 1;
    }

    public boolean isPrivilegeGift() {
        return property != null && property.privilege == 1;
    }

    public boolean isClubGift() {
        return property != null && property.club == 1;
    }

    public int getMinClubMemberLevel() {
        return property == null ? 0 : property.club_level;
    }

    public boolean isKnightClubGift() {
        return property != null && property.knight_club == 1;
    }

    public int getMinKnightClubMemberLevel() {
        return property == null ? 0 : property.knight_club_level;
    }

    public boolean isBossClubGift() {
        return property != null && property.boss_club == 1;
    }

    /** A gift that needs a coin balance of at least {@link #getChargeGIftAmount()} to be sent. */
    public boolean isNeedChargeGift() {
        return property != null && property.need_charge == 1;
    }

    public long getChargeGIftAmount() {
        return property == null ? 0 : property.charge_amount;
    }

    public boolean isLockGift() {
        return property != null && property.heartbeat_lock == 1;
    }

    public boolean isLuckyBagGift() {
        return property != null && property.lucky_bag == 1;
    }

    public boolean isProgressGift() {
        return property != null && property.progress == 1;
    }

    public boolean isTitleGift() {
        return property != null && property.title == 1;
    }

    public boolean isSendTogetherGift() {
        return property != null && property.send_together_gift == 1;
    }

    public boolean isBattleGift() {
        return property != null && property.battle == 1;
    }

    public boolean isOccupyGift() {
        return property != null && property.occupy == 1;
    }

    public boolean isFunnyRepeatGift() {
        return property != null && property.funny_repeat == 1;
    }

    /** The price of the send-th send in a row: the first costs the gift's price, later ones the repeat price. */
    public long getFunnyPrice(int send) {
        if (send <= 1 || !isFunnyRepeatGift()) {
            return getRealAmount();
        }
        return property.funny_repeat_price;
    }

    public boolean isPKFreeGift() {
        return property != null && property.pk_free == 1;
    }

    /** Starts the free PK gift's wait again (after it was sent, or when the list is loaded). */
    public void resetPKFreeProgress() {
        pkFreeProgressStart = SystemClock.elapsedRealtime();
    }

    /** Any other gift may be sent; a free PK gift once its wait is over. */
    public boolean canSendPKFreeGift() {
        if (!isPKFreeGift()) {
            return true;
        }
        return SystemClock.elapsedRealtime() - pkFreeProgressStart >= property.pk_free_interval * 1000L;
    }

    /** The gift as a chat message carries it: id, name, icon, price and quota kind. */
    public com.bralefen.bean.comment.GiftBean toGiftBean() {
        com.bralefen.bean.comment.GiftBean bean = new com.bralefen.bean.comment.GiftBean();
        bean.giftid = giftid;
        bean.giftname = giftname;
        bean.icon = icon;
        bean.amount = amount;
        bean.quota_type = quota_type;
        return bean;
    }
}
