/*
 * Holds the user's server-side settings as raw strings, mostly "Y" or "N", plus two ints and a
 * timezone, and turns each Y/N option into a boolean through one shared test. Each getter maps one
 * field, and a few getter names differ from the field they read. The whole set travels through a
 * Parcel, where writeToParcel and the protected constructor list all 31 fields in one matching
 * order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The user's settings as the server keeps them: each option is "Y" or "N".
 */
public class ProfilesBean implements Parcelable {
    /**
     * Options are kept as the raw strings from the server and isYes converts them on each call, so
     * an unexpected value such as "1" reads as false.
     */
    public String option_follow;
    public String option_dnd;
    public String option_notice;
    public String option_reply;
    public String option_message;
    public String reject_linkpk;
    public String option_sixin;
    public String option_banner;
    public String option_banner_im_gift;
    public String option_banner_im_followed;
    public String option_check_device;
    public String option_followed_sixin;
    public String option_hidden_nearby;
    public String allowLink;
    /**
     * Gson fills this field from the JSON key "reject_link_invite"; the Java name is what the
     * Parcel code and getRejectLinkInvite use.
     */
    @SerializedName("reject_link_invite")
    public String rejectLinkInvite;
    public String option_hidden_online_status;
    public String switch_notice;
    public String option_mystery_man;
    public String option_hidden_give_beans;
    public String option_hidden_nearby_live;
    public String option_hidden_nearby_feed;
    public String option_hidden_nearby_user;
    public String option_recommend;
    public String option_pengpeng_follow;
    public String option_hidden_get_gold;
    public String option_hidden_get_value;
    public String option_hidden_total_rank;
    public String rejectSayHi;
    /**
     * Held as an int, not a Y/N string, and its getter returns it unchanged.
     */
    public int option_hidden_guard_rank;
    /**
     * im_individual and timezone have no getter in this class and are reached as public fields,
     * but they still travel through the Parcel.
     */
    public int im_individual;
    public String timezone;

    public ProfilesBean() {
    }

    /**
     * Case-insensitive match against "Y": "Y" and "y" give true, while "N", an empty string, any
     * other text or null give false, so an option the server did not send reads as off.
     */
    private static boolean isYes(String option) {
        return "Y".equalsIgnoreCase(option);
    }

    /**
     * Each getter below except getOptionHiddenGuardRank passes one option string through isYes, so
     * a null field reads as false.
     */
    public boolean getOptionFollow() {
        return isYes(option_follow);
    }

    public boolean getOptionDnd() {
        return isYes(option_dnd);
    }

    public boolean getOptionNotice() {
        return isYes(option_notice);
    }

    public boolean getOptionReply() {
        return isYes(option_reply);
    }

    /**
     * Backed by option_message.
     */
    public boolean getOptionOfficial() {
        return isYes(option_message);
    }

    public boolean getRejectLinkPk() {
        return isYes(reject_linkpk);
    }

    public boolean getOptionSiXin() {
        return isYes(option_sixin);
    }

    public boolean getOptionBanner() {
        return isYes(option_banner);
    }

    public boolean getOptionBannerImGift() {
        return isYes(option_banner_im_gift);
    }

    public boolean getOptionBannerImFollowed() {
        return isYes(option_banner_im_followed);
    }

    public boolean getCheckDevice() {
        return isYes(option_check_device);
    }

    public boolean getOptionFollowedSiXin() {
        return isYes(option_followed_sixin);
    }

    public boolean getOptionHiddenNearby() {
        return isYes(option_hidden_nearby);
    }

    public boolean getAllowLink() {
        return isYes(allowLink);
    }

    public boolean getRejectLinkInvite() {
        return isYes(rejectLinkInvite);
    }

    public boolean getOptionHiddenOnlineStatus() {
        return isYes(option_hidden_online_status);
    }

    public boolean getSwitchNotice() {
        return isYes(switch_notice);
    }

    public boolean getOptionMysteryMan() {
        return isYes(option_mystery_man);
    }

    public boolean getOptionHiddenGiveBeans() {
        return isYes(option_hidden_give_beans);
    }

    public boolean getOptionHiddenNearbyLive() {
        return isYes(option_hidden_nearby_live);
    }

    public boolean getOptionHiddenNearbyFeed() {
        return isYes(option_hidden_nearby_feed);
    }

    public boolean getOptionHiddenNearbyUser() {
        return isYes(option_hidden_nearby_user);
    }

    public boolean getOptionUseRecommend() {
        return isYes(option_recommend);
    }

    public boolean getOptionPengpengFollow() {
        return isYes(option_pengpeng_follow);
    }

    public boolean getOptionHiddenGetGold() {
        return isYes(option_hidden_get_gold);
    }

    public boolean getOptionHiddenGetValue() {
        return isYes(option_hidden_get_value);
    }

    /**
     * Backed by option_hidden_total_rank.
     */
    public boolean getOptionHiddenTotalTank() {
        return isYes(option_hidden_total_rank);
    }

    /**
     * Backed by rejectSayHi.
     */
    public boolean getRejectSayHello() {
        return isYes(rejectSayHi);
    }

    /**
     * Unlike the others, this option is an int and is returned as stored, without the Y/N test.
     */
    public int getOptionHiddenGuardRank() {
        return option_hidden_guard_rank;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings come first in declaration order, then the two ints, then timezone, and the
        // Parcel constructor reads the same sequence. Because 28 of the fields are strings, a
        // shifted position would not fail but would move each value into its neighbour's field.
        dest.writeString(this.option_follow);
        dest.writeString(this.option_dnd);
        dest.writeString(this.option_notice);
        dest.writeString(this.option_reply);
        dest.writeString(this.option_message);
        dest.writeString(this.reject_linkpk);
        dest.writeString(this.option_sixin);
        dest.writeString(this.option_banner);
        dest.writeString(this.option_banner_im_gift);
        dest.writeString(this.option_banner_im_followed);
        dest.writeString(this.option_check_device);
        dest.writeString(this.option_followed_sixin);
        dest.writeString(this.option_hidden_nearby);
        dest.writeString(this.allowLink);
        dest.writeString(this.rejectLinkInvite);
        dest.writeString(this.option_hidden_online_status);
        dest.writeString(this.switch_notice);
        dest.writeString(this.option_mystery_man);
        dest.writeString(this.option_hidden_give_beans);
        dest.writeString(this.option_hidden_nearby_live);
        dest.writeString(this.option_hidden_nearby_feed);
        dest.writeString(this.option_hidden_nearby_user);
        dest.writeString(this.option_recommend);
        dest.writeString(this.option_pengpeng_follow);
        dest.writeString(this.option_hidden_get_gold);
        dest.writeString(this.option_hidden_get_value);
        dest.writeString(this.option_hidden_total_rank);
        dest.writeString(this.rejectSayHi);
        // The two ints sit between the strings and timezone, so moving them on only one side would
        // throw off every read after them.
        dest.writeInt(this.option_hidden_guard_rank);
        dest.writeInt(this.im_individual);
        dest.writeString(this.timezone);
    }

    /**
     * Must mirror writeToParcel field by field, so a new option has to be added at the same place
     * in both.
     */
    protected ProfilesBean(Parcel in) {
        this.option_follow = in.readString();
        this.option_dnd = in.readString();
        this.option_notice = in.readString();
        this.option_reply = in.readString();
        this.option_message = in.readString();
        this.reject_linkpk = in.readString();
        this.option_sixin = in.readString();
        this.option_banner = in.readString();
        this.option_banner_im_gift = in.readString();
        this.option_banner_im_followed = in.readString();
        this.option_check_device = in.readString();
        this.option_followed_sixin = in.readString();
        this.option_hidden_nearby = in.readString();
        this.allowLink = in.readString();
        this.rejectLinkInvite = in.readString();
        this.option_hidden_online_status = in.readString();
        this.switch_notice = in.readString();
        this.option_mystery_man = in.readString();
        this.option_hidden_give_beans = in.readString();
        this.option_hidden_nearby_live = in.readString();
        this.option_hidden_nearby_feed = in.readString();
        this.option_hidden_nearby_user = in.readString();
        this.option_recommend = in.readString();
        this.option_pengpeng_follow = in.readString();
        this.option_hidden_get_gold = in.readString();
        this.option_hidden_get_value = in.readString();
        this.option_hidden_total_rank = in.readString();
        this.rejectSayHi = in.readString();
        this.option_hidden_guard_rank = in.readInt();
        this.im_individual = in.readInt();
        // timezone is the last value in the parcel, written after the two ints.
        this.timezone = in.readString();
    }

    /**
     * Rebuilds a ProfilesBean through the protected Parcel constructor; newArray only sizes the
     * array.
     */
    public static final Creator<ProfilesBean> CREATOR = new Creator<ProfilesBean>() {
        @Override
        public ProfilesBean createFromParcel(Parcel source) {
            return new ProfilesBean(source);
        }

        @Override
        public ProfilesBean[] newArray(int size) {
            return new ProfilesBean[size];
        }
    };
}
