/*
 * Parses one page of the PK square from JSON into a PKSquareData through the nested IParser. The
 * plain fields are read directly, and each element of the feeds array goes through a single
 * BaseFocusFeed parser held by the parser instance.
 */
package com.bralefen.pk.square;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.IParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A page of the PK square: the PK lives, how many PKs are being played, and the paging cursor. */
public class PKSquareData {
    public int play;
    public List<BaseFocusFeed> focusFeedList = new ArrayList<>();
    public String offset;
    public boolean more;

    public static class PKSquareDataParser implements IParser<PKSquareData> {
        private final BaseFocusFeed.FocusFeedParser feedParser = new BaseFocusFeed.FocusFeedParser();

        @Override
        public PKSquareData parse(JSONObject json) {
            PKSquareData data = new PKSquareData();
            // A null object gives an empty page: play 0, offset null, more false and an empty
            // list.
            if (json == null) {
                return data;
            }
            data.play = json.optInt("play");
            // A missing offset reads as an empty string here, not null.
            data.offset = json.optString("offset");
            data.more = json.optBoolean("more");
            JSONArray feeds = json.optJSONArray("feeds");
            if (feeds != null) {
                for (int i = 0; i < feeds.length(); i++) {
                    // Entries the feed parser returns null for are skipped, so the list can be
                    // shorter than the feeds array.
                    BaseFocusFeed feed = feedParser.parse(feeds.optJSONObject(i));
                    if (feed != null) {
                        data.focusFeedList.add(feed);
                    }
                }
            }
            return data;
        }
    }
}
