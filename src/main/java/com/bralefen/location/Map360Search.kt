/*
 * Wraps the LBS Search: each searchNearby builds a new Search for the given listener, cancels the
 * previous one, seeds it with the current Location and city, then searches around the current
 * coordinates.
 */
package com.bralefen.location

import android.content.Context
import com.qihu.mobile.lbs.search.Search

class Map360Search(private var mContext: Context?) {

    private var mSearch: Search? = null

    private fun initSearch(context: Context, listener: Search.SearchListener?): Boolean {
        val init = Search.init(context)
        // The old search is cancelled before its reference is replaced, since afterwards it can no
        // longer be reached.
        mSearch?.cancelSearch()
        mSearch = Search(context, listener)

        val latitude = Location.getLatitude()
        val longitude = Location.getLongitude()
        val city = Location.getCityName()
        mSearch?.setLocation(latitude, longitude)
        mSearch?.setCityName(city)
        return init
    }

    fun cancelSearch(){
        mSearch?.cancelSearch()
    }

    fun searchNearby(keyWord:String, radius:Int, page:Int, lines:Int, params:Map<String,String>?, listener: Search.SearchListener?){
        // mContext must be non-null here, or the !! throws.
        initSearch(mContext!!, listener)
        mSearch?.searchNearby(keyWord, Location.getLatitude(), Location.getLongitude(), radius, page, lines, params)
    }
}
