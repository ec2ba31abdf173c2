/*
 * Holds one sub tab's five string fields. fromJSON fills them from a JSON object, and as a
 * Parcelable they travel between Android components. The parcel constructor and writeToParcel must
 * move the fields in the same order.
 */
package com.rallavel.lib.tabindiactorlib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** A sub tab of a home category: its name, ranking name, card name, whether its card exists ("1"), its type. */
public class SubCategory implements Parcelable {
    public String name;
    public String rank_name;
    public String card_name;
    public String exist;
    public String type;

    public SubCategory() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field has to be added
     * at the same position in both, or every later field shifts.
     */
    protected SubCategory(Parcel in) {
        name = in.readString();
        rank_name = in.readString();
        card_name = in.readString();
        exist = in.readString();
        type = in.readString();
    }

    /** The sub tab of a JSON object, or null for null. */
    public static SubCategory fromJSON(JSONObject o) {
        if (o == null) {
            return null;
        }
        SubCategory s = new SubCategory();
        // For a missing key optString gives an empty string rather than null, so absent keys come
        // out as "".
        s.name = o.optString("name");
        s.rank_name = o.optString("rank_name");
        s.card_name = o.optString("card_name");
        s.exist = o.optString("exist");
        s.type = o.optString("type");
        return s;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(rank_name);
        dest.writeString(card_name);
        dest.writeString(exist);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubCategory> CREATOR = new Creator<SubCategory>() {
        @Override
        public SubCategory createFromParcel(Parcel in) {
            return new SubCategory(in);
        }

        @Override
        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    };
}
