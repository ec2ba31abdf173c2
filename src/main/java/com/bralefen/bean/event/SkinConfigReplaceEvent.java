/*
 * Carries a folder path and a colors JSON string and moves them through an Android Parcel,
 * folderPath first, then colorsJson. readFromParcel refills an existing instance, while the
 * protected constructor and CREATOR build a new one; both read in that same order.
 */
package com.bralefen.bean.event;

import android.os.Parcel;
import android.os.Parcelable;

public class SkinConfigReplaceEvent implements Parcelable {
    public static final String FORMAT_IMAGE_PNG = ".png";
    public static final String FORMAT_IMAGE_JSON = ".json";
    public String folderPath;
    public String colorsJson;

    public SkinConfigReplaceEvent(String folderPath, String colorsJson) {
        this.folderPath = folderPath;
        this.colorsJson = colorsJson;
    }

    /**
     * Overwrites both fields in place. The parcel must be positioned at data written by
     * writeToParcel, or the two strings are assigned to the wrong fields.
     */
    public void readFromParcel(Parcel obj) {
        folderPath = obj.readString();
        colorsJson = obj.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(folderPath);
        dest.writeString(colorsJson);
    }

    protected SkinConfigReplaceEvent(Parcel in) {
        folderPath = in.readString();
        colorsJson = in.readString();
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray allocates an empty
     * array of the given size.
     */
    public static final Creator<SkinConfigReplaceEvent> CREATOR = new Creator<SkinConfigReplaceEvent>() {
        @Override
        public SkinConfigReplaceEvent createFromParcel(Parcel source) {
            return new SkinConfigReplaceEvent(source);
        }

        @Override
        public SkinConfigReplaceEvent[] newArray(int size) {
            return new SkinConfigReplaceEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
