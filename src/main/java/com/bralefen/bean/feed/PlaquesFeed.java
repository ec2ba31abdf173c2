/*
 * Holds a block of tiles as a feed item: a TileWrapperBean with the tile list, a layout string and
 * a first button name. fromJSON passes the entry to parseFields, which builds the wrapper from the
 * "tiles" object through JSONUtils.fromJson. The wrapper is itself Parcelable and travels inside
 * the feed's parcel after the superclass part. CREATOR reads a leading int as the type before the
 * rest.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import com.bralefen.topic.model.category.TileBean;

import com.engine.utils.JSONUtils;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * A block of tiles: the tiles, their layout and the channel the first one opens.
 */
public class PlaquesFeed extends BaseFeed {
    public TileWrapperBean tileWrapperBean;

    public PlaquesFeed() {
        type = TYPE_PLAQUES;
    }

    public static PlaquesFeed fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        PlaquesFeed feed = new PlaquesFeed();
        feed.parseFields(json);
        return feed;
    }

    protected void parseFields(JSONObject json) {
        {
            // Without a "tiles" object, tileWrapperBean stays null, so readers must handle a block
            // with no wrapper.
            JSONObject o = json.optJSONObject("tiles");
            if (o != null) {
                tileWrapperBean = JSONUtils.fromJson(TileWrapperBean.class, o.toString());
            }
        }
    }

    /**
     * The tiles of the block and how they are laid out.
     */
    public static class TileWrapperBean implements android.os.Parcelable {
        public List<TileBean> tilesList;
        public String layout;
        public String firstButtonName;

        public TileWrapperBean() {
        }

        /**
         * Reads the list, layout and button name in the order writeToParcel writes them; a null
         * list written by writeTypedList comes back null.
         */
        protected TileWrapperBean(Parcel in) {
            tilesList = in.createTypedArrayList(TileBean.CREATOR);
            layout = in.readString();
            firstButtonName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(tilesList);
            dest.writeString(layout);
            dest.writeString(firstButtonName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TileWrapperBean> CREATOR = new Creator<TileWrapperBean>() {
            @Override
            public TileWrapperBean createFromParcel(Parcel source) {
                return new TileWrapperBean(source);
            }

            @Override
            public TileWrapperBean[] newArray(int size) {
                return new TileWrapperBean[size];
            }
        };
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records a null wrapper, and readParcelable in the constructor returns
        // null for it.
        dest.writeParcelable(this.tileWrapperBean, flags);
    }

    /**
     * The superclass part comes first, then the type from CREATOR's leading int is set, then the
     * wrapper is read, matching writeToParcel.
     */
    protected PlaquesFeed(Parcel in, int type) {
        super(in);
        this.type = type;
        this.tileWrapperBean = in.readParcelable(TileWrapperBean.class.getClassLoader());
    }

    public static final Creator<PlaquesFeed> CREATOR = new Creator<PlaquesFeed>() {
        @Override
        public PlaquesFeed createFromParcel(Parcel source) {
            return new PlaquesFeed(source, source.readInt());
        }

        @Override
        public PlaquesFeed[] newArray(int size) {
            return new PlaquesFeed[size];
        }
    };
}
