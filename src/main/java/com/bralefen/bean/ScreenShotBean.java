/*
 * Holds four image strings, one per side (back, front, left, right), filled from JSON by Gson and
 * carried between components as a Parcelable.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ScreenShotBean implements Parcelable {

    /**
     * SerializedName fixes the JSON key apart from the field name, so renaming a field still
     * parses the same key.
     */
    @SerializedName("back")
    public String back;
    @SerializedName("front")
    public String front;
    @SerializedName("left")
    public String left;
    @SerializedName("right")
    public String right;

    public ScreenShotBean() {
    }

    /**
     * Refills an existing instance in the order writeToParcel writes: back, front, left, right.
     */
    public void readFromParcel(Parcel source) {
        back = source.readString();
        front = source.readString();
        left = source.readString();
        right = source.readString();
    }

    @Override
    public String toString() {
        return "ScreenShotBean{" +
                "back='" + back + '\'' +
                ", front='" + front + '\'' +
                ", left='" + left + '\'' +
                ", right='" + right + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order must stay in step with readFromParcel and the Parcel constructor, which both read
     * by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(back);
        dest.writeString(front);
        dest.writeString(left);
        dest.writeString(right);
    }

    protected ScreenShotBean(Parcel source) {
        back = source.readString();
        front = source.readString();
        left = source.readString();
        right = source.readString();
    }

    public static final Creator<ScreenShotBean> CREATOR = new Creator<ScreenShotBean>() {
        @Override
        public ScreenShotBean createFromParcel(Parcel source) {
            return new ScreenShotBean(source);
        }

        @Override
        public ScreenShotBean[] newArray(int size) {
            return new ScreenShotBean[size];
        }
    };
}
