/*
 * Holds a web-page item. fromJSON passes the object and its "feed" child to the inherited
 * parseJSON, and parseSubJSON maps the "h5info" object to an H5Info with JSONUtils. The Parcel
 * path writes and reads that one bean after the base fields.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import com.engine.utils.JSONUtils;
import org.json.JSONObject;

/**
 * A post that shows a web page; h5Info is the page's card.
 */
public class WebDynamicFeed extends BaseFocusFeed {
    public H5Info h5Info;

    public WebDynamicFeed() {
        type = TYPE_WEB_DYNAMIC;
    }

    public static WebDynamicFeed fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        WebDynamicFeed feed = new WebDynamicFeed();
        feed.parseJSON(json, json.optJSONObject("feed"));
        return feed;
    }

    @Override
    public void parseSubJSON(JSONObject jsonObject, JSONObject feedObj) {
        super.parseSubJSON(jsonObject, feedObj);
        if (feedObj == null) {
            return;
        }
        {
            // h5Info stays null when "h5info" is absent or is not an object.
            JSONObject o = feedObj.optJSONObject("h5info");
            if (o != null) {
                h5Info = JSONUtils.fromJson(H5Info.class, o.toString());
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.h5Info, flags);
    }

    protected WebDynamicFeed(Parcel in, int type) {
        super(in, type);
        this.type = type;
        // writeParcelable stores the bean's class with it, and the class is found here through
        // H5Info's class loader; a null h5Info comes back null.
        this.h5Info = in.readParcelable(H5Info.class.getClassLoader());
    }

    public static final Creator<WebDynamicFeed> CREATOR = new Creator<WebDynamicFeed>() {
        @Override
        public WebDynamicFeed createFromParcel(Parcel source) {
            return new WebDynamicFeed(source, source.readInt());
        }

        @Override
        public WebDynamicFeed[] newArray(int size) {
            return new WebDynamicFeed[size];
        }
    };
}
