/*
 * Carries an icon string and an int type across Android Parcels: writeToParcel writes icon and
 * then type, and the protected Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ScoreInfo implements Parcelable {
    public String icon;
    public int type;

    public ScoreInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.icon);
        dest.writeInt(this.type);
    }

    /**
     * Reads must follow the write order exactly; reading the int first would take the string's
     * bytes as the type.
     */
    protected ScoreInfo(Parcel in) {
        this.icon = in.readString();
        this.type = in.readInt();
    }

    public static final Creator<ScoreInfo> CREATOR = new Creator<ScoreInfo>() {
        @Override
        public ScoreInfo createFromParcel(Parcel source) {
            return new ScoreInfo(source);
        }

        @Override
        public ScoreInfo[] newArray(int size) {
            return new ScoreInfo[size];
        }
    };
}
