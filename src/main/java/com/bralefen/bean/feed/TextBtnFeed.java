/*
 * Holds a text-and-button item read straight from the top-level JSON object, not from a "feed"
 * child as the focus feeds are. It is also written to and read from a Parcel. CREATOR reads the
 * type int and hands it to the constructor, which reads the base fields and then the four strings
 * in writeToParcel's order.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A line of text with a button; uniqueKey says which (e.g. "followGuess").
 */
public class TextBtnFeed extends BaseFeed {
    public String uniqueKey;
    public String title;
    public String btn_text;
    public String schema;

    public TextBtnFeed() {
        type = TYPE_TEXT_BTN;
    }

    public static TextBtnFeed fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        TextBtnFeed feed = new TextBtnFeed();
        feed.parseFields(json);
        return feed;
    }

    protected void parseFields(JSONObject json) {
        // optString gives "" for an absent key, so none of the four fields is null after parsing.
        uniqueKey = json.optString("unique_key");
        title = json.optString("title");
        btn_text = json.optString("btn_text");
        schema = json.optString("schema");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.uniqueKey);
        dest.writeString(this.title);
        dest.writeString(this.btn_text);
        dest.writeString(this.schema);
    }

    /**
     * Takes the type that CREATOR already read and sets it here, because the base constructor gets
     * only the parcel.
     */
    protected TextBtnFeed(Parcel in, int type) {
        super(in);
        this.type = type;
        this.uniqueKey = in.readString();
        this.title = in.readString();
        this.btn_text = in.readString();
        this.schema = in.readString();
    }

    public static final Creator<TextBtnFeed> CREATOR = new Creator<TextBtnFeed>() {
        @Override
        public TextBtnFeed createFromParcel(Parcel source) {
            return new TextBtnFeed(source, source.readInt());
        }

        @Override
        public TextBtnFeed[] newArray(int size) {
            return new TextBtnFeed[size];
        }
    };
}
