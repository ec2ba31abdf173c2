/*
 * Hosts a tabbed feed screen and shows the selected category as a child fragment. The category
 * list and display options come from the arguments and are handed to the presenter and view
 * manager. Each tab switch builds a child in createFragment according to the category type and
 * places it in the container under a tag derived from the tab index. Every later lookup (refresh,
 * count, recycler view, show and hide) rebuilds that tag from the presenter's current tab to find
 * the child. Host signals such as visibility, hidden state and app bar offset are forwarded to
 * that child.
 */
package com.bralefen.staggeredfeed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.base.BaseFragment
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager
import com.bralefen.cloudcontrolblock.view.CloudControlBlockView
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.main.TabFragListener
import com.bralefen.staggeredfeed.sub.FragmentShowListener
import com.bralefen.staggeredfeed.sub.audio.AudioChannelFragment
import com.bralefen.staggeredfeed.sub.feed.AppbaroffsetListener
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.bralefen.staggeredfeed.sub.feed.SubStaggeredFeedFragment
import com.bralefen.staggeredfeed.sub.pk.PKFragment
import com.bralefen.staggeredfeed.sub.video.VideoChannelFragment
import com.bralefen.utils.LivingLog

open class StaggeredFeedFragment : BaseFragment(), AppbaroffsetListener {

    var presenter: StaggeredFeedContract.Presenter? = null
    /**
     * Lateinit and first read in onCreate, so it must be assigned by then; onAttach runs the
     * injection helper before that point.
     */
    lateinit var viewManager: StaggeredFeedContract.ViewManager
    var categoryBean: TitleCategoryBean? = null
    var tagPosition = -1
    var tagBanner = false
    var showNotLike = false
    var hasSecondFloor = false
    var marginBottom = 0
    /**
     * Read from a dimension resource in onAttach. Children receive it as siblingCount only when
     * there is exactly one category; otherwise they receive 0.
     */
    private var dimensionOffset = 0
    private var cloudControlBlockView: CloudControlBlockView? = null
    /**
     * Overwritten by every createFragment call, so it holds the title of the most recently created
     * child.
     */
    private var currentTitle: String? = null
    //编排
    var categories = listOf<FeedCategory>()
    //插件
    var plugins = listOf<StaggeredFeedPlugin>()

    //选择的分类index，来自上一个页面
    var selectedPosition = 0
    protected var feedLoaded = false
    /**
     * Maps each tab index passed to replaceFragment to the tag its child was added under.
     */
    private val fragmentTags = HashMap<Int, String>()
    /**
     * Changed only by notifyFragmentShown and notifyFragmentHidden, and passed into each new child
     * so it starts in the same shown state.
     */
    var shown = false
        private set
    var validateTime = 0L
    var showConfig = ShowConfig.DEFAULE_SHOWCONFIG

    //分类上报事件
    private fun reportCategoryEvent(category: FeedCategory?) {
        // A missing category bean or category is reported as an empty string rather than skipped.
        FinderEventsManager.reportSecondaryNavClick(categoryBean?.name ?: "", category?.title ?: "")
    }

    private fun makeFragmentTag(index: Int): String {
        // The same index always gives the same tag, for example 2 gives "staggered2fragment",
        // which is how the current child is found again.
        return "staggered" + index + "fragment"
    }

    private fun buildCategoryName(category: FeedCategory): String? {
        // With two categories, name "Hot" and title "News" give "Hot-News"; with a single category
        // the result is just "Hot".
        return categoryBean?.name + if (isSingleCategory()) "" else "-" + category.title
    }

    private fun isSingleCategory(): Boolean {
        return categories.size == 1
    }

    override fun onOffsetSet(i: Int) {
        LivingLog.debug("StaggeredFeedFragment", "onOffsetSet")
        // getCurrentFragment may return null, in which case the type check fails and the offset is
        // dropped.
        getCurrentFragment().let {
            if (it is AppbaroffsetListener) {
                it.onOffsetSet(i)
            }
        }
    }

    fun bindCloudControlBlock() {
        CloudControlBlockManager.instance.applyToCategoryView(cloudControlBlockView, categoryBean)
    }

    fun selectSubCategory(subCategory: String) {
        // Matches on exact title, and the first match wins on duplicates. With no match the index
        // is -1 and the current tab is left unchanged.
        val index = categories.indexOfFirst {
            it.title == subCategory
        }
        LivingLog.debug("StaggeredFeedFragment", "index $index,subCategory:$subCategory")
        if (index > -1) {
            viewManager.setCurrentTab(index)
        }
    }

    /**
     * 刷新当前分类
     */
    fun refreshCurrentFragment() {
        // childFragmentManager throws IllegalStateException when the fragment is not attached, so
        // the lookup is skipped until it is added.
        if (!isAdded) return
        val currentFragmentTag = childFragmentManager.findFragmentByTag(makeFragmentTag(getCurrentIndex()))
        // The branch order matters: a child that is a BaseStaggeredFragment is refreshed even if
        // it also implements TabFragListener, and only other TabFragListener children are told
        // they became visible.
        when (currentFragmentTag) {
            is BaseStaggeredFragment -> {
                currentFragmentTag.refresh()
            }
            is TabFragListener -> {
                currentFragmentTag.onVisibleChanged(true)
            }
        }
    }

    /**
     * 获取当前分类数量
     */
    fun getCurrentCount(): Int {
        if (!isAdded) return 0
        val currentFragment = childFragmentManager.findFragmentByTag(makeFragmentTag(getCurrentIndex()))
        // Returns 0 both when detached and when the current child is not a BaseStaggeredFragment,
        // so a 0 does not tell these cases apart.
        return if (currentFragment is BaseStaggeredFragment) currentFragment.getCount() else 0
    }

    open fun notifyFragmentHidden(from: String) {
        // Set before forwarding, so the child receives the new value.
        shown = false
        getCurrentFragment().let {
            // Only the first matching branch runs, so a child matching several types is notified
            // once; a null child or another type is not notified.
            when (it) {
                is PKFragment -> {
                    it.onShowChanged(shown)
                }
                is VideoChannelFragment -> {
                    it.onShowChanged(shown)
                }
                is SubStaggeredFeedFragment -> {
                    it.onShowChanged(shown)
                }
                is AudioChannelFragment -> {
                    it.onShowChanged(shown)
                }
                is FragmentShowListener -> {
                    it.onShowChanged(shown)
                }
            }
        }

    }

    open fun notifyFragmentShown(from: String) {
        // Set before forwarding, so the child receives the new value.
        shown = true
        getCurrentFragment().let {
            when (it) {
                is PKFragment -> {
                    it.onShowChanged(shown)
                }
                is VideoChannelFragment -> {
                    it.onShowChanged(shown)
                }
                is SubStaggeredFeedFragment -> {
                    it.onShowChanged(shown)
                }
                is AudioChannelFragment -> {
                    it.onShowChanged(shown)
                }
                is FragmentShowListener -> {
                    it.onShowChanged(shown)
                }
            }
        }
    }

    fun getCurrentRecyclerView(): RecyclerView? {
        if (!isAdded) return null
        // Yields null when detached, when no child exists under the current tag, or when the child
        // is not a BaseStaggeredFragment.
        val currentFragment = childFragmentManager.findFragmentByTag(makeFragmentTag(getCurrentIndex()))
        if (currentFragment is BaseStaggeredFragment) {
            return currentFragment.getRecyclerView2()
        }
        return null
    }

    fun getCurrentFragment(): BaseFragment? {
        // Checks for a host rather than isAdded, and returns null before attachment instead of
        // touching childFragmentManager.
        if (host == null) return null
        val currentFragmentTag = childFragmentManager.findFragmentByTag(makeFragmentTag(getCurrentIndex()))
        return currentFragmentTag as? BaseFragment
    }

    fun createFragment(feedCategory: FeedCategory): BaseFragment {
        // For example, a single category with a 12px offset gives 12; two or more categories give
        // 0.
        val siblingCount = if (isSingleCategory()) dimensionOffset else 0
        val name = categoryBean?.name
        val rankName = categoryBean?.rank_name
        currentTitle = feedCategory.title
        // Any type other than the four listed falls through to the standard feed child.
        when (feedCategory.type) {
            "card" -> {
                val bundle = Bundle()
                // The card child gets a new bean whose rank_name is the category's requestTag and
                // whose name is its title.
                val bean = TitleCategoryBean().apply {
                    rank_name = feedCategory.requestTag
                    this.name = feedCategory.title
                }
                bundle.putParcelable("category", bean)
                // If the factory is unset or returns null, the standard feed child is built
                // instead. Plugins are attached only to that fallback, because apply binds to
                // newInstance.
                val fragment = HotFragmentProvider.fragmentFactory?.invoke(bundle, 0, hasSecondFloor)
                    ?: SubStaggeredFeedFragment.newInstance(
                        name,
                        currentTitle,
                        buildRankName(feedCategory),
                        buildCategoryName(feedCategory),
                        feedCategory,
                        tagPosition,
                        tagBanner,
                        validateTime,
                        showConfig,
                        showNotLike,
                        siblingCount,
                        shown,
                        rankName
                    ).apply {
                        setPlugins(this@StaggeredFeedFragment.plugins)
                    }
                return fragment
            }
            "mod" -> {
                // The audio child always gets 0 in place of siblingCount and is not given
                // rankName.
                return AudioChannelFragment.newInstance(
                    name,
                    currentTitle,
                    buildRankName(feedCategory),
                    buildCategoryName(feedCategory),
                    feedCategory,
                    tagPosition,
                    tagBanner,
                    validateTime,
                    showConfig,
                    showNotLike,
                    0,
                    shown
                )
            }
            "vi" -> {
                // The video child gets the raw requestTag, not the combined rank name.
                return VideoChannelFragment.newInstance(name, currentTitle, feedCategory.requestTag, siblingCount, shown)
            }
            "pk" -> {
                val pkFragment = PKFragment.newInstance(
                    name,
                    currentTitle,
                    buildCategoryName(feedCategory),
                    feedCategory.requestTag,
                    feedCategory.bannerTag,
                    validateTime,
                    siblingCount,
                    shown
                )
                pkFragment.setPlugins(plugins)
                return pkFragment
            }
            else -> {
                val fragment = SubStaggeredFeedFragment.newInstance(
                    name,
                    currentTitle,
                    buildRankName(feedCategory),
                    buildCategoryName(feedCategory),
                    feedCategory,
                    tagPosition,
                    tagBanner,
                    validateTime,
                    showConfig,
                    showNotLike,
                    siblingCount,
                    shown,
                    rankName
                ).apply {
                    setPlugins(this@StaggeredFeedFragment.plugins)
                }
                return fragment
            }
        }
    }

    //替换子Fragment前的回调，默认无处理
    fun onFragmentChanged(fragment: BaseFragment?) {
    }

    fun getCurrentIndex(): Int {
        // Falls back to tab 0 when there is no presenter.
        return presenter?.getCurrentTab() ?: 0
    }

    fun buildRankName(feedCategory: FeedCategory): String {
        // With rank_name "hot", two categories and requestTag "news" the result is "hot-news";
        // with one category it is "hot".
        return categoryBean?.rank_name + if (isSingleCategory()) "" else "-" + feedCategory.requestTag
    }

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach, and the dimension is read after it.
        InjectHelper.injectStaggeredFeedFragment(this, context)
        super.onAttach(context)
        dimensionOffset = context.resources.getDimensionPixelOffset(R.dimen.f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var subCategoryIndex = 0
        arguments?.let {
            // A missing list leaves categories empty.
            categories = it.getParcelableArrayList("key_feed_category_list") ?: arrayListOf()
            selectedPosition = it.getInt("key_feed_category_list_selected_position", 0)
            validateTime = it.getLong("key_data_validate_time", 0)
            categoryBean = it.getParcelable("key_category")
            tagPosition = it.getInt("key_tag_position", -1)
            tagBanner = it.getBoolean("key_is_tag_banner", false)
            val config = it.getParcelable<ShowConfig?>("key_feed_grid_show_config")
            if (config != null) {
                showConfig = config
            }
            showNotLike = it.getBoolean("key_show_not_like", false)
            hasSecondFloor = it.getBoolean("key_has_second_floor", false)
            marginBottom = it.getInt("key_margin_bottom", 0)
            // A sub-category title that is not found maps to tab 0, as does a missing argument.
            it.getString("key_sub_category")?.let { subCategory ->
                subCategoryIndex = categories.indexOfFirst {
                    it.title == subCategory
                }
                subCategoryIndex = if (subCategoryIndex < 0) 0 else subCategoryIndex
            }
        }
        // The initial tab index is passed to the presenter together with the category bean and tag
        // options.
        presenter?.loadFeed(categoryBean, tagPosition, tagBanner, subCategoryIndex)
        viewManager.setTabPosition(marginBottom)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout resource id is supplied by the view manager.
        val view = inflater.inflate(viewManager.getCurrentIndex(), container, false)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        viewManager.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the current child receives the hidden change.
        getCurrentFragment()?.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
        // Pausing counts as hidden for the current child; nothing in this class marks it shown
        // again on resume.
        notifyFragmentHidden("onPause")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter?.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewManager.addHeaderView(view)
        viewManager.setListener(object : StaggeredFeedViewManager.Listener {
            override fun onTabClick(
                oldPosition: Int, currentPosition: Int,
                currentTab: View
            ): Boolean {
                // Reports the tapped category. Tapping the already selected tab refreshes its
                // child, while any other tab replaces the child; true is always returned.
                reportCategoryEvent(categories[currentPosition])
                presenter?.canLoadPosition(currentPosition)
                if (oldPosition == currentPosition) {
                    refreshCurrentFragment()
                } else {
                    replaceFragment(currentPosition)
                }
                return true
            }

        })
        // The view manager and plugins are handed to the presenter before it loads the categories
        // and the saved state.
        presenter?.let {
            it.attachViewManager(viewManager)
            it.addPlugins(plugins)
            it.loadCategories(categories, selectedPosition, savedInstanceState)
        }
        // On restore, the child fragment manager re-adds its saved children, so a new child is
        // created only on a fresh start.
        if (savedInstanceState == null) {
            replaceFragment(getCurrentIndex())
        }
        cloudControlBlockView = view.findViewById(R.id.d)
        // Binds after the lookup, so the manager receives the view found in this layout, which may
        // be null.
        bindCloudControlBlock()
    }


    fun replaceFragment(index: Int) {
        LivingLog.debug("StaggeredFeedFragment", "replaceFragment")
        val tag = makeFragmentTag(index)
        // The index must lie within categories, or the list access throws.
        val fragment = createFragment(categories[index])
        onFragmentChanged(fragment)
        // commitAllowingStateLoss does not throw if state was already saved. The commit is
        // asynchronous, so lookups by tag see the new child only after the transaction executes.
        childFragmentManager.beginTransaction().replace(R.id.m, fragment, tag)
            .commitAllowingStateLoss()
        fragmentTags[index] = tag
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visibility hint is passed on only to the current child.
        getCurrentFragment()?.setUserVisibleHint(isVisibleToUser)
    }
}
