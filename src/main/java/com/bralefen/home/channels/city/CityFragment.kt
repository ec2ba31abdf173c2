/*
 * Shows the city category of the square: the fragment reads its category and chosen city from its
 * arguments, hands the city to the presenter, and lets the view manager build the list inside a
 * FrameLayout that also holds a cloud-control block view. The presenter and view manager are
 * injected on the first attach and linked with attachView in onCreate, before setCity runs. A city
 * change travels over the event bus: a picked or located city is posted as ChangeCityIconBean and
 * comes back through onEventMainThread, which sets the city and refreshes. Visibility from the
 * pager hint or tab selection goes to the presenter and, once a view exists, to the view manager.
 */
package com.bralefen.home.channels.city

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.base.BaseFragment
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager
import com.bralefen.cloudcontrolblock.view.CloudControlBlockView
import com.bralefen.main.TabFragListener
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.explore.activity.LocationPermissionRequestView
import com.bralefen.manager.EventBusManager
import com.bralefen.staggeredfeed.sub.feed.AppBarOffsetAware
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The city category of the square: the lives of the chosen city (argument "selectedCity", the
 * category under "category"), a prompt for the location permission until it is granted, and a bar
 * to choose another city.
 */
class CityFragment : BaseFragment(), TabFragListener {

    /**
     * Both are set by InjectHelper.inject on the first attach; later attaches reuse them.
     */
    lateinit var presenter: Contract.Presenter
    lateinit var viewManager: Contract.ViewManager

    private var category: TitleCategoryBean? = null
    private var selectedCity: CityIconManager.CityIconBean? = null
    private var blockView: CloudControlBlockView? = null

    /**
     * Handed to the view manager in onCreateView; a granted permission is announced to every
     * listener of RequestLocationPermissionChange.
     */
    private val locationListener = object : LocationPermissionRequestView.Listener {
        override fun onLocationResult(bean: CityIconManager.CityIconBean?, success: Boolean) {
            if (success) {
                EventBusManager.getInstance().getBus().post(CityIconManager.RequestLocationPermissionChange())
            }
            // Announced as a picked city is (AllCityActivity): the home's top tab renames itself, and
            // this page shows the city (onEventMainThread).
            if (bean != null && bean != selectedCity) {
                EventBusManager.getInstance().getBus().post(CityIconManager.ChangeCityIconBean(bean))
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The isInitialized check keeps a reattached fragment from getting a new presenter and
        // view manager; onAttach runs before onCreate, so both exist when onCreate uses them.
        if (!::presenter.isInitialized) {
            InjectHelper.inject(this)
        }
        viewManager.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        category = arguments?.getParcelable("category")
        // Linking the view before setCity lets updateCity reach the view manager.
        presenter.attachView(viewManager)
        // Without a city argument the default city is used; showState false sets the city without
        // the refresh that showCity adds.
        setCity(arguments?.getParcelable("selectedCity") ?: CityIconManager.getDefaultCity(), false)
        // EventBus throws when an object registers twice, so the check keeps a repeated onCreate
        // safe.
        if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The list goes into a FrameLayout so the block view, added after it, lies over the list.
        val root = FrameLayout(inflater.context)
        val list = inflater.inflate(viewManager.layoutId, root, false)
        root.addView(list)
        // The bottom margin is 0 when the argument is missing, and a parent that is not
        // AppBarOffsetAware gives null.
        viewManager.bind(category?.rank_name, locationListener, arguments?.getInt(KEY_MARGIN_BOTTOM) ?: 0,
            parentFragment as? AppBarOffsetAware, category?.rank_name)
        viewManager.bindView(list)
        blockView = CloudControlBlockView(inflater.context).also { root.addView(it) }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateCloudControlBlockView()
    }

    /**
     * Only fine location counts; a detached fragment has no context and reports the permission as
     * missing.
     */
    private fun hasLocationPermission(): Boolean {
        val context = context ?: return false
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    private fun setCity(city: CityIconManager.CityIconBean, showState: Boolean) {
        selectedCity = city
        // The tag goes both as cityId and, with null made empty, as tagName; the permission state
        // is read at this moment, not later.
        presenter.updateCity(city.tag, city.tag ?: "", city.title ?: "", hasLocationPermission(), city, showState)
    }

    private fun showCity(city: CityIconManager.CityIconBean) {
        setCity(city, true)
        presenter.refresh(true)
    }

    fun updateCloudControlBlockView() {
        CloudControlBlockManager.instance.applyToCategoryView(blockView, category)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onDestroy() {
        if (EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().unregister(this)
        }
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before onAttach has injected the presenter; it is then dropped.
        if (::presenter.isInitialized) onVisibleChanged(isVisibleToUser)
    }

    override fun onSelectChanged(isSelected: Boolean) {
        onVisibleChanged(isSelected)
    }

    override fun onVisibleChanged(isVisible: Boolean) {
        presenter.onVisibilityChanged(isVisible)
        if (view != null) viewManager.onVisibilityChanged(isVisible)
    }

    override fun onRefresh() {
        if (view != null) viewManager.scrollToTop()
    }

    override fun getCount(): Int = presenter.getCount()

    /**
     * Runs on the main thread for every ChangeCityIconBean on the bus, including those this page's
     * locationListener posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(change: CityIconManager.ChangeCityIconBean) {
        change.cityIconBean?.let { showCity(it) }
    }

    companion object {
        private const val KEY_MARGIN_BOTTOM = "key_page_margin_bottom"

        /**
         * args is changed in place, gets the tag position and margin, and becomes the fragment's
         * arguments.
         */
        @JvmStatic
        fun newInstance(args: Bundle, position: Int, pageMarginBottom: Int = 0): CityFragment {
            args.putInt("key_tag_position", position)
            args.putInt(KEY_MARGIN_BOTTOM, pageMarginBottom)
            return CityFragment().apply { arguments = args }
        }
    }
}
