/*
 * Feed item holding a list of action icons and a style number, built from a JSON object or
 * restored from a Parcel. fromJSON copies only name, icon, tjdot and url into each ActionIcon. The
 * parcel methods write the base fields first, then the icon list and the style, and the Parcel
 * constructor reads them back in that order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.feed.BaseFeed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionFeedHot extends BaseFeed {

    public List<ActionIcon> icons;
    public int style;

    public ActionFeedHot(){

    }

    public static ActionFeedHot fromJSON(JSONObject jsonObject){
        JSONArray iconArray = jsonObject.optJSONArray("icons");
        ActionFeedHot data = new ActionFeedHot();
        // Starts empty, so icons is never null after fromJSON, even when the icons array is
        // missing.
        List<ActionIcon> icons = new ArrayList();
        if (iconArray != null) {
            int count = iconArray.length();
            for(int i = 0; i < count; ++i) {
                try {
                    // An element that is not a JSON object fails this cast; the catch skips it,
                    // and parsing goes on with the rest.
                    JSONObject e = (JSONObject)iconArray.get(i);
                    ActionIcon newFollow = new ActionIcon();
                    newFollow.name = e.optString("name", "");
                    newFollow.icon = e.optString("icon", "");
                    newFollow.tjdot = e.optString("tjdot", "");
                    newFollow.url = e.optString("url", "");
                    icons.add(newFollow);
                } catch (Exception ignored) {
                    ;
                }
            }
        }
        data.icons = icons;
        // A missing style yields 0.
        data.style = jsonObject.optInt("style",0);
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.icons);
        dest.writeInt(this.style);
    }

    protected ActionFeedHot(Parcel in) {
        super(in);
        this.icons = in.createTypedArrayList(ActionIcon.CREATOR);
        this.style = in.readInt();
    }

    public static final Parcelable.Creator<ActionFeedHot> CREATOR = new Parcelable.Creator<ActionFeedHot>() {
        @Override
        public ActionFeedHot createFromParcel(Parcel source) {
            return new ActionFeedHot(source);
        }

        @Override
        public ActionFeedHot[] newArray(int size) {
            return new ActionFeedHot[size];
        }
    };
}
