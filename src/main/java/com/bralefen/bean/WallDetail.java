package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a user's picture wall.
 */
public class WallDetail implements Parcelable {
    public String img;
    /** The cover's rating (3 is the best; 0 not rated yet) and its label. */
    public int coverLevel;
    public String coverLevelLabel;
    /** The picture's review state (3: shown with the review icon). */
    public int auditStatus;

    public WallDetail() {
    }

    public WallDetail(String img) {
        this.img = img;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.img);
        dest.writeInt(this.coverLevel);
        dest.writeString(this.coverLevelLabel);
        dest.writeInt(this.auditStatus);
    }

    protected WallDetail(Parcel in) {
        this.img = in.readString();
        this.coverLevel = in.readInt();
        this.coverLevelLabel = in.readString();
        this.auditStatus = in.readInt();
    }

    public static final Creator<WallDetail> CREATOR = new Creator<WallDetail>() {
        @Override
        public WallDetail createFromParcel(Parcel source) {
            return new WallDetail(source);
        }

        @Override
        public WallDetail[] newArray(int size) {
            return new WallDetail[size];
        }
    };
}
