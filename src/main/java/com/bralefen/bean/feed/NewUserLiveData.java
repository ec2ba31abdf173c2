/*
 * Carries a page of feeds for a new user together with the list's name, built from JSON by
 * NewUserLiveParser and moved through a Parcel. The parser lets FocusDataParser read the page,
 * copies its feeds, offset, more, count and livingMore into a new instance, then reads "name".
 * writeToParcel and the Parcel constructor handle the same six values in the same order, with the
 * feeds last as a typed list.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * The lives a new user is offered: a FocusData page and the list's name. Parcelable, so a screen
 * (the party-room guide) gets the page in its intent.
 */
public class NewUserLiveData extends FocusData implements Parcelable {
    public String name;

    public NewUserLiveData() {
    }

    /**
     * Only the values listed here are restored; anything else FocusData holds keeps its default in
     * the copy.
     */
    protected NewUserLiveData(Parcel in) {
        name = in.readString();
        offset = in.readString();
        more = in.readByte() != 0;
        count = in.readInt();
        livingMore = in.readByte() != 0;
        // readTypedList fills an existing list, so a new one must be made first.
        feeds = new ArrayList<>();
        in.readTypedList(feeds, BaseFeed.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(offset);
        dest.writeByte((byte) (more ? 1 : 0));
        dest.writeInt(count);
        dest.writeByte((byte) (livingMore ? 1 : 0));
        dest.writeTypedList(feeds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewUserLiveData> CREATOR = new Creator<NewUserLiveData>() {
        @Override
        public NewUserLiveData createFromParcel(Parcel source) {
            return new NewUserLiveData(source);
        }

        @Override
        public NewUserLiveData[] newArray(int size) {
            return new NewUserLiveData[size];
        }
    };

    /** Reads a FocusData page and the list's "name". */
    public static class NewUserLiveParser implements IParser<NewUserLiveData> {
        @Override
        public NewUserLiveData parse(JSONObject jsonObject) {
            // The page's feeds list is shared with the new object by reference, not copied.
            FocusData page = new FocusDataParser().parse(jsonObject);
            NewUserLiveData data = new NewUserLiveData();
            data.feeds = page.feeds;
            data.offset = page.offset;
            data.more = page.more;
            data.count = page.count;
            data.livingMore = page.livingMore;
            // A null input gives an empty name, and a missing key also gives "" through optString.
            data.name = jsonObject == null ? "" : jsonObject.optString("name");
            return data;
        }
    }
}
