/*
 * Holds one emperor-worship display record and carries it through a Parcel. The record is a text,
 * the related AuchorBean, a show time and string parameters. writeToParcel and the Parcel
 * constructor must keep the same field order, and CREATOR is what the Parcelable framework calls
 * to rebuild the object.
 */
package com.bralefen.detail.emperor;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.AuchorBean;

import java.util.HashMap;

public class EmperorWorshipData implements Parcelable {

    public String emperorWorshipText;
    public AuchorBean author;
    public long showTime;
    public HashMap<String, String> params;

    public EmperorWorshipData(String emperorWorshipText, AuchorBean author, long showTime, HashMap<String, String> params) {
        this.emperorWorshipText = emperorWorshipText;
        this.author = author;
        this.showTime = showTime;
        this.params = params;
    }

    @Override
    public String toString() {
        return "EmperorWorshipData{" +
                "emperorWorshipText='" + emperorWorshipText + '\'' +
                ", author=" + author +
                ", showTime=" + showTime +
                ", params=" + params +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.emperorWorshipText);
        // author is written as a nested Parcelable; reading it back uses AuchorBean's class loader
        // to find its creator.
        dest.writeParcelable(this.author, flags);
        dest.writeLong(this.showTime);
        // The map is stored through Java serialization rather than field by field; a null map
        // reads back as null.
        dest.writeSerializable(this.params);
    }

    protected EmperorWorshipData(Parcel in) {
        this.emperorWorshipText = in.readString();
        this.author = in.readParcelable(AuchorBean.class.getClassLoader());
        this.showTime = in.readLong();
        // The unchecked cast relies on the stored object being the HashMap that writeToParcel
        // wrote.
        this.params = (HashMap<String, String>) in.readSerializable();
    }

    public static final Creator<EmperorWorshipData> CREATOR = new Creator<EmperorWorshipData>() {
        @Override
        public EmperorWorshipData createFromParcel(Parcel source) {
            return new EmperorWorshipData(source);
        }

        @Override
        public EmperorWorshipData[] newArray(int size) {
            return new EmperorWorshipData[size];
        }
    };
}
