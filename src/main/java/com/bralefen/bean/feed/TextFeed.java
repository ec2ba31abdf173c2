/*
 * Holds a text item with no fields of its own. fromJSON and the parcel constructor fill only the
 * inherited fields, and the class writes nothing extra to a Parcel.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A text post: its text is the title.
 */
public class TextFeed extends BaseFocusFeed {

    public TextFeed() {
        type = TYPE_TEXT;
    }

    public static TextFeed fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        TextFeed feed = new TextFeed();
        feed.parseJSON(json, json.optJSONObject("feed"));
        return feed;
    }

    protected TextFeed(Parcel in, int type) {
        super(in, type);
        this.type = type;
    }

    public static final Creator<TextFeed> CREATOR = new Creator<TextFeed>() {
        @Override
        public TextFeed createFromParcel(Parcel source) {
            // The int read here first is the type, which the parcel holds ahead of the base
            // fields.
            return new TextFeed(source, source.readInt());
        }

        @Override
        public TextFeed[] newArray(int size) {
            return new TextFeed[size];
        }
    };
}
