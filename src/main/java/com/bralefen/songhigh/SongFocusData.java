package com.bralefen.songhigh;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.IParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the song rank list: its feeds, the offset of the next page and whether there is one.
 */
public class SongFocusData {
    public List<BaseFeed> feeds;
    public String offset;
    public boolean more;

    /**
     * Reads "feeds" (each through BaseFeed.fromJSON, skipping those it cannot parse), "offset" and
     * "more". A null object gives an empty page.
     */
    public static class SongFocusDataParser implements IParser<SongFocusData> {
        @Override
        public SongFocusData parse(JSONObject jsonObject) {
            SongFocusData data = new SongFocusData();
            data.feeds = new ArrayList<>();
            if (jsonObject == null) {
                return data;
            }
            data.offset = jsonObject.optString("offset");
            data.more = jsonObject.optBoolean("more");
            JSONArray array = jsonObject.optJSONArray("feeds");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    BaseFeed feed = BaseFeed.fromJSON(array.optJSONObject(i));
                    if (feed != null) {
                        data.feeds.add(feed);
                    }
                }
            }
            return data;
        }
    }
}
