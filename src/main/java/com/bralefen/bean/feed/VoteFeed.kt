/*
 * Holds a vote feed item: its images, options, selection mode, end time, option and participant
 * counts, and whether voting is allowed. Data arrives either from JSON, where fromJSON needs a
 * "feed" object and passes it to the inherited parseJSON, or from a Parcel. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, after the superclass's own fields.
 * getOptionIndexById maps an option id back to its position in the list.
 */
package com.bralefen.bean.feed

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class VoteFeed : BaseFocusFeed {
    var vote_images: List<Image>? = null
    var options: List<VoteOption>? = null
    var multi: Int? = 1//多选标示
    var endtime: Long? = (0).toLong();//结束时间
    var optionnum: Int? = 0;//选项总个数
    var people: Int? = 0;//参与投票总人数
    var canvote: Boolean? = false//是否能够参与投票
    /**
     * Not parsed from JSON; it is kept only through the Parcel round trip.
     */
    var isShowMore: Boolean? = false


    /**
     * Runs after the superclass constructor in every constructor, so the Parcel constructor also
     * ends with type set to 16, whatever super(parcel) left in it.
     */
    init {
        type = 16
    }

    /**
     * Linear scan: with option ids [7, 9, 12], id 9 gives 1, while id 5 or a null list gives -1.
     * The index is into the parsed list, which drops rejected entries.
     */
    fun getOptionIndexById(id: Int): Int {
        options?.forEachIndexed { index, voteOption ->
            if (id == voteOption.id) {
                return index
            }
        }
        return -1
    }

    override fun parseSubJSON(jsonObject: JSONObject?, feedObject: JSONObject?) {
        val imagsarray = feedObject?.optJSONArray("vote_images")
        // A missing or empty array leaves any existing vote_images in place rather than clearing
        // it; the same holds for options below.
        if (imagsarray != null && imagsarray.length() > 0) {
            val imageList = ArrayList<Image>()
            for (i in 0..imagsarray.length() - 1) {
                val option: Image? =  Image.fromJSON(imagsarray.optJSONObject(i))
                // Entries that fromJSON rejects are skipped, so the list can be shorter than the
                // JSON array.
                if (option != null) {
                    imageList.add(option)
                }
            }
            vote_images = imageList
        }
        val voptionarray = feedObject?.optJSONArray("options")
        if (voptionarray != null && voptionarray.length() > 0) {
            val optionList = ArrayList<VoteOption>()
            for (i in 0..voptionarray.length() - 1) {
                val option: VoteOption? =  VoteOption.fromJSON(voptionarray.optJSONObject(i))
                if (option != null) {
                    optionList.add(option)
                }
            }
            options = optionList
        }
        // Missing keys give 0 or false from the opt* getters, which replaces the default multi of
        // 1. A null feedObject sets all five fields to null.
        multi = feedObject?.optInt("multi")
        endtime = feedObject?.optLong("endtime")
        optionnum = feedObject?.optInt("optionnum")
        canvote = feedObject?.optBoolean("canvote")
        people = feedObject?.optInt("people")
    }

    constructor()
    constructor(parcel: Parcel) : super(parcel) {
        vote_images = parcel.createTypedArrayList(Image.CREATOR)
        options = parcel.createTypedArrayList(VoteOption.CREATOR)
        // readValue returns the boxed value or null, so a nullable field comes back exactly as
        // writeValue stored it.
        multi = parcel.readValue(Int::class.java.classLoader) as? Int
        endtime = parcel.readValue(Long::class.java.classLoader) as? Long
        optionnum = parcel.readValue(Int::class.java.classLoader) as? Int
        people = parcel.readValue(Int::class.java.classLoader) as? Int
        canvote = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isShowMore = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    /**
     * Receives the int that CREATOR has already consumed and ignores it.
     */
    constructor(parcel: Parcel, type: Int) : this(parcel)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeTypedList(vote_images)
        parcel.writeTypedList(options)
        parcel.writeValue(multi)
        parcel.writeValue(endtime)
        parcel.writeValue(optionnum)
        parcel.writeValue(people)
        parcel.writeValue(canvote)
        parcel.writeValue(isShowMore)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<VoteFeed> = object : Parcelable.Creator<VoteFeed> {
            override fun createFromParcel(parcel: Parcel): VoteFeed {
                // Reads one leading int before any field, so the parcel must begin with it or
                // every later read is shifted.
                return VoteFeed(parcel, parcel.readInt())
            }

            override fun newArray(size: Int): Array<VoteFeed?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Returns null when obj or its "feed" object is absent. Otherwise both the outer object
         * and the feed object go to the inherited parseJSON.
         */
        fun fromJSON(obj: JSONObject?): VoteFeed? {
            if (obj == null) {
                return null
            }
            val rsobj = obj?.optJSONObject("feed")
            if (rsobj == null){
                return null
            }
            val exls = VoteFeed()
           exls.parseJSON(obj,rsobj)
            return exls
        }
    }

}
