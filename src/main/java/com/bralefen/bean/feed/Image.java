/*
 * Describes one picture of a post and its size, built from JSON by fromJSON or rebuilt from a
 * parcel. The parcel constructor reads image, width and height in the order writeToParcel writes
 * them.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * One picture of a post, with its size.
 */
public class Image implements Parcelable {
    public String image;
    public int width;
    public int height;

    public Image() {
    }

    /**
     * Null for a null object; missing keys give "" and 0.
     */
    public static Image fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        Image image = new Image();
        // "image" is used when present; otherwise the "url" value is used. {"url":"a.jpg"} gives
        // "a.jpg", and {"image":"b.jpg","url":"a.jpg"} gives "b.jpg".
        image.image = json.optString("image", json.optString("url"));
        image.width = json.optInt("width");
        image.height = json.optInt("height");
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected Image(Parcel in) {
        this.image = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
