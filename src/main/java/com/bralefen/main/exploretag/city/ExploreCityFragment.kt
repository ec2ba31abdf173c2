package com.bralefen.main.exploretag.city

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bralefen.base.BaseFragment
import com.kailintv.xiaotuailiao.R
import com.bralefen.home.channels.city.CityFragment
import com.bralefen.main.explore.activity.CityIconManager

/**
 * The city page of the channel screen: the home page's city channel (its lives, cards and city bar) for the city in
 * the arguments ("category", "selectedCity"), shown on its own.
 */
class ExploreCityFragment : BaseFragment() {

    private var cityFragment: CityFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return FrameLayout(inflater.context).apply { id = R.id.explore_city_container }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cityFragment = childFragmentManager.findFragmentByTag(TAG_CITY) as? CityFragment
            ?: CityFragment.newInstance(Bundle(arguments ?: Bundle()), arguments?.getInt(KEY_POSITION) ?: 0).also {
                childFragmentManager.beginTransaction().add(R.id.explore_city_container, it, TAG_CITY).commitNowAllowingStateLoss()
            }
    }

    /** Shows the lives of another city, as the city picker does. */
    fun setSelectedCity(city: CityIconManager.CityIconBean) {
        cityFragment?.onEventMainThread(CityIconManager.ChangeCityIconBean(city))
    }

    fun onVisibleChanged(isVisible: Boolean) {
        cityFragment?.onVisibleChanged(isVisible)
    }

    companion object {
        private const val TAG_CITY = "explore_city"
        private const val KEY_POSITION = "key_explore_position"

        /** nameSource: the statistics source of the page that opened it. */
        @JvmStatic
        fun newInstance(args: Bundle, position: Int, nameSource: String?): ExploreCityFragment {
            args.putInt(KEY_POSITION, position)
            args.putString("name_source", nameSource.orEmpty())
            return ExploreCityFragment().apply { arguments = args }
        }
    }
}
