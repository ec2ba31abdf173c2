/*
 * Lists what to watch next on the watch-finish screen: moment videos and live cards in one
 * RecyclerView. The view type is chosen by each item's runtime class. Moment cards open the video
 * player with relateId and all moments in the list. Live cards open through ActivityJumpUtils.
 * GridItemDecoration adds gaps between grid columns.
 */
package com.bralefen.finish

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.feed.list.formatPopularityWithSizes
import com.bralefen.moment.bean.MomentItemBean
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.TimeUtils
import com.bralefen.utils.ViewUtils
import com.bralefen.video.utils.VideoUtil
import com.kailintv.xiaotuailiao.R

class WatchFinishAdapter(private val clickListener: View.OnClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The setter keeps the caller's list rather than a copy, so clear() later empties that same
     * list for the caller too.
     */
    var items = arrayListOf<Any>()
        set(list) {
            field = list
            notifyDataSetChanged()
        }
    /**
     * Any item that is not a MomentItemBean gets liveViewType, whatever its class.
     */
    private val momentViewType = 0
    private val liveViewType = 1
    /**
     * Empty until a caller sets it; it is read on each bind and passed to the video jump.
     */
    var relateId = ""

    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun getItemViewType(position: Int): Int {
        // For example, the items [moment, focus feed, some other object] give the types 0, 1, 1.
        return if (items[position] is MomentItemBean) momentViewType else liveViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is MomentViewHolder) {
            // The moment items of the list are passed along so the video jump receives them as dataList.
            holder.bind(items[position] as MomentItemBean, ArrayList(items.filterIsInstance<MomentItemBean>()), relateId)
        } else {
            (holder as? LiveViewHolder)?.let {
                // A live-type item that is not a BaseFocusFeed is skipped, so a recycled holder
                // keeps the text, image and click handler from its last bind.
                if (items[position] is BaseFocusFeed) {
                    it.bind(items[position] as BaseFocusFeed)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == momentViewType) {
            // The view is inflated with attachToRoot false because RecyclerView attaches item
            // views itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_watch_finish_moment, parent, false)
            MomentViewHolder(view, clickListener)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_watch_finish_live, parent, false)
            LiveViewHolder(view)
        }
    }

    class GridItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Converted from dp to pixels once, when the decoration is created.
         */
        private val spacing = DisplayUtils.dip2px(10f)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            (view.layoutParams as GridLayoutManager.LayoutParams).let {
                // Right spacing after the first three spans
                when (it.spanIndex) {
                    // Span index 3 and higher get no offset. With four spans, for example, the
                    // first three columns get a 10dp right gap and the last column stays flush
                    // with the edge.
                    0, 1, 2 -> {
                        outRect.set(0, 0, spacing, 0)
                    }
                }
            }
        }
    }

    class MomentViewHolder(itemView: View, val clickListener: View.OnClickListener) : RecyclerView.ViewHolder(itemView) {
        private var coverView: ImageView? = null
        private var durationView: TextView? = null

        init {
            coverView = itemView.findViewById(R.id.iv_cover)
            durationView = itemView.findViewById(R.id.tv_duration)
            durationView?.run {
                typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
            }
        }

        /**
         * A null data leaves the cover and duration as they were, but the click still jumps, with
         * an empty video id.
         */
        fun bind(data: MomentItemBean?, dataList: ArrayList<MomentItemBean>?, relateId: String) {
            data?.let {
                coverView?.let {
                    GlideImageLoader.instance.loadFull(data.cover, it, GlideImageLoader.ImageFitType.CenterCrop)
                }
                durationView?.text = TimeUtils.formatDuration(data.duration)
            }
            itemView.setOnClickListener {
                val context = it.context
                // If the view's context is not an Activity, a tap does nothing, and the shared
                // click listener is not called either.
                if (context is Activity) {
                    // The shared listener runs before the jump and the event, so the host sees the
                    // tap first.
                    clickListener?.onClick(it)
                    VideoUtil.jumpToVideo(context, "", relateId, data?.videoid ?: "", "", dataList)
                    EventAgentWrapper.onEvent(
                        context,
                        "wonderful_cut_play"
                    )
                }
            }
        }
    }



    class LiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView? = null
        var nameView: TextView?=null
        var heatView: TextView? = null
        var coverView: ImageView? = null

        init {
            titleView = itemView.findViewById(R.id.tv_title)
            coverView = itemView.findViewById(R.id.iv_cover)
            nameView = itemView.findViewById(com.qihoo.qchatkit.R.id.tv_name)
            heatView = itemView.findViewById(R.id.tv_heat)
            heatView?.run {
                typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
            }
        }

        /**
         * A null data binds no views, but a click handler is still set, and the jump receives that
         * null.
         */
        fun bind(data: BaseFocusFeed?) {
            data?.let {
                ViewUtils.setFeedTitle(titleView, data)
                heatView?.text = formatPopularityWithSizes(data.current_heat)
                coverView?.run { GlideImageLoader.instance.loadFull(data.image, this, GlideImageLoader.ImageFitType.CenterCrop) }
                // The author is optional, so a missing author sets the name text to null.
                nameView?.run { text = data.author?.getVerifiedName() }
            }
            itemView.setOnClickListener {
                it.context?.let { context ->
                    ActivityJumpUtils.jumpFocuse(data, context, "watch_finish", "watch_finish", -1, null)
                }
            }
        }
    }
}
