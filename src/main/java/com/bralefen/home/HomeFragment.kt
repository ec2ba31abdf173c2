/*
 * Forwards the home square tab's lifecycle, tab selection, pull-down gestures and EventBus events
 * to an injected presenter and view manager, keeping little logic of its own. Injection runs in
 * onAttach when the presenter is not yet set, onCreate creates the presenter and hands it to the
 * view manager, and onViewCreated binds the view. A category asked for before the view is bound is
 * kept and applied right after binding. The fragment listens on its event buses from onCreate
 * until onDestroy.
 */
package com.bralefen.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.aspsine.swipetoloadlayout.SwipeTrigger
import com.bralefen.base.BaseFragment
import com.bralefen.home.autorefresh.MainAutoRefreshInfo
import com.bralefen.home.channels.hot.HotFragment
import com.bralefen.home.newuser.info.EventShowNewUserTips
import com.bralefen.main.TabFragListener
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.message.ChatUnReadDotAndNumBean
import com.bralefen.manager.EventBusManager
import com.bralefen.push.bean.BasePushMessage
import com.bralefen.staggeredfeed.sub.feed.AppBarOffsetAware
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The square tab of the home screen: the category pages (hot, city, party, ...) in a pager under the
 * top bar (search, watch history, messages, welfare icon, new-user tip), and the second floor that a long pull
 * on the hot page opens. Its arguments "category" and "key_sub_category" pick the first page.
 */
class HomeFragment : BaseFragment(), TabFragListener, AppBarOffsetAware {

    /**
     * Told when the second floor has scrolled over the whole screen and when it is closed again.
     */
    interface OnSecondFloorScrollListener {
        fun onFloorReachTop()
        fun onFloorReset()
    }

    lateinit var presenter: Contract.Presenter
    lateinit var viewManager: Contract.ViewManager

    /**
     * True from the end of onViewCreated until onDestroyView; selectCategory only reaches the
     * presenter while it holds.
     */
    private var viewBound = false
    /**
     * The rank name and sub category to show once the view is bound, taken from the arguments or
     * an early selectCategory; a later request replaces an earlier one, and it is used once.
     */
    private var pendingCategory: Pair<String, String?>? = null

    /**
     * The pull-down header of the hot page drives the second floor through these.
     */
    val secondFloorTrigger: SwipeTrigger = object : SwipeTrigger {
        override fun onPrepare() = viewManager.onPrepare()

        override fun onMove(yScrolled: Int, isComplete: Boolean, automatic: Boolean) = viewManager.onScrollOffset(yScrolled, isComplete, automatic)

        override fun onRelease() = viewManager.onStart()

        override fun onComplete() {
            // Clears the refreshing flag so that pulls after the floor closes are reported as not
            // refreshing.
            floorRefreshing = false
            viewManager.onComplete()
        }

        override fun onReset() {
            floorRefreshing = false
            viewManager.onReset()
        }
    }

    /**
     * True from the refresh trigger's onRefresh until the floor trigger's onComplete or onReset,
     * and read by secondFloorScrollOffset; the objects above read it only when called, so
     * declaring it after them works.
     */
    private var floorRefreshing = false

    val secondFloorRefreshTrigger: SwipeRefreshTrigger = object : SwipeRefreshTrigger {
        override fun onRefresh() {
            floorRefreshing = true
            viewManager.onRefresh()
        }
    }

    val secondFloorScrollOffset: SwipeToLoadLayout.OnScrollOffset = object : SwipeToLoadLayout.OnScrollOffset {
        override fun onScrollOffset(offset: Int) = viewManager.onRefreshPull(offset, floorRefreshing, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A fragment attached again with its presenter still set keeps it; viewManager is used on
        // the next line, so injection has to have set it by then.
        if (!::presenter.isInitialized) {
            InjectHelper.injectFragment(this)
        }
        viewManager.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.onCreate()
        viewManager.attachPresenter(presenter)
        // Only a present "category" queues a page; the sub category may be null.
        arguments?.getString("category")?.let { pendingCategory = it to arguments?.getString("key_sub_category") }
        // EventBus throws when a subscriber registers twice, so each bus is checked first.
        buses().forEach { if (!it.isRegistered(this)) it.register(this) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(viewManager.getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before bindView: the pages take the bottom margin from it.
        val host = activity as? OnSecondFloorScrollListener
        // host is null when the activity does not take these calls; the gallery state of
        // HotFragment still changes.
        viewManager.setupFloor(resources.getDimensionPixelSize(R.dimen.home_main_tab_height), object : OnSecondFloorScrollListener {
            override fun onFloorReachTop() {
                HotFragment.setInGallery(true)
                host?.onFloorReachTop()
            }

            override fun onFloorReset() {
                HotFragment.setInGallery(false)
                host?.onFloorReset()
            }
        }, null)
        viewManager.bindView(view, childFragmentManager)
        viewManager.applySkin()
        viewBound = true
        // viewBound is already true, so this reaches presenter.scrollToRank instead of queueing
        // again.
        pendingCategory?.let { selectCategory(it.first, it.second) }
        pendingCategory = null
    }

    /**
     * Shows the page of the category with this rank_name (an unknown name changes nothing) and
     * hands subCategory to it.
     */
    fun selectCategory(rankName: String?, subCategory: String?) {
        // A null or empty name is ignored and leaves any queued request as it is.
        if (rankName.isNullOrEmpty()) return
        if (!viewBound) {
            pendingCategory = rankName to subCategory
            return
        }
        presenter.scrollToRank(rankName, subCategory)
    }

    override fun onResume() {
        super.onResume()
        // Kept in step with the hidden state on each resume and each hidden change.
        InjectHelper.isHomeFragmentShown = !isHidden
        viewManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        viewManager.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        InjectHelper.isHomeFragmentShown = !hidden
        viewManager.onHiddenChanged(hidden)
    }

    override fun onDestroyView() {
        // Cleared before the view manager tears down, so a selectCategory from now on is queued
        // for the next view.
        viewBound = false
        viewManager.onDestroyView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        buses().forEach { if (it.isRegistered(this)) it.unregister(this) }
        super.onDestroy()
    }

    override fun onDetach() {
        viewManager.onDetach()
        super.onDetach()
    }

    /**
     * distinct keeps a single registration when both getters return the same bus.
     */
    private fun buses() = listOf(EventBusManager.getInstance().getBus(), EventBusManager.getInstance().getLiveBus()).distinct()

    override fun onSelectChanged(isSelected: Boolean) {
        viewManager.setTabListenerVisible(isSelected)
    }

    override fun onVisibleChanged(isVisible: Boolean) {
        viewManager.setTabListenerVisible(isVisible)
    }

    /**
     * Only a current page that is itself a TabFragListener refreshes; otherwise nothing happens,
     * and getCount below gives 0.
     */
    override fun onRefresh() {
        (viewManager.getCurrentFragment() as? TabFragListener)?.onRefresh()
    }

    override fun getCount(): Int {
        return (viewManager.getCurrentFragment() as? TabFragListener)?.getCount() ?: 0
    }

    /**
     * Reads the top bar's behaviour offset, for example -120 when the bar has collapsed by 120 px;
     * no view, other layout params or another behaviour give 0.
     */
    override fun getAppBarOffset(): Int {
        return (view?.findViewById<View>(R.id.main_home_top_app_bar)?.layoutParams
                as? androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams)
            ?.let { (it.behavior as? AppBarOffsetAwareBehavior)?.getOffset() } ?: 0
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: ChatUnReadDotAndNumBean) {
        viewManager.onChatUnread(bean)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(message: BasePushMessage) {
        viewManager.onPushMessage(message)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(change: CityIconManager.ChangeCityIconBean) {
        presenter.onCityIconChanged(change)
    }

    /** A room's push (316, with the tip on for a new user) shows the new-user tip, which opens the newbie mission page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(tips: EventShowNewUserTips) {
        // Without a view the event is dropped.
        view?.findViewById<View>(R.id.main_home_new_user_tips)?.visibility = if (tips.isShown) View.VISIBLE else View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(info: MainAutoRefreshInfo) {
        // An automatic refresh goes to the current page the same way as a tab refresh.
        onRefresh()
    }
}
