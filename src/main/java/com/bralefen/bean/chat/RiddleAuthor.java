/*
 * Holds the anchor-side text of a riddle message together with its uid, and moves both through a
 * Parcel as two strings.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the anchor whose room a riddle message is in sees under it.
 */
public class RiddleAuthor implements Parcelable {
    public String uid;
    public String text;

    public RiddleAuthor() {
    }

    /**
     * Reads uid and then text, the order writeToParcel writes them; since both are strings,
     * swapping one side would silently exchange the two values.
     */
    protected RiddleAuthor(Parcel in) {
        uid = in.readString();
        text = in.readString();
    }

    public String getUid() {
        return uid;
    }

    public String getText() {
        return text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RiddleAuthor> CREATOR = new Creator<RiddleAuthor>() {
        @Override
        public RiddleAuthor createFromParcel(Parcel source) {
            return new RiddleAuthor(source);
        }

        @Override
        public RiddleAuthor[] newArray(int size) {
            return new RiddleAuthor[size];
        }
    };
}
