package com.bralefen.staggeredfeed.sub.pk

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.BaseFragment
import com.bralefen.staggeredfeed.BaseStaggeredFragment
import com.bralefen.staggeredfeed.R
import com.bralefen.staggeredfeed.StaggeredFeedPlugin
import com.bralefen.staggeredfeed.sub.FragmentShowListener

/**
 * The PK ("pk") category of a staggered feed page: the category's banner cards and its running PKs,
 * one PK a row. Arguments are set in newInstance and read back under the same keys; a saved page
 * younger than validateTime is shown again instead of loading.
 */
class PKFragment : BaseFragment(), BaseStaggeredFragment, FragmentShowListener {

    var presenter: Contract.Presenter? = null
    var viewManager: Contract.ViewManager? = null

    private var plugins: List<StaggeredFeedPlugin> = emptyList()
    private var shown = false

    companion object {
        @JvmStatic
        fun newInstance(
            firstButtonName: String?, secondSource: String?, categoryName: String?, channel: String?,
            bannerTag: String?, validateTime: Long, paddingTop: Int, show: Boolean
        ): PKFragment = PKFragment().apply {
            arguments = Bundle().apply {
                putString("key_firstbuttonname", firstButtonName)
                putString("key_secondsource", secondSource)
                putString("key_category_name", categoryName)
                putString("key_channel", channel)
                putString("key_banner_tag", bannerTag)
                putLong("key_validate_time", validateTime)
                putInt("key_rv_padding_top", paddingTop)
                putBoolean("key_show", show)
            }
        }
    }

    /** The plugins get the list's scroll, layout and change events; set before the view is made. */
    fun setPlugins(plugins: List<StaggeredFeedPlugin>) {
        this.plugins = plugins
    }

    override fun onAttach(context: Context) {
        PKInjectHelper.injectFragment(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments ?: Bundle()
        shown = args.getBoolean("key_show", false)
        // The channel names the PKs to load, the banner tag the card position above them.
        presenter?.initParams(args.getString("key_channel"), args.getString("key_banner_tag"))
        presenter?.setPlugins(plugins)
        viewManager?.setPlugins(plugins)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_pk_feed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: Bundle()
        viewManager?.initView(
            view, null,
            args.getString("key_category_name"),
            args.getString("key_channel"),
            args.getString("key_banner_tag"),
            args.getInt("key_rv_padding_top", 0)
        )
        presenter?.restoreState(savedInstanceState, args.getLong("key_validate_time", 0L))
    }

    /** A list with nothing loaded or restored loads its first page whenever the page comes back. */
    override fun onResume() {
        super.onResume()
        val presenter = presenter ?: return
        presenter.onResume()
        if (view != null && presenter.needRefresh()) {
            viewManager?.refresh()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter?.onSaveInstanceState(outState)
    }

    override fun onShowChanged(visible: Boolean) {
        shown = visible
    }

    override fun getRecyclerView2(): RecyclerView? = if (isAdded && view != null) viewManager?.getRecyclerView() else null

    /** Scrolls to the top and reloads the first page. */
    override fun refresh() {
        if (!isAdded || view == null) return
        viewManager?.scrollToTop()
    }

    override fun getCount(): Int = presenter?.getCount() ?: 0
}
