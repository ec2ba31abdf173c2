/*
 * Holds the sender-side text of a riddle message, its uid and the coloured words, and flattens all
 * three into a Parcel, with the list going through RiddleTextAttr's own parcel code.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What the user who sent a riddle message sees under it: a text with coloured words.
 */
public class RiddleSender implements Parcelable {
    public String uid;
    public String text;
    public ArrayList<RiddleTextAttr> attributeTexts;

    public RiddleSender() {
    }

    protected RiddleSender(Parcel in) {
        uid = in.readString();
        text = in.readString();
        // Rebuilds the list with RiddleTextAttr.CREATOR, to match writeTypedList below; a null
        // list written there comes back as null, not as an empty list, so callers of
        // getAttributeTexts must allow for null.
        attributeTexts = in.createTypedArrayList(RiddleTextAttr.CREATOR);
    }

    public String getUid() {
        return uid;
    }

    public String getText() {
        return text;
    }

    public ArrayList<RiddleTextAttr> getAttributeTexts() {
        return attributeTexts;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(text);
        dest.writeTypedList(attributeTexts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RiddleSender> CREATOR = new Creator<RiddleSender>() {
        @Override
        public RiddleSender createFromParcel(Parcel source) {
            return new RiddleSender(source);
        }

        @Override
        public RiddleSender[] newArray(int size) {
            return new RiddleSender[size];
        }
    };
}
