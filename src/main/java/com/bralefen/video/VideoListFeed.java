package com.bralefen.video;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.IParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of a video list (the nearby single page's): its feeds, the offset of the next page and
 * whether there is one.
 */
public class VideoListFeed extends FocusData {

    /**
     * Reads "feeds" (each through BaseFeed.fromJSON, skipping those it cannot parse), "offset" and
     * "more". A null object gives an empty page.
     */
    public static class VideoListFeedParser implements IParser<VideoListFeed> {
        @Override
        public VideoListFeed parse(JSONObject jsonObject) {
            VideoListFeed data = new VideoListFeed();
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
