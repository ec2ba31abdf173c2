/*
 * Drives muted autoplay of one live preview at a time inside a RecyclerView list. After
 * attachRecyclerView registers it as scroll, child-attach and recycler listener, each idle scroll
 * state or zero-distance scroll rescans the visible children. The scan hands a single shared
 * BralefenPlayView to the first eligible AutoPlayHelper holder. Player events reach whichever
 * holder is currentHelper through one PlayListener. Once rendering starts, the feed id is recorded
 * and a timer stops the preview after playTime. Detaching the list, recycling a holder or a holder
 * leaving the window stops it.
 */
package com.bralefen.nearby.explore

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.play.BralefenPlayView
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog

/**
 * 列表视频自动播放控制器，绑定 RecyclerView 和 {@link AutoPlayHelper}。
 */
class LiveAutoPlayController @JvmOverloads constructor(
    /**
     * 自动播放时长，单位毫秒。
     */
    val playTime: Long = 8000
) : RecyclerView.OnScrollListener(), RecyclerView.RecyclerListener, RecyclerView.OnChildAttachStateChangeListener {

    /**
     * Single player shared by all holders; it is created lazily on the first attach and then moved
     * between item containers instead of being re-created.
     */
    private var playView: BralefenPlayView? = null

    /**
     * Holder that last received the player; PlayListener callbacks and the delayed stop act on it.
     * It is reset to null only by detachRecyclerView.
     */
    private var currentHelper: AutoPlayHelper? = null

    private var recyclerView: RecyclerView? = null

    /**
     * relateid values of feeds that have started rendering; later scans skip these feeds until
     * clearPlayedIds empties the set.
     */
    private val playedIds = mutableSetOf<String>()

    /**
     * Main-looper handler that runs the delayed stop after playTime.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val screenHeight = DisplayUtils.getScreenHeight()

    private val playListener = PlayListener()

    /**
     * With maxBottom, this is the accepted band for a child's top edge: from one screen height
     * above the list's top up to just under one screen height below it.
     */
    private var minTop = -screenHeight

    private var maxBottom = screenHeight

    /**
     * playVisibleChild returns at once while this is false.
     */
    private var active = true

    /**
     * Posted playTime ms after the first frame renders. Every attach and detach removes it, so a
     * timer left over from the previous preview cannot stop a newly attached holder.
     */
    private val delayedTask = Runnable { resumeHelper() }

    /**
     * Render mode and mute are set once here. The listener is shared by every holder, so events
     * are routed through currentHelper rather than through the view.
     */
    private fun createPlayView(context: Context): BralefenPlayView {
        val playView = BralefenPlayView(context)
        playView.setRenderMode(0)
        playView.setOnPlayStateListener(playListener)
        playView.setMute(true)
        return playView
    }

    /**
     * 重新遍历 child 是否要播放。
     */
    private fun rescanChildren(recyclerView: RecyclerView) {
        playVisibleChild(recyclerView)
    }

    private fun attachHelper(helper: AutoPlayHelper) {
        val playView = this.playView ?: createPlayView(helper.getContext()).also {
            this.playView = it
        }

        // A view can have only one parent, so the player is removed from the previous holder's
        // container before the new holder adds it.
        val parent: ViewGroup? = playView.parent as? ViewGroup
        parent?.removeView(playView)

        helper.setPlayView(playView)
        currentHelper = helper
        // Cancels the stop timer armed for the previous preview.
        handler.removeCallbacks(delayedTask)
    }

    private fun resumeHelper() {
        // 自动结束播放时，显示直播间封面
        currentHelper?.stopPlay(true)
    }

    /**
     * Returns early for the same list so its listeners are not registered twice; a different list
     * first has the old one fully detached.
     */
    fun attachRecyclerView(rv: RecyclerView) {
        if (recyclerView == rv) {
            return
        }

        detachRecyclerView()

        recyclerView = rv
        rv.addOnScrollListener(this)
        rv.addOnChildAttachStateChangeListener(this)
        // This replaces any recycler listener previously set on the list.
        rv.setRecyclerListener(this)
    }

    /**
     * 是否是指定 child 的范围
     */
    fun isChildInRange(child: View): Boolean {
        // Only the top edge is checked, and the range is half-open. With a screen height of 2000,
        // tops of -2000 and 1999 qualify, but 2000 does not.
        return child.top in minTop until maxBottom
    }

    /**
     * 播放第一个可见的 item
     */
    fun playVisibleChild(recyclerView: RecyclerView) {
        if (!active) return

        val count = recyclerView.childCount

        LivingLog.debug("LiveAutoPlay", "onScrollStateChanged: $count")

        // Children are walked in layout order and the first eligible holder wins. Example: for
        // children A (already played), B (eligible) and C, A is stopped, B receives the player and
        // C is left untouched. Holders without a feed are skipped without being stopped.
        for (i in 0 until count) {
            val child = recyclerView.getChildAt(i)
            val holder = recyclerView.getChildViewHolder(child)
            if (holder !is AutoPlayHelper) {
                continue
            }

            // The scan ends here while the current holder still plays, even if earlier children
            // were just stopped.
            if (currentHelper == holder && holder.isPlaying()) {
                // 正在播放，不做改变
                return
            }

            val liveFeed = holder.liveFeed ?: continue

            // A holder is skipped if it is out of the band, already played, or barred from list
            // play.
            if (!isChildInRange(child) || (liveFeed.relateid in playedIds) || liveFeed.prohibit_play_in_list) {
                holder.stopPlay()
                // 继续尝试
            } else {

                attachHelper(holder)
                // 播放出来了
                return
            }
        }
    }

    fun clearPlayedIds() {
        playedIds.clear()
    }

    /**
     * Unregisters every listener, cancels the timer and stops the current holder without fading
     * its cover in. attachRecyclerView relies on this to switch lists.
     */
    fun detachRecyclerView() {
        recyclerView?.let {
            it.removeOnScrollListener(this)
            it.removeOnChildAttachStateChangeListener(this)
            it.setRecyclerListener(null)
        }
        handler.removeCallbacks(delayedTask)
        currentHelper?.stopPlay(false)
        currentHelper = null
        recyclerView = null
    }

    override fun onChildViewAttachedToWindow(view: View) {
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        // Stops a holder leaving the window, without the cover fade.
        recyclerView?.getChildViewHolder(view)?.let { viewHolder ->
            (viewHolder as? AutoPlayHelper)?.stopPlay(false)
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Scanning only when idle keeps the player from being reassigned during a scroll or fling.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            playVisibleChild(recyclerView)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // 没有滚动距离时，重新扫描
        if ((dx == 0 && dy == 0)) {
            // RecyclerView reports onScrolled(0, 0) after a layout pass changes the visible range.
            // The rescan is posted so it runs after that layout completes.
            recyclerView.post {
                rescanChildren(recyclerView)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? AutoPlayHelper)?.stopPlay(false)
    }

    inner class PlayListener : BralefenPlayView.OnPlayStateListener {

        override fun onCompletion() {
            // On completion the holder's startPlay runs, which in LiveBigViewHolder fades the
            // cover back in.
            currentHelper?.startPlay()
        }

        override fun onRenderStart() {
            // On the first rendered frame, the holder's pausePlay runs, its relateid is marked as
            // played so later scans skip it, and the stop timer is armed for playTime ms.
            currentHelper?.let { helper ->
                helper.pausePlay()
                val liveFeed = helper.liveFeed
                liveFeed?.relateid?.let { playedIds.add(it) }
                handler.postDelayed(delayedTask, playTime)
            }
        }

        override fun onBufferingStart() {
            // Buffering callbacks go through ThreadUtils.runOnUiThread before reaching the holder;
            // the other callbacks call the holder directly.
            ThreadUtils.runOnUiThread { notifyBufferingStart() }
        }

        override fun onBufferingStop() {
            ThreadUtils.runOnUiThread { notifyBufferingStop() }
        }

        override fun onPrepared() {}

        override fun onProgress(total: Int, progress: Int) {}

        override fun onError(what: Int, extra: Int) {
            currentHelper?.onError(what, extra)
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {}

        private fun notifyBufferingStart() {
            currentHelper?.onBufferingStart()
        }

        private fun notifyBufferingStop() {
            currentHelper?.onBufferingStop()
        }
    }
}
