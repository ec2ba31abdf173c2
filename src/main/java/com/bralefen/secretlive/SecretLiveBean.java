package com.bralefen.secretlive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Who may watch the live the anchor starts: type 1 everyone (a public live), 2 viewers of at least
 * the given level, 3 those who know the password, 4 those who pay the ticket (in coins; preview is
 * how long they may watch before paying). Only the field of its type is set; reset clears the rest.
 */
public class SecretLiveBean implements Parcelable {
    public int type;
    public int level;
    public String password;
    public int ticket;
    public String preview;

    public SecretLiveBean(int type) {
        this.type = type;
    }

    public boolean isSecretLive() {
        return type != 1;
    }

    public void reset() {
        level = 0;
        password = null;
        ticket = 0;
        preview = null;
    }

    protected SecretLiveBean(Parcel in) {
        type = in.readInt();
        level = in.readInt();
        password = in.readString();
        ticket = in.readInt();
        preview = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(level);
        dest.writeString(password);
        dest.writeInt(ticket);
        dest.writeString(preview);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SecretLiveBean> CREATOR = new Creator<SecretLiveBean>() {
        @Override
        public SecretLiveBean createFromParcel(Parcel in) {
            return new SecretLiveBean(in);
        }

        @Override
        public SecretLiveBean[] newArray(int size) {
            return new SecretLiveBean[size];
        }
    };
}
