/*
 * Holds the two participant lists of a live link session: anchors in master, and linked or
 * applying viewers in slave. The lists are filled either from a JSONObject or from a Parcel. The
 * JSON path parses each key only when it is present, so a missing key leaves its list null. The
 * Parcel constructor and writeToParcel move the same two lists in the same order.
 */
package com.bralefen.bean.link;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.utils.JSONUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkBean implements Parcelable {
    public List<MasterLink> master;  // 主播
    public List<SlaveLink> slave; // 连麦观众和连麦申请者

    protected LinkBean(Parcel in) {
        master = in.createTypedArrayList(MasterLink.CREATOR);
        slave = in.createTypedArrayList(SlaveLink.CREATOR);
    }

    public static final Creator<LinkBean> CREATOR = new Creator<LinkBean>() {
        @Override
        public LinkBean createFromParcel(Parcel in) {
            return new LinkBean(in);
        }

        @Override
        public LinkBean[] newArray(int size) {
            return new LinkBean[size];
        }
    };

    /**
     * Returns null for a null object instead of failing, so callers must check the result before
     * use.
     */
    public static LinkBean fromJSON(JSONObject json) {
        LinkBean linkBean = null;
        if (json != null) {
            linkBean = new LinkBean(json);
        }
        return linkBean;
    }

    public LinkBean(JSONObject json) {
        try {
            // Each key is guarded separately by has(); a JSONException raised here is caught below
            // and leaves any later field unset.
            if (json.has("master")) {
                master = JSONUtils.jsonToList(MasterLink[].class, json.getString("master"));
            }

            if (json.has("slave")) {
                slave = JSONUtils.jsonToList(SlaveLink[].class, json.getString("slave"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public LinkBean() {
    }

    @Override
    public String toString() {
        return "LinkBean{" +
                "master=" + master +
                ", slave=" + slave +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a marker for a null list, so a null master or slave comes back
        // null from createTypedArrayList rather than as an empty list.
        dest.writeTypedList(master);
        dest.writeTypedList(slave);
    }
}
