/*
 * Wraps a list of befall items and a link to all befall data as one Parcelable group hall section.
 * hasData tells whether the section has anything to show.
 */
package com.bralefen.knightgroup.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupHallBefall implements GroupHallBase, Parcelable {

    public List<GroupHallBefallItem> befallItems;
    public String allBefallDataUrl;

    public GroupHallBefall() {
    }

    /**
     * Keeps the given list reference, so later changes to that list show through this object.
     */
    public GroupHallBefall(List<GroupHallBefallItem> befallItems, String allBefallDataUrl) {
        this.befallItems = befallItems;
        this.allBefallDataUrl = allBefallDataUrl;
    }

    @Override
    public boolean hasData() {
        return befallItems != null && befallItems.size() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the list and then the link, matching writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        befallItems = source.createTypedArrayList(GroupHallBefallItem.CREATOR);
        allBefallDataUrl = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(befallItems);
        dest.writeString(allBefallDataUrl);
    }

    public static final Parcelable.Creator<GroupHallBefall> CREATOR = new Parcelable.Creator<GroupHallBefall>() {

        @Override
        public GroupHallBefall createFromParcel(Parcel source) {
            return new GroupHallBefall(source);
        }

        @Override
        public GroupHallBefall[] newArray(int size) {
            return new GroupHallBefall[size];
        }
    };

    protected GroupHallBefall(Parcel source) {
        readFromParcel(source);
    }
}
