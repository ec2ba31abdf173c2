/*
 * Reads a card from JSON with the opt getters, so absent keys do not throw, and carries it through
 * a Parcel field by field in a fixed order. Both forms keep only rankList from the extention. In
 * the Parcel an Extention whose rankList is null is written as a null list, and it reads back as
 * no Extention at all.
 */
package com.bralefen.main.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One card (banner) of the card lists the square, channels and pages show: type 1 an image that
 * opens target, type 2 a song-rank card whose ranks are in extention.
 */
public class CardInfo implements Parcelable {

    public int type;
    public String title;
    public String image;
    public String target;
    public String ad_param;
    public String firstSource;
    public String secondSource;
    public String button_url;
    public Extention extention;

    public CardInfo() {
    }

    /**
     * Null for a null object.
     */
    public static CardInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        CardInfo card = new CardInfo();
        // optInt gives 0 when type is missing or not a number, and 0 is neither the image type nor
        // the song-rank type.
        card.type = json.optInt("type");
        // A missing key reads as empty text rather than null, so these string fields are non-null
        // after fromJson.
        card.title = json.optString("title");
        card.image = json.optString("image");
        card.target = json.optString("target");
        card.ad_param = json.optString("ad_param");
        card.firstSource = json.optString("firstSource");
        card.secondSource = json.optString("secondSource");
        card.button_url = json.optString("button_url");
        JSONObject ext = json.optJSONObject("extention");
        if (ext != null) {
            card.extention = new Extention();
            JSONArray ranks = ext.optJSONArray("rankList");
            if (ranks != null) {
                card.extention.rankList = new ArrayList<>();
                for (int i = 0; i < ranks.length(); i++) {
                    JSONObject jo = ranks.optJSONObject(i);
                    // Entries that are not objects are skipped, so rankList can be shorter than
                    // the JSON array.
                    if (jo != null) {
                        card.extention.rankList.add(CardSongRank.fromJson(jo));
                    }
                }
            }
        }
        return card;
    }

    /**
     * The extra data of a song-rank card.
     */
    public static class Extention {
        public List<CardSongRank> rankList;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so the two methods must
     * change together.
     */
    protected CardInfo(Parcel in) {
        type = in.readInt();
        title = in.readString();
        image = in.readString();
        target = in.readString();
        ad_param = in.readString();
        firstSource = in.readString();
        secondSource = in.readString();
        button_url = in.readString();
        // A null list written by writeTypedList reads back as null here, which leaves extention
        // null.
        List<CardSongRank> ranks = in.createTypedArrayList(CardSongRank.CREATOR);
        if (ranks != null) {
            extention = new Extention();
            extention.rankList = ranks;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(target);
        dest.writeString(ad_param);
        dest.writeString(firstSource);
        dest.writeString(secondSource);
        dest.writeString(button_url);
        // This is null both when there is no extention and when its rankList is null, and both
        // cases read back as extention null.
        dest.writeTypedList(extention != null ? extention.rankList : null);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>() {
        @Override
        public CardInfo createFromParcel(Parcel in) {
            return new CardInfo(in);
        }

        @Override
        public CardInfo[] newArray(int size) {
            return new CardInfo[size];
        }
    };
}
