/*
 * Shows a bound city's title and opens AllCityActivity when the bar is tapped. The bound entry and
 * its title go into the intent as extras. bindCity must run first, because a tap while
 * selectedCity is still null does nothing.
 */
package com.bralefen.home.channels.city

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.bralefen.home.R
import com.bralefen.home.channels.city.allcity.AllCityActivity
import com.bralefen.main.explore.activity.CityIconManager

class CityBarViewHolder(val view: View) {

    /**
     * The listener is attached once, at construction, and reads selectedCity at tap time, so
     * rebinding changes the target without re-registering.
     */
    private val clickView = view.findViewById<View>(R.id.M).apply {
        setOnClickListener { onClick(it) }
    }
    private val locationName: TextView = view.findViewById(R.id.O)
    private var selectedCity: CityIconManager.CityIconBean? = null

    private fun onClick(v: View) {
        selectedCity?.let { city ->
            val intent = Intent(view.context, AllCityActivity::class.java)
            // putExtra accepts the entry directly, so CityIconBean must be Serializable or
            // Parcelable for this call to compile.
            intent.putExtra("selectedCity", city)
            intent.putExtra("homebar_cicyTitle", city.title)
            view.context.startActivity(intent)
        }
    }

    internal fun bindCity(selectedCity: CityIconManager.CityIconBean) {
        this.selectedCity = selectedCity
        locationName.text = selectedCity.title
    }
}
