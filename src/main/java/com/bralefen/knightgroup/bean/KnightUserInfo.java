/*
 * A Parcelable holding the uid, nickname and avatar of the user an entry is about. CREATOR
 * rebuilds it through the Parcel constructor.
 */
package com.bralefen.knightgroup.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user a befall entry is about (the anchor the group befalls): uid, name and avatar.
 */
public class KnightUserInfo implements Parcelable {
    public int uid;
    public String nickname;
    public String avatar;

    public KnightUserInfo() {
    }

    protected KnightUserInfo(Parcel in) {
        // The order must match writeToParcel: int uid, then nickname, then avatar. Swapping the
        // two strings would read back without error but with the name and avatar exchanged.
        uid = in.readInt();
        nickname = in.readString();
        avatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(nickname);
        dest.writeString(avatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KnightUserInfo> CREATOR = new Creator<KnightUserInfo>() {
        @Override
        public KnightUserInfo createFromParcel(Parcel in) {
            return new KnightUserInfo(in);
        }

        @Override
        public KnightUserInfo[] newArray(int size) {
            return new KnightUserInfo[size];
        }
    };
}
