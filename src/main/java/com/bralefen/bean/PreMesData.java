/*
 * Holds one message as an id plus its text and round-trips both strings through a Parcel;
 * PreMesListData rebuilds lists of it through CREATOR.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PreMesData implements Parcelable {

    public String mesId;
    public String content;

    /**
     * The only constructor; it reads mesId then content, the order writeToParcel uses.
     */
    protected PreMesData(Parcel in) {
        mesId = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mesId);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PreMesData> CREATOR = new Creator<PreMesData>() {
        @Override
        public PreMesData createFromParcel(Parcel in) {
            return new PreMesData(in);
        }

        @Override
        public PreMesData[] newArray(int size) {
            return new PreMesData[size];
        }
    };
}
