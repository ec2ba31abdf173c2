/*
 * Describes a live feed item in a popular party row, adding one int that marks it as a normal room
 * (10) or the fixed "more" item (20). parseFromJson builds it through the inherited parseJSON, and
 * the parcel form appends the marker after all LiveFeed fields.
 */
package com.bralefen.bean.feed

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

/**
 * A room in a popular party row (PopularPartyListLiveFeed); type 20 is the "more" item that closes
 * the grid.
 */
class PopularPartyItemLiveFeed : LiveFeed {

    companion object CREATOR : Parcelable.Creator<PopularPartyItemLiveFeed> {
        const val TYPE_NORMAL = 10
        const val TYPE_FIXED_MORE = 20

        override fun createFromParcel(parcel: Parcel): PopularPartyItemLiveFeed {
            return PopularPartyItemLiveFeed(parcel, parcel.readInt())
        }

        override fun newArray(size: Int): Array<PopularPartyItemLiveFeed?> {
            return arrayOfNulls(size)
        }

        /**
         * Null without an item or its "feed" object.
         */
        fun parseFromJson(jsonObject: JSONObject?): PopularPartyItemLiveFeed? {
            if (jsonObject == null) return null
            // Unlike LiveFeed.fromJSON, an entry without a "feed" object yields null rather than a
            // half-filled feed. The marker is not read from JSON and stays TYPE_NORMAL.
            val feedJson = jsonObject.optJSONObject("feed") ?: return null
            val instance = PopularPartyItemLiveFeed()
            instance.parseJSON(jsonObject, feedJson)
            return instance
        }
    }

    var popularPartyItemtype = TYPE_NORMAL

    constructor() : super()

    /**
     * LiveFeed(Parcel, int) reads every LiveFeed field first, so the marker must be read last,
     * mirroring writeToParcel.
     */
    constructor(parcel: Parcel, type: Int) : super(parcel, type) {
        popularPartyItemtype = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(popularPartyItemtype)
    }

    override fun describeContents(): Int {
        return 0
    }
}
