/*
 * Shows a staggered feed for one category tab and attaches two plugins to it. LiveSchedulePlugin
 * passes the presenter's feed items to ScheduleUtils whenever scrolling settles. DSPPlugin turns
 * item attach and recycle events into appear and disappear reports on DisplayStatisticRouter.
 * Reports are keyed by the category's rank_name. It marks the page selected when it becomes
 * visible and uploads and clears after refreshed data is laid out. The companion object turns a
 * TitleCategoryBean into FeedCategory entries and fragment arguments. It also holds a
 * RecycledViewPool shared by every instance.
 */
package com.bralefen.main.exploretag.classify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.main.TabFragListener
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.schedule.ScheduleUtils
import com.bralefen.main.statistic2.DisplayStatisticManagerImpl
import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.bralefen.school.ui.SchoolsActivity
import com.bralefen.staggeredfeed.AbstractStaggeredFeedPlugin
import com.bralefen.staggeredfeed.BaseFeedItem
import com.bralefen.staggeredfeed.FeedCategory
import com.bralefen.staggeredfeed.InjectHelper
import com.bralefen.staggeredfeed.StaggeredFeedFragment
import com.bralefen.staggeredfeed.StaggeredFeedListenerFactory
import com.bralefen.staggeredfeed.StaggeredFeedPresenter
import com.bralefen.staggeredfeed.StaggeredFeedViewHolder
import com.bralefen.staggeredfeed.StaggeredFeedWithTitleViewHolder
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.bralefen.staggeredfeed.sub.pk.PKFeedAdapter
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog

@Deprecated("使用com.bralefen.home.classify.ExploreClassifyFeedFragment")
class ExploreClassifyFeedFragment : StaggeredFeedFragment(), TabFragListener {

    private var dspPlugin: DSPPlugin? = null

    private var userId : String?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The plugin's tag is fixed here; if rank_name is null it is the empty string.
        val dsp = DSPPlugin(categoryBean?.rank_name ?: "")
        // setUserVisibleHint can run before onCreate, when dspPlugin is still null and its
        // startReport call is skipped, so an already visible page starts reporting here.
        if (userVisibleHint) {
            dsp.startReport()
        }
        plugins = listOf(LiveSchedulePlugin(), dsp)
        dspPlugin = dsp
    }

    override fun onStop() {
        super.onStop()
        // Reports every on-screen item as appeared and then deselects the page, so items still
        // visible when the page stops are reported too.
        dspPlugin?.reportVisibleItems(getCurrentRecyclerView())
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            dspPlugin?.startReport()
        }
    }

    val rankName: String?
        get() {
            return categoryBean?.rank_name
        }

    override fun onAttach(context: Context) {
        // InjectHelper settings are overwritten on every attach. Each context gets the same
        // StaggeredListenerImpl, and the context callback opens SchoolsActivity.
        InjectHelper.apply {
            listenerFactory = object : StaggeredFeedListenerFactory {
                override fun createListener(context: Context): StaggeredFeedPresenter.Listener {
                    return StaggeredListenerImpl
                }
            }

            setContextCallback {
                it.startActivity(Intent(it, SchoolsActivity::class.java))
            }
        }
        // Captured once per attach and later passed with each scheduling batch; a user change
        // after attach is not picked up here.
        userId = UserUtilsLite.getUserId()
        super.onAttach(context)
    }

    override fun getCount(): Int {
        return getCurrentCount()
    }

    override fun onRefresh() {

    }

    override fun onSelectChanged(isSelect: Boolean) {
    }

    override fun onVisibleChanged(isVisible: Boolean) {
        // Refreshes whether the page became visible or hidden.
        refreshCurrentFragment()
    }


    companion object {

        // 按 viewType 限制各自缓存的 ViewHolder 数量
        private val  recycledViewPool = RecyclerView.RecycledViewPool().apply {
            setMaxRecycledViews(4, 1)
            setMaxRecycledViews(1, 1)
            setMaxRecycledViews(3, 2)
            setMaxRecycledViews(2, 8)
        }

        @JvmStatic
        fun clearViewPool() {
            recycledViewPool.clear()
        }

        /**
         * Returns null only for a null category. With no subs it returns one entry built from the
         * category itself. Otherwise it returns one entry per sub and leaves the parent out, so a
         * category with three subs yields three entries. Null name, rank_name, card_name and tag
         * become empty strings.
         */
        fun buildCategories(category: TitleCategoryBean?, tag : String?): List<FeedCategory>? {
            if (category == null) {
                return null
            }

            val subs = category.sub
            val categoryList = ArrayList<FeedCategory>()

            if (subs == null || subs.size == 0) {
                categoryList.add(
                    FeedCategory(
                        category.name ?: "",
                        category.rank_name ?: "",
                        tag ?: ""
                        ,category.card_name ?: ""
                        ,category.type
                    )
                )
            } else {
                for (bean in subs) {
                    categoryList.add(
                        FeedCategory(
                            bean.name ?: "",
                            bean.rank_name ?: "",
                            tag ?: ""
                            ,bean.card_name ?: ""
                            ,bean.type
                        )
                    )
                }
            }
            return categoryList
        }

        @JvmStatic
        @JvmOverloads
        fun createWithOptions(
            titleCategoryBean: TitleCategoryBean,
            tagPosition: Int,
            isTagBanner: Boolean = false,
            tag: String? = "",
            showConfig: ShowConfig = ShowConfig.DEFAULE_SHOWCONFIG,
            showNotLike: Boolean = false
        ): ExploreClassifyFeedFragment {
            val list = buildCategories(titleCategoryBean, tag)
            return ExploreClassifyFeedFragment().apply {
                arguments = Bundle().apply {
                    // buildCategories returns a list for any non-null bean, so the non-null
                    // assertion holds here.
                    putParcelableArrayList("key_feed_category_list", ArrayList(list!!))
                    putParcelable("key_category", titleCategoryBean)
                    putInt("key_tag_position", tagPosition)
                    // Data validity is 30 * 1000 = 30000 ms.
                    putLong("key_data_validate_time", 30 * 1000L)
                    putBoolean("key_is_tag_banner", isTagBanner)
                    putParcelable("key_feed_grid_show_config", showConfig)
                    putBoolean("key_show_not_like", showNotLike)
                }
            }
        }

    }

    /**
     * 调度已展示数据
     */
    inner class LiveSchedulePlugin : AbstractStaggeredFeedPlugin() {
        private fun scheduleVisibleItems() {
            try {
                val presenter = this@ExploreClassifyFeedFragment.presenter
                // Maps every feed item the presenter holds, not only those on screen. Items that
                // are not BaseFeedItem become null entries, so the list keeps one slot per item.
                val schedules: List<ScheduleUtils.ScheduleInfo?>? = presenter?.getFeedItems()?.let { list ->
                    list.map {
                        if (it is BaseFeedItem) {
                            ScheduleUtils.ScheduleInfo(it.sn, it.channel, it.usign)
                        } else {
                            null
                        }
                    }.toList()
                }
                ScheduleUtils.scheduleItems(schedules, userId)
            } catch (e: Exception) {
                LivingLog.error("schedule on focus failed ${e.message}")
            }
        }

        override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            // A zero delta is what RecyclerView reports after a layout pass rather than a user
            // scroll, so newly laid-out content is scheduled too.
            if (dx == 0 && dy == 0) {
                scheduleVisibleItems()
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView?, state: Int) {
            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                scheduleVisibleItems()
            }
        }
    }

    inner class DSPPlugin(private val tag: String) : AbstractStaggeredFeedPlugin() {

        /**
         * Set by a data change, not by scrolling; it arms the next completed layout.
         */
        private var scrolling: Boolean = false
        private var firstLayout = true
        private var started = false
        private val statisticRouter = DisplayStatisticRouter
        private fun extractTjdots(viewHolder: FeedViewHolder): Array<out String?>? {
            // The two staggered holders give a single tjdot, the PK holder gives its array, and
            // other holder types give null and are never reported.
            return when (viewHolder) {
                is StaggeredFeedViewHolder -> arrayOf(viewHolder.feedItem?.tjdot)
                is StaggeredFeedWithTitleViewHolder -> arrayOf(viewHolder.feedItem?.tjdot)
                is PKFeedAdapter.PKFeedViewHolder -> {
                    viewHolder?.tjdots
                }
                else -> null
            }
        }


        fun getTagName(): String {
            return tag
        }

        override fun onViewAttached(viewHolder: RecyclerView.ViewHolder) {
            super.onViewAttached(viewHolder)
            val holder = viewHolder as? FeedViewHolder ?: return
            val self = this@ExploreClassifyFeedFragment
            // Each tjdot gets its own report item; a null tjdot is reported as the empty string.
            extractTjdots(holder)?.forEach {
                val reportItem = DisplayStatisticManagerImpl.ReportItem(
                    System.currentTimeMillis(),
                    0,
                    (it ?: "")
                )

                LivingLog.debug("StaggeredFeedFragment", "onViewAttachedToWindow")

                // The appear report is posted to the item view's queue, so it runs after the
                // attach callback returns rather than inside it.
                viewHolder.itemView.post {
                    postReport(this, self, reportItem)
                }
            }
        }

        override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
            super.onViewRecycled(viewHolder)
            val holder = viewHolder as? FeedViewHolder ?: return
            extractTjdots(holder)?.forEach {
                val reportItem = DisplayStatisticManagerImpl.ReportItem(
                    System.currentTimeMillis(),
                    0,
                    (it ?: "")
                )
                // Disappear reports use the tag fixed at creation, while appear reports use the
                // current rankName; the two match only if rank_name has not changed.
                statisticRouter.onViewDisappear(getTagName(), reportItem.tjdot)
                LivingLog.debug("StaggeredFeedFragment", "onViewDetachedFromWindow ${holder.getAdapterPosition()}")
            }
        }

        private fun postReport(dspPlugin: DSPPlugin, self: ExploreClassifyFeedFragment, reportItem: DisplayStatisticManagerImpl.ReportItem)  {
            dspPlugin.statisticRouter.onViewAppear(self.rankName ?: "", reportItem.tjdot)
        }

        override fun onDataChanged() {
            super.onDataChanged()
            scrolling = true
        }

        override fun onLayoutCompleted(state: RecyclerView.State) {
            super.onLayoutCompleted(state)
            // Pre-layout passes are skipped so only the real layout after a data change counts.
            // The first such layout, the initial load, uploads nothing. Each later one, such as a
            // refresh, uploads and clears what was collected before the new data.
            if (scrolling && !state.isPreLayout) {
                if (firstLayout) {
                    firstLayout = false
                } else {
                    endReport()
                }
                scrolling = false
            }
        }

        fun reportVisibleItems(rv: RecyclerView?) {
            rv ?: return
            val childCount = rv.childCount
            val self = this@ExploreClassifyFeedFragment
            for (i in 0 until childCount) {
                // Only children currently attached to the RecyclerView are read, so off-screen or
                // recycled items are not reported here.
                val childViewHolder = rv.getChildViewHolder(rv.getChildAt(i))
                val holder = childViewHolder as? FeedViewHolder
                holder?.let { viewHolder ->
                    extractTjdots(viewHolder)?.forEach {
                        val reportItem = DisplayStatisticManagerImpl.ReportItem(
                            System.currentTimeMillis(),
                            0,
                            (it ?: "")
                        )
                        statisticRouter.onViewAppear(self.rankName ?: "", reportItem.tjdot)
                    }
                }
            }
            // Visible rows are added first, then the page is deselected, which reports them.
            statisticRouter.setSelected(this@ExploreClassifyFeedFragment.rankName ?: "", false)
        }

        fun endReport() {
            // Keyed by the current rankName rather than tag.
            statisticRouter.uploadAndClear(this@ExploreClassifyFeedFragment.rankName ?: "")
        }

        fun startReport() {
            started = true
            // started is only written and never read.
            statisticRouter.setSelected(tag, true)
        }

    }
}
