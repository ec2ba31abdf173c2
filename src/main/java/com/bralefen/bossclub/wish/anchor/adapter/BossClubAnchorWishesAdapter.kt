/*
 * Feeds a RecyclerView with anchor wishes and keeps each wish's remaining time ticking.
 * prependHeaderData replaces the list and restarts countDownWorker. Each onCountDown call lowers
 * every bean's leftTime by one, then asks the rows in leftTimeListeners to redraw. Rows join that
 * list when attached to a window and leave when detached, so the countdown lives in the beans and
 * the rows only read it. callback receives clicks on a row's action button and the moment a wish's
 * time runs out, and release stops the worker and drops the listeners.
 */
package com.bralefen.bossclub.wish.anchor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.bossclub.R
import com.bralefen.bossclub.main.entity.page.BossClubSeatInfo
import com.bralefen.bossclub.main.entity.page.BossClubUserInfo
import com.bralefen.bossclub.wish.bean.BossClubAnchorWishBean
import com.bralefen.bossclub.wish.bean.BossClubAnchorWishResultBean
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.TimeUtils
import com.bralefen.widget.SimpleProgressBar
import com.qihoo.qchatkit.utils.LongCountDownWorker

/**
 * 老板团 主播许愿 Adapter
 */
class BossClubAnchorWishesAdapter(
    context: Context,
    loadingViewListener: AdapterLoadingView.Listener?
) : RecyclerListViewWrapper.RefreshAdapter<BossClubAnchorWishResultBean, BossClubAnchorWishResultBean>(
    loadingViewListener, context
), LongCountDownWorker.CountDownListener {

    /**
     * Backing list for getDataCount and getWish. Its beans are the same objects countDownWish
     * decrements, so the list is cleared and refilled in place rather than swapped for a new one.
     */
    private var wishes = ArrayList<BossClubAnchorWishBean>()
    private var callback: AnchorWishAdapterCallback? = null
    /**
     * The adapter passes itself as listener, so the worker's ticks arrive in onCountDown and
     * onCountDownOver. Only prependHeaderData starts it.
     */
    private val countDownWorker: LongCountDownWorker = LongCountDownWorker(this)
    /**
     * Holds the ViewHolders currently attached to a window. Each holder's attach listener adds and
     * removes it, and release empties the list.
     */
    private var leftTimeListeners = mutableListOf<LeftTimeRefreshListener>()

    interface AnchorWishAdapterCallback {
        fun onWishClicked(bean: BossClubAnchorWishBean?)

        // Fired from countDownWish once per wish, on the tick where its leftTime is one or less.
        fun onWishTimeUp()
    }

    inner class ViewHolder(itemView: View?) : FeedViewHolder(itemView), View.OnClickListener, LeftTimeRefreshListener {
        private var avatarView: ImageView? = null
        private var taskContentView: TextView? = null
        private var giftStatusView: TextView? = null
        private var progressBar: SimpleProgressBar? = null
        private var progressTextView: TextView? = null
        private var numTextView: TextView? = null
        private var actionButton: TextView? = null
        private var leftTimeView: TextView? = null

        /**
         * Kept so that onClick and refreshLeftTime read the bean last bound to this row. It is
         * null when the row was bound with no data.
         */
        private var boundWish: BossClubAnchorWishBean? = null

        private fun <V : View?> findViewById(id: Int): V {
            return itemView.findViewById(id)
        }

        fun bind(bean: BossClubAnchorWishBean?, position: Int) {
            this.boundWish = bean
            // With a null bean the row keeps every view as it was for its previous bean; only
            // boundWish is cleared.
            if (boundWish == null) {
                return
            }
            val userInfo: BossClubUserInfo? = bean?.userInfo
            GlideImageLoader.getInstance()
                .loadRoundedCorners(userInfo?.avatar, avatarView!!, R.drawable.v)
            //任务文本
            taskContentView?.text = bean?.taskContent
            val seatInfo: BossClubSeatInfo? = bean?.seatInfo
            if (seatInfo?.isHost() == true) {
                giftStatusView?.setBackgroundResource(R.drawable.E)
                giftStatusView?.text = StringUtilsLite.getString(R.string.o)
            } else {
                giftStatusView?.setBackgroundResource(R.drawable.D)
                giftStatusView?.text = StringUtilsLite.getString(
                    R.string.v,
                    seatInfo?.seat
                )
            }
            val targetNum = bean?.targetNum ?: 0L
            var num = bean?.num ?: 0L
            // A targetNum of zero gives the bar a max of 100, so it still has a scale, and
            // calcProgressPercent then returns 0.
            progressBar?.setMaxProgress(if (targetNum == 0L) 100 else targetNum)
            progressBar?.setCurrentProgress(num)
            //进度文本
            progressTextView?.visibility = if (num > targetNum) View.VISIBLE else View.GONE
            progressTextView?.text = StringUtilsLite.getString(R.string.b, calcProgressPercent(num, targetNum))
            //数字进度文本
            numTextView?.text = StringUtilsLite.getString(R.string.c, num, targetNum)
            //剩余时间
            updateLeftTimeText(bean?.leftTime ?: 0)
        }

        override fun onClick(v: View?) {
            // A null view returns before the when. Only the action button's id is handled, and
            // only when a bean is bound.
            when (v?.id ?: return) {
                R.id.A -> {
                    val bean = boundWish ?: return
                    callback?.onWishClicked(bean)
                }
            }
        }

        /**
         * 根据总进度和当前进度，计算进度百分比（向上取整）
         *
         * @param num         当前进度
         * @param targetNum   总进度
         * @return 进度百分比
         */
        private fun calcProgressPercent(num: Long, targetNum: Long): Int {
            if (targetNum == 0L) {
                return 0
            }
            // Rounds up by hand. For example, num 1 and targetNum 3 give 33.33…, whose fractional
            // part makes the result 34, while num 5 and targetNum 10 give exactly 50.
            val percent = (num * 100).toFloat() / targetNum
            if (percent % 1 > 0) {
                return (percent + 1).toInt()
            }
            return percent.toInt()
        }

        private fun updateLeftTimeText(leftTime: Long?) {
            // A null leftTime is shown as a zero duration.
            leftTimeView?.text = TimeUtils.formatDuration(leftTime ?: 0, true)
        }

        /**
         * Shows the bean's remaining time; the adapter counts every wish down, so the remaining
         * time survives rebinding the row.
         */
        override fun refreshLeftTime() {
            // Reads the bean's current value, which onCountDown has already lowered for this tick.
            updateLeftTimeText(boundWish?.leftTime ?: 0)
        }

        /**
         * Registering on attach and unregistering on detach keeps leftTimeListeners limited to
         * rows on screen, so only those rows redraw their remaining time.
         */
        init {
            // The anonymous listener registers the ViewHolder through this@ViewHolder, not itself,
            // so that refreshLeftTime reaches the row.
            itemView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View?) {
                    addLeftTimeListener(this@ViewHolder)
                }

                override fun onViewDetachedFromWindow(v: View?) {
                    removeLeftTimeListener(this@ViewHolder)
                }
            })
            setShowFooter(false)
            // This init block sits below the view fields, so their null initializers have already
            // run. If it were moved above them, those initializers would wipe out the views found
            // here.
            avatarView = findViewById<ImageView>(R.id.h0)
            taskContentView = findViewById(R.id.G1)
            giftStatusView = findViewById(R.id.y1)
            progressBar = findViewById(R.id.O0)
            progressTextView = findViewById(R.id.H1)
            progressTextView?.visibility = View.GONE
            numTextView = findViewById(R.id.I1)
            actionButton = findViewById<TextView>(R.id.A)
            actionButton?.setOnClickListener(this)
            leftTimeView = findViewById(R.id.F1)
        }
    }

    /**
     * Replaces the whole list. A null result or null list returns right after clearing and
     * notifying, with no timer restart.
     */
    override fun prependHeaderData(bean: BossClubAnchorWishResultBean?) {
        wishes.clear()
        wishes.addAll(bean?.list ?: run { notifyDataSetChanged(); return })
        notifyDataSetChanged()

        // stop comes before start on each refresh. onCountDown ignores its times argument, so
        // leftTime changes only by the number of onCountDown calls.
        countDownWorker.stop()
        countDownWorker.start(Long.MAX_VALUE, 1000L)
    }

    override fun appendFooterData(bean: BossClubAnchorWishResultBean?) {
        //不处理
    }

    override fun getDataCount(): Int {
        return wishes.size
    }

    override fun getItemType(position: Int): Int {
        // All rows share one view type, so every holder created is a ViewHolder.
        return 1
    }

    override fun bindItem(holder: FeedViewHolder?, position: Int) {
        if (holder == null) {
            return
        }
        if (holder is ViewHolder) {
            // getWish returns null for an out-of-range position, and bind then leaves the row's
            // views as they were.
            holder.bind(getWish(position), position)
        }
    }

    override fun createItemHolder(parent: ViewGroup?, viewType: Int): FeedViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent?.getContext())
                .inflate(R.layout.b, parent, false)
        )
    }

    override fun onCountDown(times: Long) {
        // Iterates over a copy, so a callback from onWishTimeUp that changes wishes, for example
        // through clear or prependHeaderData, cannot break this loop.
        for (wish in ArrayList(wishes)) {
            countDownWish(wish)
        }
        // Runs only after every bean has been decremented, so each attached row shows the new
        // value for this tick.
        for (listener in leftTimeListeners) {
            listener.refreshLeftTime()
        }
    }

    /**
     * Decrements the bean itself. A null leftTime is skipped.
     */
    private fun countDownWish(wish: BossClubAnchorWishBean) {
        // Worked case: leftTime 2 becomes 1. On the next call, 1 ≤ 1 sets countDownOver, fires
        // onWishTimeUp and stores 0. Later calls then return at the countDownOver check.
        val leftTime = wish.leftTime ?: return
        if (wish.countDownOver == true) {
            return
        }
        if (leftTime <= 1) {
            wish.countDownOver = true
            callback?.onWishTimeUp()
        }
        wish.leftTime = leftTime - 1
    }

    override fun onCountDownOver() {
        //不处理
    }

    fun getCallback(): AnchorWishAdapterCallback? {
        return callback
    }

    fun setCallback(callback: AnchorWishAdapterCallback?) {
        this.callback = callback
    }

    fun clear() {
        wishes.clear()
        notifyDataSetChanged()
    }

    /**
     * Leaves wishes and callback in place. A later prependHeaderData starts the worker again.
     */
    fun release() {
        leftTimeListeners.clear()
        countDownWorker.stop()
    }

    fun getWish(position: Int): BossClubAnchorWishBean? {
        // Valid positions run from 0 to wishes.size − 1, and anything else yields null rather than
        // an exception.
        if (position < 0 || position >= wishes.size) {
            return null
        }
        return wishes[position]
    }

    private fun addLeftTimeListener(listener: LeftTimeRefreshListener) {
        leftTimeListeners.add(listener)
    }

    private fun removeLeftTimeListener(listener: LeftTimeRefreshListener) {
        leftTimeListeners.remove(listener)
    }

    interface LeftTimeRefreshListener {
        /**
         * 剩余时间刷新
         */
        fun refreshLeftTime()
    }

}
