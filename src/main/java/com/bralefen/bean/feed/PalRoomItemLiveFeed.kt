/*
 * Represents a party-room entry in a live feed list: a LiveFeed that also holds the room's
 * PalRoomFeedListItemBean and an item type that tells a plain room from the fixed "more" entry.
 * Parsing and parceling follow the same path as the team live feed, with palRoomItemtype written
 * after feed in the parcel.
 */
package com.bralefen.bean.feed

import android.os.Parcel
import android.os.Parcelable

import com.engine.utils.JSONUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * 派对房feed类
 */
class PalRoomItemLiveFeed:LiveFeed {

    companion object CREATOR : Parcelable.Creator<PalRoomItemLiveFeed> {
        /**
         * 普通房间类型
         */
        const val TYPE_NORMAL=10
        /**
         * 固定更多类型
         */
        const val TYPE_FIXED_MORE=20

        override fun createFromParcel(parcel: Parcel): PalRoomItemLiveFeed {
            return PalRoomItemLiveFeed(parcel, parcel.readInt())
        }

        override fun newArray(size: Int): Array<PalRoomItemLiveFeed?> {
            return arrayOfNulls(size)
        }

        /**
         * 解析PalRoomItemLiveFeed
         */
        fun parseFromJson(jsonObject: JSONObject?): PalRoomItemLiveFeed? {
            if (jsonObject == null) return null

            val feedJson = jsonObject.optJSONObject("feed") ?: return null
            val instance = PalRoomItemLiveFeed()

            instance.parseJSON(jsonObject, feedJson)

            instance.relateid = feedJson.optString("relateid");
            instance.tjdot = feedJson.optString("tjdot");
            instance.prohibit_play_in_list = feedJson.optBoolean("prohibit_play_in_list", false);
            instance.force_play_in_list = feedJson.optBoolean("force_play_in_list", false);
            instance.styleClass = feedJson.optInt("class", 0)

            return instance
        }
    }

    var feed:PalRoomFeedListItemBean?=null

    /**
     * 本条数据的item类型
     */
    var palRoomItemtype=TYPE_NORMAL

    constructor() : super()
    override fun parseSubJSON(jsonObject: JSONObject?, feedObj: JSONObject?) {
        super.parseSubJSON(jsonObject, feedObj)
        if(feedObj!=null){
            try {
                // Built from the outer object's text rather than feedObj; on a JSONException feed
                // stays null.
                feed=JSONUtils.fromJson(PalRoomFeedListItemBean::class.java,jsonObject.toString())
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
        parcel.writeInt(palRoomItemtype)
    }

    constructor(parcel: Parcel) : super() {
        feed = parcel.readParcelable(PalRoomFeedListItemBean::class.java.classLoader)
    }

    /**
     * Reads in the order writeToParcel writes: superclass part, then feed, then palRoomItemtype,
     * so a written 20 comes back as TYPE_FIXED_MORE.
     */
    constructor(parcel: Parcel, type: Int) : super(parcel, type) {
        feed = parcel.readParcelable(PalRoomFeedListItemBean::class.java.classLoader)
        palRoomItemtype = parcel.readInt()
    }

}
