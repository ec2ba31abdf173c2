/*
 * Carries a list of strings through an Android Parcel. The parcel constructor, CREATOR and
 * readFromParcel all rebuild the list with createStringArrayList. This mirrors the single
 * writeStringList call in writeToParcel, so a null list comes back null.
 */
package com.bralefen.live.audience.rank;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ContributeRankSyncData implements Parcelable{

    public ArrayList<String> list;

    public ContributeRankSyncData() {
    }

    protected ContributeRankSyncData(Parcel in) {
        list = in.createStringArrayList();
    }

    public static final Creator<ContributeRankSyncData> CREATOR = new Creator<ContributeRankSyncData>() {
        @Override
        public ContributeRankSyncData createFromParcel(Parcel source) {
            return new ContributeRankSyncData(source);
        }

        @Override
        public ContributeRankSyncData[] newArray(int size) {
            return new ContributeRankSyncData[size];
        }
    };

    /**
     * Overwrites list with the parcel's next string list, so the parcel must be positioned where
     * writeToParcel's list starts.
     */
    public void readFromParcel(Parcel parcel) {
        list = parcel.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(list);
    }
}
