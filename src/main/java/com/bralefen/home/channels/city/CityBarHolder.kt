/*
 * Row holder for the city bar: bindItem passes the CityBar's city entry to a CityBarViewHolder and
 * then calls makeFullSpan on the row view.
 */
package com.bralefen.home.channels.city

import android.view.View
import com.bralefen.home.R
import com.bralefen.staggeredfeed.makeFullSpan

class CityBarHolder(private val view: View) : CityChannelViewHolder(view) {
    companion object {
        val layoutId = R.layout.home_city_bar
    }

    private val barViewHolder = CityBarViewHolder(view)

    override fun bindItem(item: CityListItem) {
        (item as? CityBar)?.let { barViewHolder.bindCity(it.cityIconBean) }
        makeFullSpan(view)
    }
}
