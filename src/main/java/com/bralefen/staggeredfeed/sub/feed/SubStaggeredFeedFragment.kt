/*
 * Runs one category's list by forwarding fragment lifecycle calls to a Contract.Presenter and a
 * Contract.ViewManager that InjectHelper installs in onAttach. onCreate turns the arguments into
 * presenter and view-manager setup. onViewCreated binds the view and restores saved state. Later
 * show, hidden and app bar offset events reach the view manager only once a view exists. Both
 * collaborators are nullable, so their calls are skipped when injection yields nothing.
 */
package com.bralefen.staggeredfeed.sub.feed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.BaseFragment
import com.bralefen.staggeredfeed.BaseStaggeredFragment
import com.bralefen.staggeredfeed.FeedCategory
import com.bralefen.staggeredfeed.StaggeredFeedPlugin
import com.bralefen.staggeredfeed.sub.FragmentShowListener

/**
 * One category of a staggered feed page (StaggeredFeedFragment's child for a "card" or plain
 * category): a two-column list of lives, cards and channels that PresenterImpl loads and
 * ViewManagerImpl shows. Arguments are set in newInstance and read back in onCreate under the same
 * keys; a saved page younger than validateTime is shown again instead of loading.
 */
class SubStaggeredFeedFragment : BaseFragment(), BaseStaggeredFragment, FragmentShowListener, AppbaroffsetListener {

    /**
     * Set by InjectHelper.injectFragment. Both stay null when no listener factory is set, and then
     * the fragment loads and shows nothing.
     */
    var presenter: Contract.Presenter? = null
    var viewManager: Contract.ViewManager? = null

    private var plugins: List<StaggeredFeedPlugin> = emptyList()
    /**
     * Kept from the arguments for restoreState in onViewCreated, which runs after onCreate.
     */
    private var validateTime = 0L
    /**
     * Remembers the last show state, so a view created later starts with it.
     */
    private var shown = false

    companion object {
        @JvmStatic
        fun newInstance(
            firstButtonName: String?, secondSource: String?, rankName: String, categoryName: String?,
            feedCategory: FeedCategory, tagPosition: Int, tagBanner: Boolean, validateTime: Long,
            showConfig: ShowConfig, showNotLike: Boolean, paddingTop: Int, show: Boolean, bannerTag: String?
        ): SubStaggeredFeedFragment = SubStaggeredFeedFragment().apply {
            // onCreate and the grandparent lookup read these keys back; renaming a key here
            // without renaming it there silently yields null, 0 or false.
            arguments = Bundle().apply {
                putString("key_firstbuttonname", firstButtonName)
                putString("key_secondsource", secondSource)
                putString("key_rank_name", rankName)
                putString("key_category_name", categoryName)
                putParcelable("key_feed_category", feedCategory)
                putInt("key_tag_position", tagPosition)
                putBoolean("key_is_tag_banner", tagBanner)
                putLong("key_validate_time", validateTime)
                putParcelable("key_feed_grid_show_config", showConfig)
                putBoolean("key_show_not_like", showNotLike)
                putInt("key_rv_padding_top", paddingTop)
                putBoolean("key_show", show)
                putString("key_banner_tag", bannerTag)
            }
        }
    }

    /** The plugins get the list's scroll, layout and change events; set before the view is made. */
    fun setPlugins(plugins: List<StaggeredFeedPlugin>) {
        this.plugins = plugins
    }

    override fun onAttach(context: Context) {
        // Injected before super.onAttach, so presenter and viewManager already exist when onCreate
        // runs.
        InjectHelper.injectFragment(this, context)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments ?: Bundle()
        // Without a feed category the rest of onCreate is skipped: the presenter is not
        // initialized and the view manager is not configured.
        val feedCategory: FeedCategory = args.getParcelable("key_feed_category") ?: return
        validateTime = args.getLong("key_validate_time", 0L)
        shown = args.getBoolean("key_show", false)
        presenter?.initialize(
            args.getString("key_firstbuttonname"),
            args.getString("key_secondsource"),
            args.getString("key_rank_name") ?: "",
            args.getString("key_category_name") ?: "",
            feedCategory,
            args.getInt("key_tag_position", -1),
            args.getBoolean("key_is_tag_banner", false),
            args.getString("key_banner_tag")
        )
        // setPlugins must be called before onCreate for the plugins to reach both sides; a later
        // call only changes the stored list.
        presenter?.setPlugins(plugins)
        viewManager?.configure(
            args.getString("key_firstbuttonname"),
            args.getString("key_category_name"),
            args.getParcelable("key_feed_grid_show_config") ?: ShowConfig.DEFAULE_SHOWCONFIG,
            args.getBoolean("key_show_not_like", false),
            parentFragment?.parentFragment as? AppBarOffsetAware,
            args.getInt("key_rv_padding_top", 0)
        )
        viewManager?.setPlugins(plugins)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no view manager the fragment has no view, so onViewCreated and the view-gated calls
        // below never run.
        val manager = viewManager ?: return null
        return inflater.inflate(manager.getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewManager?.bindView(view, null)
        // Runs after bindView, with validateTime passed as the saved data's valid duration.
        presenter?.restoreState(savedInstanceState, validateTime)
        viewManager?.setUserVisible(shown)
    }

    /** An empty list loads its first page whenever the page comes back. */
    override fun onResume() {
        super.onResume()
        val presenter = presenter ?: return
        presenter.onResume()
        // The view check keeps refreshList off a list that bindView has not built. A count of 0,
        // for example when nothing was restored, loads again.
        if (view != null && presenter.getCount() == 0) {
            viewManager?.refreshList()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter?.onSaveInstanceState(outState)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (view != null) {
            viewManager?.onHiddenChanged()
        }
    }

    override fun onShowChanged(visible: Boolean) {
        // Stored even without a view, so onViewCreated can apply it later.
        shown = visible
        if (view != null) {
            viewManager?.setUserVisible(visible)
        }
    }

    override fun onOffsetSet(i: Int) {
        if (view != null) {
            viewManager?.setAppBarOffset(i)
        }
    }

    /**
     * Returns null before the fragment is added or once its view is gone.
     */
    override fun getRecyclerView2(): RecyclerView? = if (isAdded && view != null) viewManager?.recyclerView else null

    /** Scrolls to the top and reloads the first page. */
    override fun refresh() {
        // Ignored while the fragment is not added or has no view.
        if (!isAdded || view == null) return
        viewManager?.scrollToTop()
    }

    override fun getCount(): Int = presenter?.getCount() ?: 0
}
