/*
 * Shows recommended live feeds as fixed-width cards in a RecyclerView and reports when they are
 * seen. setFeeds replaces the list and rebinds every row. onCreateViewHolder inflates a card, sets
 * its width and hands it the current listener. onBindViewHolder passes each LiveFeed to the
 * holder. The holder draws the cover, name, channel text and follow state, and sends taps to
 * Listener. Exposure goes from reportItemExposure, which checks bounds and type, to
 * reportFeedExposure, which stamps source data on the feed and sends an event map to
 * FinderEventsManager.
 */
package com.bralefen.main.feed.recommand

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.engine.glide.GlideImageLoader
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.utils.DisplayUtils
import com.kailintv.xiaotuailiao.R

class RecommendFocusAdapter(context: Context) : RecyclerView.Adapter<RecommendFocusAdapter.ViewHolder>() {
    private var context: Context? = null
    /**
     * setFeeds stores the caller's list itself rather than a copy, so changes the caller makes to
     * it afterwards show up only after another notify.
     */
    private var feeds = ArrayList<BaseFeed>()
    /**
     * Read only when a ViewHolder is built, so a holder keeps the listener that was current at its
     * creation.
     */
    private var listener: Listener? = null
    /**
     * Computed once, on the first onCreateViewHolder. Three items share the width minus three
     * margins. With getPortraitWidth() at 1080 and dip2px(5F) at 15: (1080 - 45) / 3 = 345.
     */
    private val itemWidth by lazy {
        DisplayUtils.dip2px(5F).let { margin ->
            (DisplayUtils.getPortraitWidth() - (margin * 3)) / 3
        }
    }

    init {
        this.context = context
    }
    
    override fun getItemCount(): Int {
        return feeds.size
    }
    /**
     * Does nothing when feed is null or isAllowReport() is false; otherwise it first writes
     * firstSource, secondSource and rankNum onto the feed, so the feed object keeps these values
     * after the event is sent.
     */
    fun reportFeedExposure(feed: LiveFeed?, source: String?, position: Int) {
        if (feed != null && feed.isAllowReport()) {
            feed.reportExposure()
            val  map : MutableMap<String,Any?> = HashMap<String,Any?>()
            // anchor_id goes into the map only when both author and uid are non-null; the keys
            // below go in even when their values are null.
            feed.author?.let {
                it.uid?.let {
                    map["anchor_id"] = it
                }
            }
            feed.firstSource ="关注"
            feed.secondSource =source
            // rankNum is one-based: position 0 gives rank 1.
            feed.rankNum = position +1
            map["live_id"] =feed.relateid
            map["voice_room_id"] = feed.publicroom
            map["first_source"] = feed.firstSource
            map["second_source"] = feed.secondSource
            map["rank_num"] = feed.rankNum
            map["traffic_type"] = feed.trace
            map["live_channel"] = feed.live_cate
            map["cover_url"] = feed.image
            map["tjdot"] = feed.tjdot
            map["business_level_1"]= feed.business_level_1
            map["business_level_2"]= feed.business_level_2
            map["business_level_3"]= feed.business_level_3
            map["corner_id"]=feed.corner_id
            // The cast only changes the static type; any null values put in above are still in the
            // map.
            @Suppress("UNCHECKED_CAST")
            FinderEventsManager.reportLiveRequestEvent(map as MutableMap<String, Any>)
        }
    }
    /**
     * Positions outside 0 until feeds.size, and items that are not LiveFeed, are ignored with no
     * report.
     */
    fun reportItemExposure(source: String?, position: Int) {
        if (position in 0 until feeds.size) {
            (feeds.get(position) as? LiveFeed)?.let {
                reportFeedExposure(it, source, position)
            }
        }
    }
    
    /**
     * Only LiveFeed items get bindFeed; for other item types the holder is left as it was.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (feeds?.get(position) as? LiveFeed)?.let { it->
            holder?.bindFeed(it,position)
        }

    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The layout root must be a ConstraintLayout, or the cast below throws ClassCastException;
        // attachToRoot is false because RecyclerView adds the view itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.a0s, parent, false);
        val viewholder = ViewHolder(itemView as ConstraintLayout,listener)
        // Replaces the width from the layout; the first call here is what computes itemWidth.
        itemView.layoutParams.width = itemWidth
        itemView.tag = viewholder
        return viewholder
    }

    /**
     * Call this before the first holders are created, since holders that already exist keep the
     * listener they were given.
     */
    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setFeeds(recommFeeds: ArrayList<BaseFeed>) {
        this.feeds = recommFeeds
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View, listener: Listener?) : RecyclerView.ViewHolder(itemView) {
        private var coverView: ImageView? = null
        private var titleView: TextView? = null
        private var listener: Listener? = null
        private var channelView: TextView?=null
        private var followView : TextView?=null

        init {
            this.listener = listener
            coverView = itemView.findViewById(R.id.bhl)
            titleView = itemView.findViewById(com.bralefen.byteeffect.R.id.tv_title)
            channelView = itemView.findViewById(R.id.eax)
            followView = itemView.findViewById(R.id.e8w)
        }

        /**
         * The cover gets rounded corners of dip2px(5F), the same value used for the card margin. A
         * followed author gets the disabled style and text, and the follow button does not take
         * taps.
         */
        fun bindFeed(feed: LiveFeed, position: Int) {
            coverView?.let {
                GlideImageLoader.getInstance().loadRoundedCorners(feed.image, it, DisplayUtils.dip2px(5F))
            }
            titleView?.setText(feed.author.nickname)
            channelView?.setText(feed.author.channel_verify_text)
            if (feed.author.followed){
                followView?.setBackgroundResource(R.drawable.ad3)
                followView?.setText(itemView.context.getString(R.string.adr))
                followView?.setTextColor(Color.parseColor("#AAAAAA"))
                followView?.setEnabled(false)
            }else{
                followView?.setBackgroundResource(R.drawable.ad2)
                followView?.setText(itemView.context.getString(R.string.adm))
                followView?.setTextColor(Color.parseColor("#ffffff"))
                followView?.setEnabled(true)
            }
            // Listeners are set again on every bind so each lambda captures this bind's feed and
            // position, not those of an earlier item in a recycled holder.
            coverView?.setOnClickListener { view -> onCoverClick(this, feed,position, view) }
            titleView?.setOnClickListener { view -> onTitleClick(this, feed, position,view) }
            channelView?.setOnClickListener { view -> onChannelClick(this, feed, position,view)}
            followView?.setOnClickListener { view -> onFollowClick(this, feed, position,view) }
        }
        
        /**
         * Each handler passes the whole card (itemView) to the listener, not the view that was
         * tapped.
         */
        private fun onCoverClick(holder: ViewHolder?, feed: LiveFeed, position: Int, view: View) {
            holder?.listener?.onCoverClick(feed,itemView, position)
        }

        private fun onTitleClick(holder: ViewHolder?, feed: LiveFeed, position: Int, view: View) {
            holder?.listener?.onTitleClick(feed,itemView,position)
        }

        private fun onChannelClick(holder: ViewHolder?, feed: LiveFeed, position: Int, view: View){
            holder?.listener?.onChannelClick(feed,itemView,position)
        }

        private fun onFollowClick(holder: ViewHolder?, feed: LiveFeed, position: Int, view: View){
            holder?.listener?.onFollowClick(feed,itemView,position)
        }

    }

    /**
     * Each callback receives the bound feed, its card view and its adapter position at bind time.
     */
    interface Listener {
        fun onCoverClick(feed: LiveFeed,itemView: View, position: Int)
        fun onFollowClick(feed: LiveFeed,itemView: View, position: Int)
        fun onChannelClick(feed: LiveFeed,itemView: View, position: Int)
        fun onTitleClick(feed: LiveFeed,itemView: View, position: Int)
    }


}
