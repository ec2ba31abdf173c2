package com.bralefen.bean.feed;


import org.json.JSONObject;

/**
 * A page of the lives handed out to a distributed user: the feeds page, and when to ask for the next one (after
 * watching for watchingTimeRequest seconds, or when fewer than lessThanNumRequest lives are left).
 */
public class DistributeData extends FocusData {
    public int watchingTimeRequest = 90;
    public int lessThanNumRequest = 2;

    public static class FocusDataParser implements IParser<DistributeData> {
        private final FocusData.FocusDataParser pageParser = new FocusData.FocusDataParser();

        @Override
        public DistributeData parse(JSONObject jsonObject) {
            FocusData page = pageParser.parse(jsonObject);
            DistributeData data = new DistributeData();
            data.feeds = page.feeds;
            data.offset = page.offset;
            data.more = page.more;
            data.followings = page.followings;
            data.recommend = page.recommend;
            data.count = page.count;
            data.livingMore = page.livingMore;
            data.settingsName = page.settingsName;
            data.hotPosition = page.hotPosition;
            if (jsonObject != null) {
                data.watchingTimeRequest = jsonObject.optInt("watching_time_request", data.watchingTimeRequest);
                data.lessThanNumRequest = jsonObject.optInt("less_than_num_request", data.lessThanNumRequest);
            }
            return data;
        }
    }
}
