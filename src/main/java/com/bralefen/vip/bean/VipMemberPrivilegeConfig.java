/*
 * Holds one VipMemberPrivilegeItem per VIP privilege in public fields, so callers read each
 * privilege's name, icons, texts and flags through the field for it. A field that is never
 * assigned stays null, so each one must be checked before use.
 */
package com.bralefen.vip.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VipMemberPrivilegeConfig implements Parcelable {
    public VipMemberPrivilegeItem chat_font_change_color;
    public VipMemberPrivilegeItem vip_mystery_shop;
    public VipMemberPrivilegeItem vip_manager;
    public VipMemberPrivilegeItem welcome;
    public VipMemberPrivilegeItem rank_hide;// 隐身

    public VipMemberPrivilegeItem send_amount_hide;
    public VipMemberPrivilegeItem follow_hide;
    public VipMemberPrivilegeItem prevent_kick;

    public VipMemberPrivilegeItem pretty_id_compete_buy; // 靓号夺宝
    public VipMemberPrivilegeItem mystery_man; // 神秘人

    /**
     * These three field names match the string values of VipMemberResourceType's MEDAL,
     * GIFT_BROADCAST and NAMEPLATE.
     */
    public VipMemberPrivilegeItem medal;  //勋章
    public VipMemberPrivilegeItem gift_broadcast; //礼物广播
    public VipMemberPrivilegeItem nameplate; //铭牌
    public VipMemberPrivilegeItem m_sequence; // 会员位次
    public VipMemberPrivilegeItem custom_gift; // 定制礼物

    public VipMemberPrivilegeItem mystery_man_pretty_id_buy;
    public VipMemberPrivilegeItem mystery_skin; // 虚拟形象装扮
    public VipMemberPrivilegeItem score_shop; // 华豆商城
    public VipMemberPrivilegeItem worship;
    public VipMemberPrivilegeItem change_name_item;
    public VipMemberPrivilegeItem call_dragon;
    public VipMemberPrivilegeItem emperor_buff; // 会员buff属性
    public VipMemberPrivilegeItem birthday_gift; // 生日贺礼和祝福语定制
    public VipMemberPrivilegeItem nickname_highlight_color;
    public VipMemberPrivilegeItem emperor_entrance;
    public VipMemberPrivilegeItem upgrade_poster;

    public VipMemberPrivilegeItem private_housekeeper_1v1;
    public VipMemberPrivilegeItem exclusive_gift; // 专属礼物
    public VipMemberPrivilegeItem festival_gift;
    public VipMemberPrivilegeItem border;   //头像框权益
    public VipMemberPrivilegeItem game_privilege;   //游戏特权
    public VipMemberPrivilegeItem low_access;   //低调入场
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
