package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The base of the data pages that screens keep and hand on as parcels (a profile card's data, the
 * followed and recommended rooms). Subclasses write their own fields after the base's and read
 * them back in the same order; the base itself holds no field that a caller reads.
 */
public abstract class BaseStoreData implements Parcelable {

    public BaseStoreData() {
    }

    protected BaseStoreData(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
