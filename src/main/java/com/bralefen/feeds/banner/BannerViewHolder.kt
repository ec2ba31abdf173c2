/*
 * Drives a looping banner carousel on a ViewPager: setItems supplies a list of BannerItems, the
 * adapter repeats it 401 times, and paging starts in the middle so the user can swipe either way.
 * Each page view comes from Action.createView, is tagged with its item, and is bound as an image
 * or as three song rank slots; a click resolves the tag back to an index for Action.onBannerClick.
 * A self-reposting runnable advances one page per delay while the view is attached, the host
 * activity is visible and the pager isn't being touched. Each selected page updates the indicator
 * and is reported to Exposure. Instances come from Builder or the create function, which fall back
 * to default callbacks when none are set.
 */
package com.bralefen.feeds.banner

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.engine.glide.GlideImageLoader
import com.bralefen.base.BaseActivity
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.feeds.R
import com.bralefen.main.explore.activity.BannerIndicator
import com.bralefen.utils.LivingLog

class BannerViewHolder private constructor(private val rootView: View, val action: Action, val exposure: Exposure) {
    /**
     * Page index within the repeated range, not an item index; the item index is currentPosition %
     * itemCount.
     */
    private var currentPosition: Int = 0
    /**
     * Number of further getItemPosition calls that answer POSITION_NONE; setItems sets it to the
     * live page count.
     */
    private var pendingRefreshCount = 0
    /**
     * Stays at -1 until startAutoScroll stores a positive delay; loopRunnable only reposts itself
     * while this is positive.
     */
    private var autoScrollDelay = -1L

    private val context = rootView.context

    val view: View
        get() = rootView
    private var itemList: List<BannerItem> = emptyList()
    val items: List<BannerItem>
        get() = itemList
    val indicator: BannerIndicator = rootView.findViewById(R.id.banner_indicator)
    /**
     * Cleared while a finger is down or moving on the pager, so advanceToNext skips ticks during a
     * drag.
     */
    private var autoScrollEnabled = true

    /**
     * Auto-scroll runs only while the banner is in a window: attaching restarts the 5000 ms loop,
     * and detaching cancels the pending tick.
     */
    private val attachStateListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View?) {
            startAutoScroll(5000)
        }

        override fun onViewDetachedFromWindow(v: View?) {
            stopAutoScroll()
        }
    }

    val adapter: PagerAdapter = Adapter()
    val pager: ViewPager = rootView.findViewById(R.id.view_pager)

    init {
        val banner = rootView
        banner.addOnAttachStateChangeListener(attachStateListener)
        pager.adapter = adapter
        pager.setOnTouchListener { _, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    autoScrollEnabled = false
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    autoScrollEnabled = true
                }
                MotionEvent.ACTION_MOVE -> {
                    autoScrollEnabled = false
                }
                else -> {
                }

            }
            // Returning false leaves the event unconsumed, so the ViewPager still handles the
            // swipe.
            false
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                setCurrentPosition(position)
                // With 3 items, page 601 maps to item 1.
                val newPosition = position % itemCount
                indicator.setCurrentIndex(newPosition)

                val item = items[newPosition]
                exposure.onExposure(item, newPosition)
            }
        })
    }

    inner class Adapter : PagerAdapter() {

        /**
         * POSITION_NONE makes the pager destroy and re-instantiate that page; once the counter
         * reaches zero, the default POSITION_UNCHANGED keeps existing pages.
         */
        override fun getItemPosition(`object`: Any): Int {
            if (pendingRefreshCount > 0) {
                pendingRefreshCount--
                return POSITION_NONE
            } else {
                return super.getItemPosition(`object`)
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        // The items are repeated many times so the pager can keep looping in both directions
        override fun getCount(): Int {
            return if (1 == itemCount) {
                1
            } else {
                itemCount * 401
            }
        }

        /**
         * Maps the repeated page back to its item (with 3 items, page 1202 is item 2); the view
         * itself is the returned key, matching isViewFromObject.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemPosition = position % itemCount
            val item = items[itemPosition]
            val view = action.createView(container, item)
            view.setOnClickListener(itemClickListener)
            container.addView(view)
            val tag = "BannerViewHolder"
            LivingLog.debug(tag, "instantiateItem:$item")
            // itemClickListener reads this tag to find which item was clicked.
            view.tag = item
            when (item) {
                is BannerItemImage -> {
                    bindImage(item, view)
                }
                is BannerItemSongRank -> {
                    bindSongRank(item, view)
                }
            }
            return view
        }

        /**
         * Three fixed slots (first, second, third), looked up anew from each page view.
         */
        private fun createSongRankHolders(view: View): List<SongRankItemViewHolder> {
            val result = mutableListOf<SongRankItemViewHolder>()
            result.add(SongRankItemViewHolder(view.findViewById(R.id.first_avatar),
                    view.findViewById(R.id.first_nickname),
                    view.findViewById(R.id.first_songname)))
            result.add(SongRankItemViewHolder(view.findViewById(R.id.second_avatar),
                    view.findViewById(R.id.second_nickname),
                    view.findViewById(R.id.second_songname)))
            result.add(SongRankItemViewHolder(view.findViewById(R.id.third_avatar),
                    view.findViewById(R.id.third_nickname),
                    view.findViewById(R.id.third_songname)))
            return result
        }

        /**
         * The cover loads from item.id, which BannerItem takes from info.url; ranks fill slots in
         * order, slots past the list size stay unbound, and ranks beyond the third are not shown.
         */
        private fun bindSongRank(item: BannerItemSongRank, view: View) {
            val imageView = view.findViewById<View>(R.id.song_rank_cover)
                    .findViewById<ImageView>(R.id.banner_image)
            GlideImageLoader.getInstance().loadFull(item.id, imageView)

            val songRankList = item.rankList
            val songRankListSize = songRankList.size
            val itemHolders = createSongRankHolders(view)
            itemHolders.forEachIndexed { index, viewHolder ->
                if (index < songRankListSize) {
                    viewHolder.bind(songRankList[index])
                }
            }
        }

        private fun bindImage(item: BannerItemImage, view: View) {
            val backgroundImage = view.findViewById<ImageView>(R.id.banner_image)
            GlideImageLoader.getInstance().loadFull(item.id, backgroundImage)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

    }

    class SongRankItemViewHolder(val avatarView: ImageView, private val nicknameView: TextView, private val songNameView: TextView) {
        fun bind(songRank: SongRank) {
            // An empty avatar string falls back to the bundled default avatar drawable.
            if (songRank.avatar.isNotEmpty()) {
                GlideImageLoader.getInstance().loadPlain(songRank.avatar, avatarView)
            } else {
                GlideImageLoader.getInstance().loadPlain(R.drawable.default_avatar, avatarView)
            }
            nicknameView.text = songRank.nickname
            songNameView.text = songRank.song
        }
    }

    val itemCount: Int
        get() = items.size

    /**
     * The middle of the 401 copies, leaving about 200 copies of room each way; with 3 items this
     * is page 600, which is item 0.
     */
    val startPosition: Int
        get() {
            return if (itemCount == 1) {
                0
            } else {
                itemCount * 200
            }
        }

    /**
     * Contexts that are neither activity type count as visible, so auto-advance is never blocked
     * for them.
     */
    private fun isHostVisible(): Boolean {
        return if (context is BaseFragmentActivity) {
            context.isActivityVisible
        } else if (context is BaseActivity) {
            context.isActivityVisible()
        } else {
            true
        }
    }

    /**
     * Uses the last selected page; any exception, such as the modulo by zero on an empty list, is
     * swallowed and nothing is reported.
     */
    fun exposeCurrentItem(exposure: (BannerItem, Int) -> Unit) {
        try {
            val itemIndex = currentPosition % itemCount
            exposure(items[itemIndex], itemIndex)
        } catch (e: Exception) {
        }
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    /**
     * Called by loopRunnable on each tick; a skipped tick still lets the loop repost, so scrolling
     * resumes on a later tick.
     */
    fun advanceToNext() {
        if (!isHostVisible()) {
            return
        }
        if (!autoScrollEnabled || itemCount <= 0) {
            return
        }
        // Jump back to the middle before running off the end of the repeated range
        if (currentPosition == (401 * itemCount - 1)) {
            // With 3 items, the last page 1202 resets to 599 before the increment.
            currentPosition = itemCount * 200 - 1
        }
        currentPosition++
        pager.currentItem = currentPosition
        indicator.setCurrentIndex(currentPosition % itemCount)
        val tag = "BannerViewHolder"
        LivingLog.debug(tag, "$this : $currentPosition")
    }

    /**
     * Non-positive delays are ignored and leave any running loop as it is. Removing the pending
     * tick before posting keeps only one loop alive when this is called from both setItems and the
     * attach listener.
     */
    fun startAutoScroll(delay: Long) {
        if (delay <= 0) {
            return
        }
        autoScrollEnabled = true
        autoScrollDelay = delay
        stopAutoScroll()
        view.postDelayed(loopRunnable, delay)
    }

    /**
     * Reposts itself after each tick using the latest stored delay; once the view has no handler,
     * as after it leaves the window, the chain stops.
     */
    private val loopRunnable = object : Runnable {
        override fun run() {
            advanceToNext()

            view.handler?.takeIf {
                autoScrollDelay > 0
            }?.postDelayed(this, autoScrollDelay)
        }
    }


    /**
     * Only cancels the pending tick; autoScrollDelay keeps its value.
     */
    fun stopAutoScroll() {
        view.removeCallbacks(loopRunnable)
    }

    /**
     * Holds optional callbacks; the protected getters let subclasses read them.
     */
    open class AbstractBuilder {
        private var createView: ((ViewGroup, BannerItem) -> View)? = null

        protected fun getCreateView(): ((ViewGroup, BannerItem) -> View)? = createView

        fun setCreateView(block: (container: ViewGroup, item: BannerItem) -> View) {
            this.createView = block
        }

        private var onBannerClick: ((view: View, item: BannerItem, index: Int) -> Unit)? = null
        protected fun getOnBannerClick(): ((view: View, item: BannerItem, index: Int) -> Unit)? = onBannerClick
        fun setOnBannerClick(block: (view: View, item: BannerItem, index: Int) -> Unit) {
            this.onBannerClick = block
        }
    }

    class Builder(private val view: View, private val exposure: Exposure) : AbstractBuilder() {
        fun build(): BannerViewHolder {
            // The builder's fields are read on every call, so a null falls back to the
            // DefaultBannerViewBuilder default, and later setter calls on the same builder still
            // take effect.
            return BannerViewHolder(view, object : Action {
                override fun createView(container: ViewGroup, item: BannerItem): View {
                    return (getCreateView() ?: DefaultBannerViewBuilder.defaultCreateView)(container, item)
                }

                override fun onBannerClick(view: View, item: BannerItem, index: Int) {
                    (getOnBannerClick() ?: DefaultBannerViewBuilder.defaultBannerClick)(view, item, index)
                }
            }, exposure)
        }
    }

    /**
     * The view that createView returns is searched for banner_image or the song rank ids by the
     * bind methods.
     */
    interface Action {
        fun createView(container: ViewGroup, item: BannerItem): View

        fun onBannerClick(view: View, item: BannerItem, index: Int)
    }

    /**
     * Called on every page selection, so swiping back to an item reports it again.
     */
    interface Exposure {
        fun onExposure(item: BannerItem, index: Int)
    }

    /**
     * Replaces the list, rebuilds pages, jumps to the middle and restarts the 5000 ms loop;
     * currentPosition only changes through onPageSelected.
     */
    fun setItems(items: List<BannerItem>) {
        itemList = items

        // Set before notifyDataSetChanged, so every live page is dropped and rebuilt.
        pendingRefreshCount = pager.childCount
        adapter.notifyDataSetChanged()
        val count = itemCount
        indicator.setCount(count)
        pager.currentItem = startPosition
        // Page 0 is the single-item or empty case, so the indicator is reset here directly.
        if (pager.currentItem == 0) {
            indicator.setCurrentIndex(0)
        }

        startAutoScroll(5000)
    }

    /**
     * Data classes compare their fields, so duplicate equal items resolve to the first index; an
     * item no longer in the list is ignored.
     */
    val itemClickListener = View.OnClickListener {
        val item = it.tag as? BannerItem
        if (item != null) {
            val index = items.indexOfFirst {
                it == item
            }
            if (index > -1) {
                action.onBannerClick(it, items[index], index)
            }
        }
    }
}
