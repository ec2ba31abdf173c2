/*
 * Carries the viewer-side part of a riddle message as a Parcel. The Parcel constructor reads text,
 * show_button and buttonClicked in exactly the order writeToParcel writes them, so a field added
 * to one must go into the other at the same place.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the other viewers see under a riddle message: a text, and a "guess" button when
 * show_button is 1, until they have tapped it (buttonClicked, kept on the message).
 */
public class RiddleAudience implements Parcelable {
    public String text;
    public int show_button;
    private boolean buttonClicked;

    public RiddleAudience() {
    }

    protected RiddleAudience(Parcel in) {
        text = in.readString();
        show_button = in.readInt();
        buttonClicked = in.readByte() != 0;
    }

    public String getText() {
        return text;
    }

    /**
     * Any value other than 1, including the default 0, hides the guess button.
     */
    public boolean showGuessButton() {
        return show_button == 1;
    }

    public boolean isButtonClicked() {
        return buttonClicked;
    }

    public void setButtonClicked(boolean buttonClicked) {
        this.buttonClicked = buttonClicked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(show_button);
        // The flag travels as one byte, 1 or 0, and the constructor reads any nonzero byte as
        // true.
        dest.writeByte(buttonClicked ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RiddleAudience> CREATOR = new Creator<RiddleAudience>() {
        @Override
        public RiddleAudience createFromParcel(Parcel source) {
            return new RiddleAudience(source);
        }

        @Override
        public RiddleAudience[] newArray(int size) {
            return new RiddleAudience[size];
        }
    };
}
