/*
 * Wraps a team live-stream entry as a LiveFeed that also holds its BandstandFeedListItemBean,
 * built from response JSON and passed through Parcels. parseFromJson creates the instance, runs
 * the inherited parseJSON with the outer and inner objects, then copies a few flags from the inner
 * "feed" object. writeToParcel writes the superclass state before feed, and CREATOR reads an int
 * first and hands it to the two-argument constructor, which reads feed after the superclass part.
 */
package com.bralefen.bean.feed

import android.os.Parcel
import android.os.Parcelable

import com.engine.utils.JSONUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * 组队直播feed类
 */
class BandstandItemLiveFeed : LiveFeed {
    var feed:BandstandFeedListItemBean?=null

    constructor() : super()


    override fun parseSubJSON(jsonObject: JSONObject?, feedObj: JSONObject?) {
        super.parseSubJSON(jsonObject, feedObj)
        if(feedObj!=null){
            try{
                // The bean is built from the whole outer object's text, not from feedObj; feedObj
                // only decides whether this runs, and a JSONException leaves feed null.
                feed=JSONUtils.fromJson(BandstandFeedListItemBean::class.java,jsonObject.toString())
            }catch (e:JSONException){
                e.printStackTrace()
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(feed,flags)
    }

    constructor(parcel: Parcel) : super() {
        feed = parcel.readParcelable(BandstandFeedListItemBean::class.java.classLoader)
    }

    constructor(parcel: Parcel, type: Int) : super(parcel, type) {
        feed = parcel.readParcelable(BandstandFeedListItemBean::class.java.classLoader)
    }


    companion object CREATOR : Parcelable.Creator<BandstandItemLiveFeed> {
        override fun createFromParcel(parcel: Parcel): BandstandItemLiveFeed {
            return BandstandItemLiveFeed(parcel, parcel.readInt())
        }

        override fun newArray(size: Int): Array<BandstandItemLiveFeed?> {
            return arrayOfNulls(size)
        }

        /**
         * 解析BandstandItemLiveFeed
         */
        fun parseFromJson(jsonObject: JSONObject?): BandstandItemLiveFeed? {
            if (jsonObject == null) return null

            val feedJson = jsonObject.optJSONObject("feed") ?: return null
            val instance = BandstandItemLiveFeed()

            instance.parseJSON(jsonObject, feedJson)

            // Missing keys give "" and false, and these assignments run after parseJSON, so they
            // override anything it set for the same fields.
            instance.relateid = feedJson.optString("relateid");
            instance.tjdot = feedJson.optString("tjdot");
            instance.prohibit_play_in_list = feedJson.optBoolean("prohibit_play_in_list", false);
            instance.force_play_in_list = feedJson.optBoolean("force_play_in_list", false);
            instance.styleClass = feedJson.optInt("class", 0)

            return instance
        }
    }
}
