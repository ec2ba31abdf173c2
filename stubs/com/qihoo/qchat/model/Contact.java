// Stand-in for the QChat IM SDK's Contact: a user or group the SDK talks to (id, nickname, avatar).
package com.qihoo.qchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Contact implements Parcelable {
    protected long id;
    protected String nickname;
    protected String avatar;

    public Contact() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** what tells two versions of this contact apart */
    public String getHash() {
        return id + "|" + nickname + "|" + avatar;
    }

    public Contact copy() {
        Contact c = new Contact();
        c.id = id;
        c.nickname = nickname;
        c.avatar = avatar;
        return c;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(nickname);
        dest.writeString(avatar);
    }

    protected Contact(Parcel in) {
        id = in.readLong();
        nickname = in.readString();
        avatar = in.readString();
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
