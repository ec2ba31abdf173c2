package com.bralefen.bossclub;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The boss club badge a user carries into a room (the "bossClubInfo" of an enter message): the
 * club's name and level, and the badge's icon with its width and left padding (0 for the default).
 */
public class BossClubInfo implements Parcelable {
    public String icon;
    public String name;
    public int level;
    public int width;
    public float leftpadding;

    public BossClubInfo() {
    }

    protected BossClubInfo(Parcel in) {
        icon = in.readString();
        name = in.readString();
        level = in.readInt();
        width = in.readInt();
        leftpadding = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(name);
        dest.writeInt(level);
        dest.writeInt(width);
        dest.writeFloat(leftpadding);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BossClubInfo> CREATOR = new Creator<BossClubInfo>() {
        @Override
        public BossClubInfo createFromParcel(Parcel in) {
            return new BossClubInfo(in);
        }

        @Override
        public BossClubInfo[] newArray(int size) {
            return new BossClubInfo[size];
        }
    };
}
