/*
 * Parses a guess-like feed response into a list of LiveFeed plus the paging fields more, title and
 * offset, and parcels the result. fromJSON reads the full envelope (errno, errmsg, time, md5) and
 * then its "data" object. parseDataJSON reads only a data object and backs the nested parser used
 * with ModelAdapterRequest. Feed entries that BaseFeed.fromJSON does not turn into a LiveFeed are
 * skipped.
 */
package com.bralefen.live.guesslike;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.IParser;
import com.bralefen.bean.feed.LiveFeed;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveGuessLikeBean extends BaseBean {
    /**
     * Stays an empty list when the response has no "data" object or no "feeds" array.
     */
    public List<LiveFeed> feeds = new ArrayList<>();
    public boolean more;
    public String title;
    public int offset;

    /**
     * Missing keys fall back to the opt* defaults: 0, false or an empty string. For example,
     * {"errno":0,"data":{"more":true,"offset":40}} gives more=true, offset=40 and an empty feed
     * list.
     */
    public static LiveGuessLikeBean fromJSON(JSONObject json) {
        LiveGuessLikeBean bean = new LiveGuessLikeBean();
        bean.errno = json.optInt("errno");
        bean.errmsg = json.optString("errmsg");
        bean.time = json.optLong("time");
        bean.md5 = json.optString("md5");

        JSONObject optJSONObject = json.optJSONObject("data");
        if (optJSONObject != null) {
            bean.more = optJSONObject.optBoolean("more");
            bean.title = optJSONObject.optString("title");
            bean.offset = optJSONObject.optInt("offset");
            JSONArray ja = optJSONObject.optJSONArray("feeds");
            bean.feeds = new ArrayList<>();
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    // Each element is expected to be a JSON object; the cast fails for any other
                    // element type.
                    JSONObject feed = (JSONObject) ja.opt(i);
                    BaseFeed baseFeed = BaseFeed.fromJSON(feed);
                    // A null parse result or another feed type fails instanceof and is dropped, so
                    // feeds can be shorter than the array.
                    if (baseFeed instanceof LiveFeed) {
                        bean.feeds.add(((LiveFeed) baseFeed));
                    }
                }
            }
        }
        return bean;
    }

    /**
     * Same parsing as the data part of fromJSON. A null argument yields a bean with default fields
     * and an empty feed list.
     */
    public static LiveGuessLikeBean parseDataJSON(JSONObject optJSONObject) {
        LiveGuessLikeBean bean = new LiveGuessLikeBean();
        if (optJSONObject != null) {
            bean.more = optJSONObject.optBoolean("more");
            bean.title = optJSONObject.optString("title");
            bean.offset = optJSONObject.optInt("offset");
            JSONArray ja = optJSONObject.optJSONArray("feeds");
            bean.feeds = new ArrayList<>();
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject feed = (JSONObject) ja.opt(i);
                    BaseFeed baseFeed = BaseFeed.fromJSON(feed);
                    if (baseFeed instanceof LiveFeed) {
                        bean.feeds.add(((LiveFeed) baseFeed));
                    }
                }
            }
        }
        return bean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order title, offset, more, feeds must match the reads in
     * LiveGuessLikeBean(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.offset);
        // more is boxed by writeValue and unboxed from the Boolean read back in the Parcel
        // constructor.
        dest.writeValue(this.more);
        dest.writeTypedList(this.feeds);
    }

    public LiveGuessLikeBean() {
    }

    protected LiveGuessLikeBean(Parcel in) {
        super(in);
        this.title = in.readString();
        this.offset = in.readInt();
        this.more = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.feeds = in.createTypedArrayList(LiveFeed.CREATOR);
    }

    public static final Parcelable.Creator<LiveGuessLikeBean> CREATOR = new Parcelable.Creator<LiveGuessLikeBean>() {
        @Override
        public LiveGuessLikeBean createFromParcel(Parcel source) {
            return new LiveGuessLikeBean(source);
        }

        @Override
        public LiveGuessLikeBean[] newArray(int size) {
            return new LiveGuessLikeBean[size];
        }
    };

    /**
     * Lets a ModelAdapterRequest turn the response's data object into this bean.
     */
    public static class LiveGuessLikeBeanParser implements IParser<LiveGuessLikeBean> {

        @Override
        public LiveGuessLikeBean parse(JSONObject optJSONObject) {
            return LiveGuessLikeBean.parseDataJSON(optJSONObject);
        }
    }
}
