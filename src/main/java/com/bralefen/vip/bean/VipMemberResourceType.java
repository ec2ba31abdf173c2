/*
 * Kinds of downloadable VIP resources, each carrying the string that VipMemberResourceManager puts
 * into preference keys.
 */
package com.bralefen.vip.bean;

public enum VipMemberResourceType {
    NAMEPLATE("nameplate"), //铭牌
    MEDAL("medal"), //勋章
    GIFT_BROADCAST("gift_broadcast");//礼物广播

    private String value;
    VipMemberResourceType(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
