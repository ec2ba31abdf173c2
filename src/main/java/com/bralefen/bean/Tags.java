/*
 * Carries a user's three tag groups across Parcels as string lists. The lists are written in the
 * order live, makings, occupation, and the Parcel constructor that CREATOR calls rebuilds them in
 * that order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A user's tags by group; the first live and occupation tags are the ones shown.
 */
public class Tags implements Parcelable {
    public List<String> live;
    public List<String> makings;
    public List<String> occupation;

    public Tags() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker, so it reads back as null rather than as an
        // empty list.
        dest.writeStringList(this.live);
        dest.writeStringList(this.makings);
        dest.writeStringList(this.occupation);
    }

    protected Tags(Parcel in) {
        // createStringArrayList always builds a new ArrayList, whatever List type was written.
        this.live = in.createStringArrayList();
        this.makings = in.createStringArrayList();
        this.occupation = in.createStringArrayList();
    }

    public static final Creator<Tags> CREATOR = new Creator<Tags>() {
        @Override
        public Tags createFromParcel(Parcel source) {
            return new Tags(source);
        }

        @Override
        public Tags[] newArray(int size) {
            return new Tags[size];
        }
    };
}
