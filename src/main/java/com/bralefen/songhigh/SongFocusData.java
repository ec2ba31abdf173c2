package com.bralefen.songhigh;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.IParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of the song rank list: its feeds, the offset of the next page and whether there is one.
 * It is a FocusData, as the rank list's next pages are taken as one.
 */
public class SongFocusData extends FocusData {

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
