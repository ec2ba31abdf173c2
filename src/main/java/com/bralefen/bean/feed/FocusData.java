package com.bralefen.bean.feed;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of a feed list: the feeds, the offset of the next page and whether there is one.
 * followings and recommend come with the followed-rooms list; count (the rooms followed) and
 * livingMore (more rooms are live than this page holds) with the followed lives. settingsName names
 * the list the square's hot feed comes from, and hotPosition where it sits ("tuijian": recommended).
 */
public class FocusData {
    public List<BaseFeed> feeds;
    public String offset;
    public boolean more;
    public int followings;
    public FeedEmptyRecommend recommend;
    public int count;
    public boolean livingMore;
    public String settingsName;
    public String hotPosition;

    public FocusData() {
    }

    /**
     * What the followed-rooms list recommends when it has few rooms: num rooms.
     */
    public static class FeedEmptyRecommend {
        public int num;
    }

    /**
     * Reads "feeds" (each through BaseFeed.fromJSON, skipping those it cannot parse), "offset",
     * "more", "followings", "recommend", "count", "living_more", "settings_name" and "hot_position".
     * A null object gives an empty page.
     */
    public static class FocusDataParser implements IParser<FocusData> {
        @Override
        public FocusData parse(JSONObject jsonObject) {
            FocusData data = new FocusData();
            data.feeds = new ArrayList<>();
            if (jsonObject == null) {
                return data;
            }
            data.offset = jsonObject.optString("offset");
            data.more = jsonObject.optBoolean("more");
            data.followings = jsonObject.optInt("followings");
            data.count = jsonObject.optInt("count");
            data.livingMore = jsonObject.optBoolean("living_more");
            data.settingsName = jsonObject.optString("settings_name");
            data.hotPosition = jsonObject.optString("hot_position");
            JSONArray array = jsonObject.optJSONArray("feeds");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    BaseFeed feed = BaseFeed.fromJSON(array.optJSONObject(i));
                    if (feed != null) {
                        data.feeds.add(feed);
                    }
                }
            }
            JSONObject recommend = jsonObject.optJSONObject("recommend");
            if (recommend != null) {
                data.recommend = new FeedEmptyRecommend();
                data.recommend.num = recommend.optInt("num");
            }
            return data;
        }
    }
}
