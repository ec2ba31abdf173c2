/*
 * Builds a picture post from a JSON entry and its "feed" object, and carries it between screens
 * through a Parcel. fromJSON makes an empty feed and passes both objects to the inherited
 * parseJSON. The parseSubJSON override first lets the superclass read its part, then reads the
 * "images" array and fills an empty cover from the first picture. The parcel form appends the
 * picture list after the superclass part, and CREATOR reads a leading int as the type before the
 * rest.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import android.text.TextUtils;
import com.engine.utils.JSONUtils;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A picture post: its pictures (the first is the cover, image).
 */
public class ImageFeed extends BaseFocusFeed {
    public List<Image> images;

    public ImageFeed() {
        type = TYPE_IMAGE;
    }

    public static ImageFeed fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        ImageFeed feed = new ImageFeed();
        feed.parseJSON(json, json.optJSONObject("feed"));
        return feed;
    }

    @Override
    public void parseSubJSON(JSONObject jsonObject, JSONObject feedObj) {
        super.parseSubJSON(jsonObject, feedObj);
        if (feedObj == null) {
            return;
        }
        {
            // With no "images" array, images keeps its old value, which is null for a new feed.
            // Entries for which Image.fromJSON returns null are dropped, so the list can be
            // shorter than the array.
            JSONArray a = feedObj.optJSONArray("images");
            if (a != null) {
                images = new ArrayList<>();
                for (int i = 0; i < a.length(); i++) {
                    Image item = Image.fromJSON(a.optJSONObject(i));
                    if (item != null) {
                        images.add(item);
                    }
                }
            }
        }
        // Runs after super.parseSubJSON, so a cover the superclass already set is kept. For
        // example, an empty image and two pictures give the first picture's image.
        if (TextUtils.isEmpty(image) && images != null && !images.isEmpty()) {
            image = images.get(0).image;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.images);
    }

    protected ImageFeed(Parcel in, int type) {
        super(in, type);
        this.type = type;
        this.images = in.createTypedArrayList(Image.CREATOR);
    }

    public static final Creator<ImageFeed> CREATOR = new Creator<ImageFeed>() {
        @Override
        public ImageFeed createFromParcel(Parcel source) {
            // The int read here comes before any field and becomes the type; the constructor then
            // restores the superclass part and the list.
            return new ImageFeed(source, source.readInt());
        }

        @Override
        public ImageFeed[] newArray(int size) {
            return new ImageFeed[size];
        }
    };
}
