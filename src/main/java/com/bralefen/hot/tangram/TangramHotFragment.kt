/*
 * Hosts a category page drawn from server templates. In onAttach, InjectHelper binds the presenter
 * and view manager unless bindPresenter already ran. onCreate takes the category (from
 * bindCategory, else from the arguments), links presenter and view manager to each other, then
 * sets up the presenter. onCreateView puts the view manager's layout into a FrameLayout with a
 * cloud-control block view over it. Visibility changes (from hiding or tab selection) and refresh
 * requests reach the view manager only while the fragment has a view.
 */
package com.bralefen.hot.tangram

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.base.BaseFragment
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager
import com.bralefen.cloudcontrolblock.view.CloudControlBlockView
import com.bralefen.main.TabFragListener
import com.bralefen.staggeredfeed.sub.feed.AppBarOffsetAware

/**
 * A square category drawn from server templates (the "guess you like" tab): InjectHelper binds its
 * presenter, which loads the cards, and its view manager, which renders them.
 */
class TangramHotFragment : BaseFragment(), TabFragListener {

    /**
     * Set either through bindPresenter/bindViewManager or by InjectHelper in onAttach. onAttach
     * checks only the presenter, so a caller that binds the presenter must also bind the view
     * manager before attach.
     */
    private lateinit var presenter: Contract.Presenter
    private lateinit var viewManager: Contract.ViewManager

    /**
     * Null leaves the rank name and display name passed on below as empty strings.
     */
    private var category: TitleCategoryBean? = null
    private var blockView: CloudControlBlockView? = null

    fun bindPresenter(presenter: Contract.Presenter) {
        this.presenter = presenter
    }

    fun bindViewManager(viewManager: Contract.ViewManager) {
        this.viewManager = viewManager
    }

    fun bindCategory(categoryBean: TitleCategoryBean?) {
        category = categoryBean
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!::presenter.isInitialized) {
            InjectHelper.bindFragment(this)
        }
        viewManager.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (category == null) {
            category = arguments?.getParcelable(KEY_CATEGORY)
        }
        // The rank name fills the first three setup values, for example "hot" gives setup("hot",
        // "hot", "hot", name).
        val rankName = category?.rank_name ?: ""
        // Both sides are linked before setup, so the presenter can reach the view manager from its
        // first call.
        presenter.attachViewManager(viewManager)
        viewManager.attachPresenter(presenter)
        presenter.setup(rankName, rankName, rankName, category?.name ?: "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = FrameLayout(inflater.context)
        // Inflated with the root only for layout params (attachToRoot false), then added by hand
        // as the first child.
        val content = inflater.inflate(viewManager.getLayoutId(), root, false)
        root.addView(content)
        // setParams first: bindView reads the bottom padding from it
        viewManager.setParams(category?.rank_name, arguments?.getInt(KEY_MARGIN_BOTTOM) ?: 0,
            parentFragment as? AppBarOffsetAware, category?.rank_name)
        viewManager.bindView(content)
        // Added after the content, so the FrameLayout draws the block view on top of it.
        blockView = CloudControlBlockView(inflater.context).also { root.addView(it) }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here because blockView exists only after onCreateView.
        updateCloudControlBlockView()
    }

    fun updateCloudControlBlockView() {
        CloudControlBlockManager.instance.applyToCategoryView(blockView, category)
    }

    // the first load too: the presenter loads when it holds no cards yet
    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        onVisibleChanged(!hidden)
    }

    override fun onSelectChanged(isSelected: Boolean) {
        onVisibleChanged(isSelected)
    }

    override fun onVisibleChanged(isVisible: Boolean) {
        // Before onCreateView, or after the view is gone, visibility changes are dropped.
        if (view == null) return
        viewManager.onHidden(isVisible)
    }

    override fun onRefresh() {
        if (view != null) viewManager.scrollToTopAndRefresh(true)
    }

    /**
     * Gives 0 when asked before onAttach has bound a presenter.
     */
    override fun getCount(): Int = if (::presenter.isInitialized) presenter.getCount() else 0

    companion object {
        private const val KEY_CATEGORY = "category"
        private const val KEY_MARGIN_BOTTOM = "key_page_margin_bottom"

        @JvmStatic
        fun newInstance(categoryBean: TitleCategoryBean, pageMarginBottom: Int = 0): TangramHotFragment {
            return TangramHotFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_CATEGORY, categoryBean)
                    // Read back in onCreateView, which falls back to 0 when the arguments are
                    // missing.
                    putInt(KEY_MARGIN_BOTTOM, pageMarginBottom)
                }
            }
        }
    }
}
