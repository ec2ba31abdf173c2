/*
 * Parses a titled list of live feeds from JSON and carries it across a Parcel. fromJSON reads the
 * "title" and "feeds" keys and keeps only the entries that BaseFeed.fromJSON turns into LiveFeed.
 * MyFollowDataBeanParser exposes this parsing through IParser.
 */
package com.bralefen.live.guesslike;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseStoreData;
import com.bralefen.bean.feed.IParser;
import com.bralefen.bean.feed.LiveFeed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFollowDataBean extends BaseStoreData {

	public String title;
	public ArrayList<LiveFeed> list;

	public MyFollowDataBean(){}

	/**
	 * A null json returns null. A missing or empty "feeds" array leaves list null rather than
	 * empty. Entries that are not LiveFeed are dropped, so list can be shorter than the array.
	 */
	public static MyFollowDataBean fromJSON(JSONObject json) {
		if (json == null) {
			return null;
		}
		String title = json.optString("title");
		JSONArray jsonArray = json.optJSONArray("feeds");
		ArrayList<LiveFeed> list = null;
		if (jsonArray != null) {
			int length = jsonArray.length();
			if (length > 0) {
				list = new ArrayList<>(length);
				for (int i = 0; i < length; i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					BaseFeed feed = BaseFeed.fromJSON(object);
					if (feed instanceof LiveFeed) {
						list.add((LiveFeed) feed);
					}
				}
			}
		}

		return new MyFollowDataBean(title, list);
	}

	public static final Parcelable.Creator<MyFollowDataBean> CREATOR = new Parcelable.Creator<MyFollowDataBean>() {
		@Override
		public MyFollowDataBean createFromParcel(Parcel source) {
			return new MyFollowDataBean(source);
		}

		@Override
		public MyFollowDataBean[] newArray(int size) {
			return new MyFollowDataBean[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(this.list);
		dest.writeString(this.title);
	}

	public MyFollowDataBean(String title, ArrayList<LiveFeed> list) {
		this.title = title;
		this.list = list;
	}

	protected MyFollowDataBean(Parcel in) {
		super(in);
		this.list = in.createTypedArrayList(LiveFeed.CREATOR);
		this.title = in.readString();
	}

	/**
	 * Lets generic loaders parse this type. It delegates to fromJSON, including its null result
	 * for null input.
	 */
	public static class MyFollowDataBeanParser implements IParser<MyFollowDataBean> {
		@Override
		public MyFollowDataBean parse(JSONObject json) {
			return fromJSON(json);
		}
	}

    @Override
    public int describeContents() {
        return 0;
    }
}
