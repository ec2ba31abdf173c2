/*
 * Describes one VIP privilege as display data (name, two descriptions, help text, icons,
 * introduction images, jump link, colour) plus flags and a comma-separated gift id list, all
 * exposed through read-only getters. isOpen and hasGift compute their results; every other getter
 * returns a field as it is.
 */
package com.bralefen.vip.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class VipMemberPrivilegeItem implements Parcelable {

    private String name;
    private String desc1;
    private String desc2;
    private String resource_url;

    /**
     * getType returns "default" unless the field is overwritten.
     */
    private String type = "default";
    private String text; //帮助文案
    private String icon; //特权icon
    private String jump_url;
    private String introduce_icon; //介绍图标
    private String introduce_img; //介绍图片
    private boolean is_privilege;
    private int is_open;

    private String color;

    private String gift_ids;

    private boolean next_version;

    public String getDesc1() {
        return desc1;
    }

    public String getDesc2() {
        return desc2;
    }


    public String getColor() {
        return color;
    }

    public String getIntroduceImg() {
        return introduce_img;
    }

    public String getIntroduceIcon() {
        return introduce_icon;
    }

    public boolean isPrivilege() {
        return is_privilege;
    }

    /**
     * Only the value 1 counts as open; 0, 2 or any other number gives false.
     */
    public boolean isOpen() {
        return is_open == 1;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getJumpUrl() {
        return jump_url;
    }

    public String getText() {
        return text;
    }

    public String getResourceUrl() {
        return resource_url;
    }

    public String getType() {
        return type;
    }

    /**
     * Example: with gift_ids "12,15", hasGift("15") is true. With "12, 15" it is false, because
     * the split pieces are not trimmed. A null or empty gift_ids always gives false.
     */
    public boolean hasGift(String giftId) {
        if (!TextUtils.isEmpty(gift_ids)) {
            String[] tmp = gift_ids.split(",");
            for (String id : tmp) {
                if (TextUtils.equals(id, giftId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isNextVersion() {
        return next_version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
