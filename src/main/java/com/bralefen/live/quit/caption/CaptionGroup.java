/*
 * Reads caption groups out of server JSON and carries them between Android components as a
 * Parcelable. The parcel constructor must read the fields in the order writeToParcel writes them:
 * the title first, then the string list.
 */
package com.bralefen.live.quit.caption;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the closing captions of a live: its title image and its lines of text.
 */
public class CaptionGroup implements Parcelable {
    public String titleImg;
    /**
     * Starts as an empty list so that both parseList and the parcel constructor can add lines into
     * it directly.
     */
    public List<String> items = new ArrayList<>();

    public CaptionGroup() {
    }

    /** Groups as the server writes them: {titleImg, items: [line, ...]}; a null array gives none. */
    public static List<CaptionGroup> parseList(JSONArray list) {
        List<CaptionGroup> groups = new ArrayList<>();
        // The null test sits in the loop condition, so a null array yields an empty list. An entry
        // that is not an object is skipped, so [{...}, 5] gives one group.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            CaptionGroup group = new CaptionGroup();
            group.titleImg = item.optString("titleImg");
            // A group with no "items" array is still added, with no lines.
            JSONArray lines = item.optJSONArray("items");
            for (int j = 0; lines != null && j < lines.length(); j++) {
                group.items.add(lines.optString(j));
            }
            groups.add(group);
        }
        return groups;
    }

    protected CaptionGroup(Parcel in) {
        titleImg = in.readString();
        in.readStringList(items);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titleImg);
        dest.writeStringList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CaptionGroup> CREATOR = new Creator<CaptionGroup>() {
        @Override
        public CaptionGroup createFromParcel(Parcel in) {
            return new CaptionGroup(in);
        }

        @Override
        public CaptionGroup[] newArray(int size) {
            return new CaptionGroup[size];
        }
    };
}
