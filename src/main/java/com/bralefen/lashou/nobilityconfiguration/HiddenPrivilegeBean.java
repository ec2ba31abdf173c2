package com.bralefen.lashou.nobilityconfiguration;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * A user's hidden privileges, as the server sends them with the user: the options in hidden_profiles ("Y" is on),
 * and the text and page of the settings entry that offers them. Parceled with its user (AuchorBean).
 */
public class HiddenPrivilegeBean implements Parcelable {
    public HashMap<String, String> hidden_profiles;
    private String message;
    private String url;

    public HiddenPrivilegeBean() {
    }

    protected HiddenPrivilegeBean(Parcel in) {
        hidden_profiles = (HashMap<String, String>) in.readSerializable();
        message = in.readString();
        url = in.readString();
    }

    public static final Creator<HiddenPrivilegeBean> CREATOR = new Creator<HiddenPrivilegeBean>() {
        @Override
        public HiddenPrivilegeBean createFromParcel(Parcel in) {
            return new HiddenPrivilegeBean(in);
        }

        @Override
        public HiddenPrivilegeBean[] newArray(int size) {
            return new HiddenPrivilegeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(hidden_profiles);
        dest.writeString(message);
        dest.writeString(url);
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
