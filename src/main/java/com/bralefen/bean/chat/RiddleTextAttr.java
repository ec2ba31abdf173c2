/*
 * Pairs one word of a riddle text with its colour and passes both through a Parcel as two strings,
 * text first.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A word of a riddle text drawn in its own colour ("#RRGGBB").
 */
public class RiddleTextAttr implements Parcelable {
    public String text;
    public String color;

    public RiddleTextAttr() {
    }

    /**
     * Reads text before color, the order writeToParcel uses; RiddleSender relies on this order
     * through CREATOR for each item of its list.
     */
    protected RiddleTextAttr(Parcel in) {
        text = in.readString();
        color = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RiddleTextAttr> CREATOR = new Creator<RiddleTextAttr>() {
        @Override
        public RiddleTextAttr createFromParcel(Parcel source) {
            return new RiddleTextAttr(source);
        }

        @Override
        public RiddleTextAttr[] newArray(int size) {
            return new RiddleTextAttr[size];
        }
    };
}
