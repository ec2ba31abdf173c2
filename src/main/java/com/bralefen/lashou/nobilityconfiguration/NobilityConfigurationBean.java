/*
 * Parcelable shop configuration for one noble tier: prices, discounts, voucher awards for purchase
 * and renewal, expiry times, level and a display flag, plus a nested PrivilegePropertyBean. Most
 * methods read safely into privilege_property. Each checks that privilege_property and the named
 * entry are non-null, then delegates to that entry, and otherwise returns a fallback. The
 * fallbacks differ by group: the icon, mystery-man and chat-skin getters return null; the VIP
 * text, broadcast resource and equipment-id getters return an empty string; the colour and speed
 * getters return fixed defaults; and every isOpen-style check returns false.
 */
package com.bralefen.lashou.nobilityconfiguration;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商店貴族商品配置资源
 */

public class NobilityConfigurationBean implements Parcelable {
    /**
     * The fields have getters but no setters here. Amounts, discounts and times are kept as
     * strings, so any arithmetic or date parsing is left to callers.
     */
    private String id;
    private String noble_name;
    private String noble_icon;
    private String noble_pic;
    private String amount;
    private String discount;

    /**
     * Each of these six has its own getter below. They are parcelled right after discount, in this
     * order.
     */
    private String award_voucher;
    private String award_discount_voucher;
    private String renewal_amt;
    private String renewal_dis_amt;
    private String renewal_award_voucher;
    private String renewal_award_dis_voucher;

    private String noble_expire_time;

    private String voucher_expire_time;

    private int is_show;//是否显示（1：显示）
    private int level;
    private String addtime;
    private String modtime;

    /**
     * Public and possibly null, so every privilege accessor below tests it before touching an
     * entry.
     */
    public PrivilegePropertyBean privilege_property;

    public boolean isShow() {
        // Any value other than exactly 1, including the default 0, hides the tier; for example, 2
        // gives false.
        return is_show == 1;
    }

    public String getId() {
        return id;
    }

    public String getNobleName() {
        return noble_name;
    }

    public String getNobleIcon() {
        return noble_icon;
    }

    public String getNoblePic() {
        return noble_pic;
    }

    public String getAmount() {
        return amount;
    }

    public String getDiscount() {
        return discount;
    }

    public String getAwardVoucher() {
        return award_voucher;
    }

    public String getAwardDiscountVoucher() {
        return award_discount_voucher;
    }

    public String getRenewalAmt() {
        return renewal_amt;
    }

    public String getRenewalDisAmt() {
        return renewal_dis_amt;
    }

    public String getRenewalAwardVoucher() {
        return renewal_award_voucher;
    }

    public String getRenewalAwardDisVoucher() {
        return renewal_award_dis_voucher;
    }

    public String getNobleExpireTime() {
        return noble_expire_time;
    }

    public String getVoucherExpireTime() {
        return voucher_expire_time;
    }

    public int getLevel() {
        return level;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getModtime() {
        return modtime;
    }

    /**
     * Reads the icon of the noble_pic entry inside privilege_property. This is separate from the
     * top-level noble_pic string that getNoblePic returns.
     */
    public String getNoblePicIcon() {
        if (privilege_property != null && privilege_property.noble_pic != null) {
            return privilege_property.noble_pic.getIcon();
        }
        return null;

    }

    /**
     * The three mystery-man getters return null when privilege_property or mystery_man is missing,
     * so callers must null-check the result.
     */
    public String getMysteryManIcon() {
        if (privilege_property != null && privilege_property.mystery_man != null) {
            return privilege_property.mystery_man.getIcon();

        }
        return null;
    }

    public String getMysteryManNickname() {
        if (privilege_property != null && privilege_property.mystery_man != null) {
            return privilege_property.mystery_man.getNickname();

        }
        return null;
    }

    public String getMysteryManText() {
        if (privilege_property != null && privilege_property.mystery_man != null) {
            return privilege_property.mystery_man.getText();
        }
        return null;
    }

    /**
     * The left and right chat-skin resources come from the same chat_skin entry, and both return
     * null when it is missing.
     */
    public String getChatLeftResource() {
        if (privilege_property != null && privilege_property.chat_skin != null) {
            return privilege_property.chat_skin.getResourceLeft();

        }
        return null;
    }

    public String getChatRightResource() {

        if (privilege_property != null && privilege_property.chat_skin != null) {
            return privilege_property.chat_skin.getResourceRight();

        }
        return null;
    }


    /**
     * Unlike the getters above, a missing entry gives an empty string here and in the next three
     * getters, so the result can be concatenated or compared without a null check.
     */
    public String getVipServiceText() {
        if (privilege_property != null && privilege_property.vip_service != null) {
            return privilege_property.vip_service.getText();

        }
        return "";
    }

    public String getNobleGiftBroadcastIconRes() {

        if (privilege_property != null && privilege_property.gift_broadcast != null) {
            return privilege_property.gift_broadcast.getResourceName();

        }
        return "";
    }

    public String getMountsEquipmentId() {
        if (privilege_property != null && privilege_property.mounts != null) {
            return privilege_property.mounts.getEquipmentId();

        }
        return "";
    }

    /**
     * Returns the border entry's equipment id, or an empty string when privilege_property or
     * border is null.
     */
    public String getBrderEquipmentId() {
        if (privilege_property != null && privilege_property.border != null) {
            return privilege_property.border.getEquipmentId();

        }
        return "";
    }

    public String getMedalEquipmentId() {
        if (privilege_property != null && privilege_property.medal != null) {
            return privilege_property.medal.getEquipmentId();

        }
        return "";
    }

    /**
     * Falls back to getProminentyColorDefaultColor only when the entry itself is absent. If the
     * entry exists but its colour is null, that null is returned.
     */
    public String getProminentyColor() {
        if (privilege_property != null && privilege_property.prominenty != null) {
            return privilege_property.prominenty.getColor();

        }
        return getProminentyColorDefaultColor();
    }

    /**
     * Returns the same fixed colour string as getFontColorDefaultColor.
     */
    public String getProminentyColorDefaultColor() {
        return "#3c3c3c";
    }

    /**
     * Same fallback rule as getProminentyColor: the default is used only when privilege_property
     * or font_color is null.
     */
    public String getFontColorColor() {

        if (privilege_property != null && privilege_property.font_color != null) {
            return privilege_property.font_color.getColor();
        }
        return getFontColorDefaultColor();
    }

    public String getFontColorDefaultColor() {
        return "#3c3c3c";
    }

    /**
     * The scale passes through as a string. With no experience_speed entry, the result is "0%"
     * from getExperienceSpeedScaleDefault.
     */
    public String getExperienceSpeedScale() {
        if (privilege_property != null && privilege_property.experience_speed != null) {
            return privilege_property.experience_speed.getScale();

        }
        return getExperienceSpeedScaleDefault();
    }

    public String getExperienceSpeedScaleDefault() {
        return "0%";
    }


    /**
     * 坐骑开关
     *
     * @return true 开启坐骑
     */
    public boolean mountsIsOpen() {

        // This switch and each one below return the entry's own isOpen value. A missing
        // privilege_property or a missing entry counts as closed.
        if (privilege_property != null && privilege_property.mounts != null) {
            return privilege_property.mounts.isOpen();

        }
        return false;
    }

    /**
     * 经验值加速开关
     *
     * @return true 开启经验值加速
     */
    public boolean experienceSpeedIsOpen() {

        if (privilege_property != null && privilege_property.experience_speed != null) {
            return privilege_property.experience_speed.isOpen();

        }
        return false;
    }

    /**
     * VIP 服务开关
     *
     * @return true 开启 VIP 服务
     */
    public boolean vipServiceIsOpen() {

        if (privilege_property != null && privilege_property.vip_service != null) {
            return privilege_property.vip_service.isOpen();

        }
        return false;
    }

    /**
     * 勋章开关
     *
     * @return true 开启勋章
     */
    public boolean medalIsOpen() {
        if (privilege_property != null && privilege_property.medal != null) {
            return privilege_property.medal.isOpen();

        }
        return false;
    }

    /**
     * 头像光环开关
     *
     * @return true 开启光环
     */
    public boolean borderIsOpen() {
        if (privilege_property != null && privilege_property.border != null) {
            return privilege_property.border.isOpen();

        }
        return false;
    }

    /**
     * 靓号开关
     *
     * @return true 开启靓号
     */
    public boolean prominentyIsOpen() {

        if (privilege_property != null && privilege_property.prominenty != null) {
            return privilege_property.prominenty.isOpen();

        }
        return false;
    }

    /**
     * 聊天皮肤开关
     *
     * @return true 开启皮肤
     */
    public boolean chatSkinIsOpen() {
        if (privilege_property != null && privilege_property.chat_skin != null) {
            return privilege_property.chat_skin.isOpen();

        }
        return false;
    }

    /**
     * 字体颜色开关
     *
     * @return true 开启字体颜色
     */
    public boolean fontColorIsOpen() {
        if (privilege_property != null && privilege_property.font_color != null) {
            return privilege_property.font_color.isOpen();
        }
        return false;
    }

    //VIP 礼物播报勾选框
    public boolean giftBroadcastIsOpen() {

        if (privilege_property != null && privilege_property.gift_broadcast != null) {
            return privilege_property.gift_broadcast.isOpen();

        }
        return false;
    }

    //VIP进场特效勾选框
    public boolean welcomeIsOpen() {
        // The welcome, mystery_man, low_access and prevent_kick switches each read their own
        // entry, so none depends on another.
        if (privilege_property != null && privilege_property.welcome != null) {
            return privilege_property.welcome.isOpen();

        }
        return false;
    }

    //VIP 神秘人勾选框
    public boolean mysteryManIsOpen() {

        if (privilege_property != null && privilege_property.mystery_man != null) {
            return privilege_property.mystery_man.isOpen();

        }
        return false;
    }

    //VIP 低调进场勾选框
    public boolean lowAccessIsOpen() {

        if (privilege_property != null && privilege_property.low_access != null) {
            return privilege_property.low_access.isOpen();

        }
        return false;
    }

    //VIP 防踢勾选框
    public boolean preventKickIsOpen() {
        if (privilege_property != null && privilege_property.prevent_kick != null) {
            return privilege_property.prevent_kick.isOpen();
        }
        return false;
    }

    /**
     * Switch for the m_sequence entry, which is false when the entry or privilege_property is
     * null.
     */
    public boolean mSequenceIsOpen() {
        if (privilege_property != null && privilege_property.m_sequence != null) {
            return privilege_property.m_sequence.isOpen();
        }
        return false;
    }

    //VIP 隐藏战绩勾选框
    public boolean hideRecordIsOpen() {
        if (privilege_property != null && privilege_property.hide_record != null) {
            return privilege_property.hide_record.isOpen();
        }
        return false;
    }


    //VIP 隐藏关注勾选框
    public boolean followingsHideIsOpen() {
        if (privilege_property != null && privilege_property.followings_hide != null) {
            return privilege_property.followings_hide.isOpen();
        }
        return false;
    }
    //VIP 隐藏排行榜勾选框
    public boolean rankHideIsOpen() {
        if (privilege_property != null && privilege_property.rank_hide != null) {
            return privilege_property.rank_hide.isOpen();
        }
        return false;
    }

    //VIP 铭牌勾选框
    public boolean nameplateIsOpen() {
        // Reads the noble_nameplate entry of privilege_property.
        if (privilege_property != null && privilege_property.noble_nameplate != null) {
            return privilege_property.noble_nameplate.isOpen();
        }
        return false;
    }

    /**
     * Reads the gift entry, which is separate from the gift_broadcast entry used by
     * giftBroadcastIsOpen.
     */
    public boolean giftIsOpen() {
        if (privilege_property != null && privilege_property.gift != null) {
            return privilege_property.gift.isOpen();
        }
        return false;
    }


    public NobilityConfigurationBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NobilityConfigurationBean> CREATOR = new Creator<NobilityConfigurationBean>() {
        @Override
        public NobilityConfigurationBean createFromParcel(Parcel source) {
            return new NobilityConfigurationBean(source);
        }

        @Override
        public NobilityConfigurationBean[] newArray(int size) {
            return new NobilityConfigurationBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in declaration order, with is_show and level as ints and
        // privilege_property last. The parcel constructor reads the same sequence, so a new field
        // must be added at the same position in both.
        dest.writeString(this.id);
        dest.writeString(this.noble_name);
        dest.writeString(this.noble_icon);
        dest.writeString(this.noble_pic);
        dest.writeString(this.amount);
        dest.writeString(this.discount);
        dest.writeString(this.award_voucher);
        dest.writeString(this.award_discount_voucher);
        dest.writeString(this.renewal_amt);
        dest.writeString(this.renewal_dis_amt);
        dest.writeString(this.renewal_award_voucher);
        dest.writeString(this.renewal_award_dis_voucher);
        dest.writeString(this.noble_expire_time);
        dest.writeString(this.voucher_expire_time);
        dest.writeInt(this.is_show);
        dest.writeInt(this.level);
        dest.writeString(this.addtime);
        dest.writeString(this.modtime);
        dest.writeParcelable(this.privilege_property, flags);
    }

    protected NobilityConfigurationBean(Parcel in) {
        this.id = in.readString();
        this.noble_name = in.readString();
        this.noble_icon = in.readString();
        this.noble_pic = in.readString();
        this.amount = in.readString();
        this.discount = in.readString();
        this.award_voucher = in.readString();
        this.award_discount_voucher = in.readString();
        this.renewal_amt = in.readString();
        this.renewal_dis_amt = in.readString();
        this.renewal_award_voucher = in.readString();
        this.renewal_award_dis_voucher = in.readString();
        this.noble_expire_time = in.readString();
        this.voucher_expire_time = in.readString();
        this.is_show = in.readInt();
        this.level = in.readInt();
        this.addtime = in.readString();
        this.modtime = in.readString();
        // The nested bean is recreated with its own class loader. If it was written as null, it
        // reads back as null and the accessors then return their fallbacks.
        this.privilege_property = in.readParcelable(PrivilegePropertyBean.class.getClassLoader());
    }
}
