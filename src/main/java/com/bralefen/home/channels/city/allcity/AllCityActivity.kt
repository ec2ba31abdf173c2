/*
 * Lists the cities of CityIconManager and, on a tap, saves the chosen one as JSON, marks that the
 * user picked a city, posts ChangeCityIconBean and closes. The header shows the title extra, else
 * the current city's title, else nothing. Back only finishes, with nothing saved or posted.
 */
package com.bralefen.home.channels.city.allcity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.engine.utils.JSONUtils
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManagerLite
import com.kailintv.xiaotuailiao.R

/**
 * Lets the user choose the city of the square's city channel (extras: "selectedCity", the city
 * shown now, and "homebar_cicyTitle"). The choice is saved under "select_city_preference_key" and
 * announced with CityIconManager.ChangeCityIconBean.
 */
class AllCityActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_activity_all_city)
        val current: CityIconManager.CityIconBean? = intent.getParcelableExtra("selectedCity")
        findViewById<TextView>(R.id.all_city_current).text = intent.getStringExtra("homebar_cicyTitle") ?: current?.title ?: ""
        findViewById<TextView>(R.id.all_city_back).setOnClickListener { finish() }
        val cities = CityIconManager.getInstance().getCities()
        val list = findViewById<ListView>(R.id.all_city_list)
        // The rows show only titles, in the order of cities, so the click position indexes that
        // same list.
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, cities.map { it.title })
        list.setOnItemClickListener { _, _, position, _ ->
            choose(cities[position])
        }
    }

    private fun choose(city: CityIconManager.CityIconBean) {
        PreferenceManagerLite.putString("select_city_preference_key", JSONUtils.toJson(city))
        PreferenceManagerLite.setKeyIsClickedAndSelectedCity(true)
        // Posted after the preference is written; CityFragment's onEventMainThread then shows the
        // city and refreshes.
        EventBusManager.getInstance().getBus().post(CityIconManager.ChangeCityIconBean(city))
        finish()
    }
}
