/*
 * Carries a user's live-cover settings across Parcels: the multi-cover int, the last cover, the
 * list of WallDetail pictures and a hint text. writeToParcel puts the list between the two
 * strings, and the Parcel constructor reads all four back in that order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A user's live covers: whether several are used, the last one, the picture wall and a hint.
 */
public class WallData implements Parcelable {
    public int multiCover;
    public String lastCover;
    public List<WallDetail> wallDetail;
    public String coverTips;

    public WallData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.multiCover);
        dest.writeString(this.lastCover);
        // writeTypedList writes a count and then each WallDetail; a null list reads back as null
        // through createTypedArrayList.
        dest.writeTypedList(this.wallDetail);
        dest.writeString(this.coverTips);
    }

    protected WallData(Parcel in) {
        this.multiCover = in.readInt();
        this.lastCover = in.readString();
        // The list must consume exactly what WallDetail wrote, because coverTips is read right
        // after it; a mismatch in WallDetail's own parcel order would corrupt the hint.
        this.wallDetail = in.createTypedArrayList(WallDetail.CREATOR);
        this.coverTips = in.readString();
    }

    public static final Creator<WallData> CREATOR = new Creator<WallData>() {
        @Override
        public WallData createFromParcel(Parcel source) {
            return new WallData(source);
        }

        @Override
        public WallData[] newArray(int size) {
            return new WallData[size];
        }
    };
}
