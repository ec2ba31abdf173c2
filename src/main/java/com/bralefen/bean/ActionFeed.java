/*
 * Builds a feed row of action icons from JSON and moves it across a Parcel. fromJSON fills icons
 * from the "icons" array. The CREATOR reads a leading int as the feed type before the constructor
 * reads the BaseFeed part and the icon list.
 */
package com.bralefen.bean;

import android.os.Parcel;

import com.bralefen.bean.feed.BaseFeed;
import com.engine.utils.JSONUtils;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A row of action icons.
 */
public class ActionFeed extends BaseFeed {
    public List<ActionIcon> icons;

    public ActionFeed() {
        type = TYPE_ACTION_ICONS;
    }

    public static ActionFeed fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        ActionFeed feed = new ActionFeed();
        feed.parseFields(json);
        return feed;
    }

    protected void parseFields(JSONObject json) {
        {
            JSONArray a = json.optJSONArray("icons");
            // With no "icons" array the list stays null; an empty array gives an empty list.
            if (a != null) {
                icons = new ArrayList<>();
                for (int i = 0; i < a.length(); i++) {
                    // Each entry is turned back into JSON text and parsed into an ActionIcon.
                    // Entries the parser returns as null are dropped, so the list can be shorter
                    // than the array.
                    ActionIcon item = JSONUtils.fromJson(ActionIcon.class, String.valueOf(a.optJSONObject(i)));
                    if (item != null) {
                        icons.add(item);
                    }
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.icons);
    }

    public ActionFeed(Parcel in, int type) {
        super(in);
        // Replaces any type left by super(in) with the value the CREATOR read, so
        // TYPE_ACTION_ICONS from the no-arg constructor plays no part on this path.
        this.type = type;
        this.icons = in.createTypedArrayList(ActionIcon.CREATOR);
    }

    public static final Creator<ActionFeed> CREATOR = new Creator<ActionFeed>() {
        @Override
        public ActionFeed createFromParcel(Parcel source) {
            // The int is read before the constructor runs super(in), so it must sit ahead of the
            // BaseFeed fields in the parcel.
            return new ActionFeed(source, source.readInt());
        }

        @Override
        public ActionFeed[] newArray(int size) {
            return new ActionFeed[size];
        }
    };
}
