package com.bralefen.lashou.nobilityconfiguration;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * The privileges a noble rank gives, as the shop's noble configuration sends them: one part per
 * privilege, each switched on by is_open 1 and carrying what that privilege shows (its picture,
 * mount, border or medal, colour, chat skin, experience speed-up, ...). Parcelled as its JSON.
 */
public class PrivilegePropertyBean implements Parcelable {
    public Part noble_pic;
    public Part mystery_man;
    public Part chat_skin;
    public Part vip_service;
    public Part gift_broadcast;
    public Part mounts;
    public Part border;
    public Part medal;
    public Part prominenty;
    public Part font_color;
    public Part experience_speed;
    public Part welcome;
    public Part low_access;
    public Part prevent_kick;
    public Part m_sequence;
    public Part hide_record;
    public Part followings_hide;
    public Part rank_hide;
    public Part noble_nameplate;
    public Part gift;

    /** One privilege: whether it is on and what it shows. */
    public static class Part {
        private int is_open;
        private String icon;
        private String nickname;
        private String text;
        private String resource_left;
        private String resource_right;
        private String resource_name;
        private String equipment_id;
        private String color;
        private String scale;

        public boolean isOpen() {
            return is_open == 1;
        }

        public String getIcon() {
            return icon;
        }

        public String getNickname() {
            return nickname;
        }

        public String getText() {
            return text;
        }

        public String getResourceLeft() {
            return resource_left;
        }

        public String getResourceRight() {
            return resource_right;
        }

        public String getResourceName() {
            return resource_name;
        }

        public String getEquipmentId() {
            return equipment_id;
        }

        public String getColor() {
            return color;
        }

        public String getScale() {
            return scale;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<PrivilegePropertyBean> CREATOR = new Creator<PrivilegePropertyBean>() {
        @Override
        public PrivilegePropertyBean createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), PrivilegePropertyBean.class);
        }

        @Override
        public PrivilegePropertyBean[] newArray(int size) {
            return new PrivilegePropertyBean[size];
        }
    };
}
