/*
 * Feed item that carries a list of banner cards, parsed from a JSON object's cards array with
 * CardInfo.fromJson or restored from a Parcel after the base feed fields. New instances get type
 * 13 from the no-argument constructor. In the two-argument Parcel constructor, the caller supplies
 * the type.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.main.home.bean.CardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityBannerFeed extends BaseFeed {

    public List<CardInfo> cards;

    public ActivityBannerFeed() {
        this.type = 13;
    }

    public static ActivityBannerFeed fromJSON(JSONObject jsonObject) {
        ActivityBannerFeed activityBannerFeed = new ActivityBannerFeed();
        JSONArray carArray = jsonObject.optJSONArray("cards");
        // cards stays null when the key is absent, and becomes a list, possibly empty, when the
        // array exists.
        if (carArray != null) {
            int count = carArray.length();
            List<CardInfo> cards = new ArrayList();
            for (int i = 0; i < count; i++) {
                try {
                    // An element that is not an object, or that CardInfo.fromJson throws on, is
                    // dropped, and the loop continues.
                    JSONObject object = (JSONObject) carArray.get(i);
                    cards.add(CardInfo.fromJson(object));
                } catch (Exception e) {

                }
            }
            activityBannerFeed.cards = cards;
        }
        return activityBannerFeed;
    }

    @Override
    public boolean filterLiveFeed() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.cards);
    }

    public ActivityBannerFeed(Parcel in, int type) {
        super(in);
        // Assigned after super(in), so the caller's value replaces whatever the base read left in
        // type.
        this.type = type;
        this.cards = in.createTypedArrayList(CardInfo.CREATOR);
    }

    protected ActivityBannerFeed(Parcel in) {
        super(in);
        this.cards = in.createTypedArrayList(CardInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ActivityBannerFeed> CREATOR = new Parcelable.Creator<ActivityBannerFeed>() {
        @Override
        public ActivityBannerFeed createFromParcel(Parcel source) {
            return new ActivityBannerFeed(source);
        }

        @Override
        public ActivityBannerFeed[] newArray(int size) {
            return new ActivityBannerFeed[size];
        }
    };
}
